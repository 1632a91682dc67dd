package com.cydetec.common.vr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.cydetec.common.vr.VrImageCache;

/**
 * Loads six cached face images into a GL cube map. Needs a current GL context.
 */
public class TextureHelper {

    /**
     * The paths are the face URLs in cube-map order (+X, -X, +Y, -Y, +Z, -Z). Returns the texture
     * id bound on unit 0, or 0 when a face is missing.
     */
    public static int loadCubeMapFromPaths(Context context, String[] paths) {
        if (paths == null || paths.length < 6) {
            return 0;
        }
        Bitmap[] faces = new Bitmap[6];
        for (int i = 0; i < 6; i++) {
            faces[i] = VrImageCache.getInstance().getBitmap(paths[i]);
            if (faces[i] == null) {
                return 0;
            }
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0) {
            return 0;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        for (int i = 0; i < 6; i++) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, 0, faces[i], 0);
        }
        return ids[0];
    }
}
