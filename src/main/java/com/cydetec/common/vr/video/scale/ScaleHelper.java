/*
 * Builds the Matrix that a TextureView applies to video content to place it for a given ScaleType.
 * TextureView first stretches content to fill the view, so each matrix rescales that stretched
 * image relative to the view size. The stretched image is either brought back to the content's
 * aspect ratio (fit, with the smaller factor, or crop, with the larger one) or returned to the
 * content's native pixel size (inside). scaleAtPivot then fixes one of nine view points, which
 * decides the alignment. getMatrix maps each ScaleType to one of these builders.
 */
package com.cydetec.common.vr.video.scale;

import android.graphics.Matrix;

/**
 * Calculates a {@link Matrix} for a {@link ScaleType} from the view size and the content size.
 */

public class ScaleHelper {

    private ViewSize viewSize;
    private ViewSize contentSize;

    public ScaleHelper(ViewSize viewSize,ViewSize content){
        this.viewSize = viewSize;
        contentSize = content;
    }

    /**
     * Example: view 1000x500, content 800x600 gives scalex 1.25 and scaley 0.833; with scale 0.833
     * the result is sx 0.667 and sy 1, so the image becomes 667x500, keeps the 4:3 ratio and fits
     * entirely.
     */
    private Matrix fitMatrix(PivotPoint pivotPoint){
        float scalex = (float) viewSize.getWidth() / contentSize.getWidth();
        float scaley = (float) viewSize.getHeight() / contentSize.getHeight();
        float scale = Math.min(scalex,scaley);
        return scaleAtPivot(scale/scalex,scale/scaley,pivotPoint);
    }

    private Matrix fitCenter(){
        return fitMatrix(PivotPoint.CENTER);
    }

    private Matrix fitEnd(){
        return fitMatrix(PivotPoint.RIGHT_BOTTOM);
    }

    private Matrix fitStart(){
        return  fitMatrix(PivotPoint.LEFT_TOP);
    }

    /**
     * The identity matrix leaves the content stretched to the full view, ignoring its aspect
     * ratio.
     */
    private Matrix fitXY() {
        return scaleAtPivot(1.0f,1.0f,PivotPoint.LEFT_TOP);
    }


    /**
     * Gives the same factors as insideMatrix anchored at the top left, so content shows at its
     * native pixel size and may be clipped.
     */
    private Matrix noScale() {
        float scaleX = (float) contentSize.getWidth()/viewSize.getWidth();
        float scaleY = (float) contentSize.getHeight()/viewSize.getHeight();
        return scaleAtPivot(scaleX,scaleY,PivotPoint.LEFT_TOP);
    }

    /**
     * Native size at the top left when the content fits in both dimensions; otherwise an aspect
     * fit anchored at the top left.
     */
    private Matrix startInside(){
        return contentSize.getWidth() <= viewSize.getWidth() && contentSize.getHeight() <= viewSize.getHeight() ? insideMatrix(PivotPoint.LEFT_TOP) : fitStart();
    }

    /**
     * Any value not listed in the switch yields null.
     */
    public Matrix getMatrix(ScaleType scaletype){
        switch(scaletype){
            case NONE:
                return noScale();
            case FIT_XY:
                return fitXY();
            case FIT_CENTER:
                return fitCenter();
            case FIT_START:
                return  fitStart();
            case FIT_END:
                return fitEnd();
            case START_INSIDE:
                return startInside();
            case CENTER_INSIDE:
                return centerInside();
            case END_INSIDE:
                return endInside();
            case LEFT_TOP:
                return insideMatrix(PivotPoint.LEFT_TOP);
            case LEFT_CENTER:
                return  insideMatrix(PivotPoint.LEFT_CENTER);
            case LEFT_BOTTOM:
                return insideMatrix(PivotPoint.LEFT_BOTTOM);
            case CENTER_TOP:
                return insideMatrix(PivotPoint.CENTER_TOP);
            case CENTER:
                return  insideMatrix(PivotPoint.CENTER);
            case CENTER_BOTTOM:
                return insideMatrix(PivotPoint.CENTER_BOTTOM);
            case RIGHT_TOP:
                return insideMatrix(PivotPoint.RIGHT_TOP);
            case RIGHT_CENTER:
                return  insideMatrix(PivotPoint.RIGHT_CENTER);
            case RIGHT_BOTTOM:
                return insideMatrix(PivotPoint.RIGHT_BOTTOM);
            case LEFT_TOP_CROP:
                return cropMatrix(PivotPoint.LEFT_TOP);
            case LEFT_CENTER_CROP:
                return cropMatrix(PivotPoint.LEFT_CENTER);
            case LEFT_BOTTOM_CROP:
                return cropMatrix(PivotPoint.LEFT_BOTTOM);
            case CENTER_TOP_CROP:
                return cropMatrix(PivotPoint.CENTER_TOP);
            case CENTER_CROP:
                return cropMatrix(PivotPoint.CENTER);
            case CENTER_BOTTOM_CROP:
                return cropMatrix(PivotPoint.CENTER_BOTTOM);
            case RIGHT_TOP_CROP:
                return cropMatrix(PivotPoint.RIGHT_TOP);
            case RIGHT_CENTER_CROP:
                return cropMatrix(PivotPoint.RIGHT_CENTER);
            case RIGHT_BOTTOM_CROP:
                return cropMatrix(PivotPoint.RIGHT_BOTTOM);
                default:return null;
        }
    }

    /**
     * Undoes the stretch to show content at native size. Example: content 800x600 in a 1000x500
     * view gives sx 0.8 and sy 1.2, so the image is 800x600 and overflows vertically.
     */
    private Matrix insideMatrix(PivotPoint pivotPoint){
        float scalex = (float) contentSize.getWidth()/viewSize.getWidth();
        float scaley = (float) contentSize.getHeight()/viewSize.getHeight();
        return scaleAtPivot(scalex,scaley,pivotPoint);
    }

    /**
     * Native size anchored at the bottom right when the content fits, otherwise an aspect fit to
     * the bottom right.
     */
    private Matrix endInside(){
        return contentSize.getWidth() <= viewSize.getWidth() && contentSize.getHeight() <= viewSize.getHeight()? insideMatrix(PivotPoint.RIGHT_BOTTOM) : fitEnd();
    }

    private Matrix scaleMatrix(float sx,float sy,float px,float py) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, px, py);
        return matrix;
    }


    /**
     * The pivot is a point in view coordinates that stays fixed while scaling, so it sets the
     * alignment: (width, height) keeps the bottom-right corner in place, and the centre keeps the
     * image centred.
     */
    private Matrix scaleAtPivot(float scalex,float scaley,PivotPoint pivotPoint){
        switch(pivotPoint){
            case LEFT_TOP:
                return scaleMatrix(scalex,scaley,0.0f,0.0f);
            case LEFT_CENTER:
                return scaleMatrix(scalex,scaley,0.0f,viewSize.getHeight() / 2.0f);
            case LEFT_BOTTOM:
                return scaleMatrix(scalex,scaley,0.0f,viewSize.getHeight());
            case CENTER_TOP:
                return scaleMatrix(scalex,scaley,viewSize.getWidth() / 2.0f,0.0f);
            case CENTER:
                return scaleMatrix(scalex,scaley,viewSize.getWidth()/2.0f,viewSize.getHeight()/2.0f);
            case CENTER_BOTTOM:
                return scaleMatrix(scalex,scaley,viewSize.getWidth() / 2.0f,(float) viewSize.getHeight());
            case RIGHT_TOP:
                return scaleMatrix(scalex,scaley,(float) viewSize.getWidth(),0.0f);
            case RIGHT_CENTER:
                return scaleMatrix(scalex,scaley,(float) viewSize.getWidth(),viewSize.getHeight() / 2.0f);
            case RIGHT_BOTTOM:
                return scaleMatrix(scalex,scaley,(float) viewSize.getWidth(),viewSize.getHeight());
            default: throw new IllegalArgumentException("Illegal PivotPoint");
        }

    }
    /**
     * Like fitMatrix but with the larger factor, so the image covers the view and the excess is
     * clipped. Example: view 1000x500, content 800x600 gives scale 1.25, sx 1 and sy 1.5, so the
     * image becomes 1000x750 and 250 px of height are cut.
     */
    private Matrix cropMatrix(PivotPoint pivotPoint){
        float scalex = (float) viewSize.getWidth()/contentSize.getWidth();
        float scaley = (float) viewSize.getHeight()/contentSize.getHeight();
        float scale = Math.max(scalex,scaley);
        return scaleAtPivot(scale/scalex,scale/scaley,pivotPoint);
    }

    /**
     * Native size centred when the content fits in both dimensions, otherwise a centred aspect
     * fit.
     */
    private Matrix centerInside(){
        return contentSize.getWidth() <= viewSize.getWidth() && contentSize.getHeight() <= viewSize.getHeight()? insideMatrix(PivotPoint.CENTER) : fitCenter() ;
    }
}
