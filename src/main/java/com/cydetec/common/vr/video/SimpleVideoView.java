/*
 * Plays a video from a file descriptor inside a TextureView through one MediaPlayer that is
 * created in each constructor. Frames reach the screen through a Surface that is built when the
 * view's SurfaceTexture becomes available and released when it is destroyed. The view keeps its
 * own size and the video's size. Whenever either size changes, or the scale type is set, it asks
 * ScaleHelper for a matrix and applies it with setTransform. The usual order is setDataSource,
 * which prepares synchronously, then start, pause or resume, and finally release.
 */
package com.cydetec.common.vr.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cydetec.common.vr.video.scale.ScaleHelper;
import com.cydetec.common.vr.video.scale.ScaleType;
import com.cydetec.common.vr.video.scale.ViewSize;

import java.io.FileDescriptor;
import java.io.IOException;

public class SimpleVideoView extends TextureView {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * View size in pixels, written only by the surface texture callbacks; both stay 0 until the
     * texture is first available.
     */
    private int viewWidth,viewHeight;
    /**
     * Video size in pixels, written only by the video size callback; both stay 0 until the player
     * reports a size.
     */
    private int videoWidth,videoHeight;
    /**
     * True only between pause() and the next start, resume, stop or release, so isPaused can tell
     * a user pause apart from a stopped or finished player, for which isPlaying is also false.
     */
    private boolean paused;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private CompletionListener completionListener;

    /**
     * Resets and then frees the player and clears the paused flag; no new player is created here.
     */
    public void release(){
        paused = false;
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    /**
     * Recomputes the content matrix from the latest view and video sizes; called after every size
     * change and scale type change, so the picture keeps the chosen fit.
     */
    private void applyTransform(){
        ViewSize view = new ViewSize(viewWidth, viewHeight);
        ViewSize content = new ViewSize(videoWidth, videoHeight);
        Matrix matrix = new ScaleHelper(view, content).getMatrix(scaleType);
        setTransform(matrix);
    }

    public void start(){
        paused = false;
        mediaPlayer.start();
    }

    /**
     * Behaves exactly like start; both clear the paused flag before playing.
     */
    public void resume(){
        paused = false;
        mediaPlayer.start();
    }
    public void stop(){
        paused = false;
        mediaPlayer.stop();
    }


    /**
     * prepare() is synchronous and blocks the calling thread until the player is ready. An
     * IOException is printed and not rethrown, so the caller gets no signal that loading failed.
     */
    public void setDataSource(FileDescriptor fd){
        try {
            mediaPlayer.setDataSource(fd);
            mediaPlayer.prepare();;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnCompletionListener(CompletionListener listener){
        completionListener = listener;
    }

    public SimpleVideoView(Context context) {
        super(context);
        initPlayer();
    }

    public SimpleVideoView(Context context,AttributeSet attrs){
        super(context,attrs);
        initPlayer();
    }

    /**
     * Takes effect at once with the sizes currently known; with a size still 0 the matrix is
     * recomputed again when the real size arrives.
     */
    public void setScalableType(ScaleType scaletype){
        scaleType = scaletype;
        applyTransform();
    }



    public void pause(){
        paused = true;
        mediaPlayer.pause();
    }

    private void initPlayer(){
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // With no listener set, completion is simply ignored.
                if (completionListener !=null){
                    completionListener.onCompletion();
                }
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                // Per the listener contract, i is the video width and i1 the height.
                videoWidth = i;
                videoHeight = i1;
                applyTransform();
            }
        });

        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Wraps the texture in a Surface so the player renders into this view; the player
                // has no output until this callback runs.
                surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
                viewWidth = width;
                viewHeight = height;
                applyTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                viewWidth = width;
                viewHeight = height;
                applyTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Called from the player's completion callback when playback reaches the end.
     */
    public interface CompletionListener{
        void onCompletion();
    }

}
