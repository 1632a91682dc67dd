package com.cydetec.common.vr.util;

import android.opengl.Matrix;

/**
 * Projection matrices for the panorama renderer.
 */
public class MatrixUtils {

    /**
     * Perspective projection into m: vertical field of view in degrees, width/height aspect, near
     * and far clip distances.
     */
    public static void perspective(float[] m, float fovy, float aspect, float near, float far) {
        Matrix.perspectiveM(m, 0, fovy, aspect, near, far);
    }
}
