/*
 * createFloatBuffer and createByteBuffer copy arrays into direct native-order buffers rewound to
 * position 0, ready for GL attribute pointers. buildProgram compiles a vertex shader and a
 * fragment shader through compileShader, links them, and returns the program handle or 0. Each
 * failure path deletes the GL objects it created. The shaders are deleted after linking, and the
 * program keeps them attached.
 */
package com.cydetec.common.vr.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct buffers in native order for GL vertex data, and shader program building. The GL calls
 * need a current GL context.
 */
public class BufferUtils {

    public static FloatBuffer createFloatBuffer(float[] data) {
        // Four bytes per float: 6 floats allocate 24 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // put leaves the position at the end; resetting it to 0 lets GL read from the first
        // element.
        buffer.put(data).position(0);
        return buffer;
    }

    public static ByteBuffer createByteBuffer(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * Compiles both shaders and links them; 0 when a step fails.
     */
    public static int buildProgram(String vertexSource, String fragmentSource) {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // GL ignores a delete of shader 0, so both handles can be passed whichever of them failed.
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Shaders still attached are only flagged for deletion and freed along with the program,
        // so deleting them here does not affect the link.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the program and returns 0, so callers must treat 0 as no program.
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        // A null source returns 0 before any GL object is created.
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed compile deletes the shader, so only a compiled handle or 0 leaves this method.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
