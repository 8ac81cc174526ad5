/*
 * Helpers for 4x4 float matrices in the column-major layout used by android.opengl.Matrix, mostly
 * for writing them out as JSON array text.
 */
package at.sydevia.konicaminolta.presentation.util;

import android.opengl.Matrix;

public final class MatrixUtil {

    private MatrixUtil() {
        throw new UnsupportedOperationException("can't instantiate");
    }

    /**
     * Writes the column-major matrix out in row-major order.
     */
    public static String convertFlippedFloatArrToJSON(float[] arr) {
        // Output slot k reads arr[(k%4)*4 + k/4], so slot 1 takes arr[4]. Fewer than 16 elements
        // throws ArrayIndexOutOfBoundsException.
        return "[" + arr[0] + "," + arr[4] + "," + arr[8] + "," + arr[12] + "," + arr[1] + "," + arr[5] + "," + arr[9] + "," + arr[13] + "," + arr[2] + "," + arr[6] + "," + arr[10] + "," + arr[14] + "," + arr[3] + "," + arr[7] + "," + arr[11] + "," + arr[15] + "]";
    }

    public static String convertFlipped2FloatArrToJSON(float[] arr) {
        // The element order is kept. Only elements 12 and 13, which hold the x and y translation
        // in column-major layout, are negated.
        return "[" + arr[0] + "," + arr[1] + "," + arr[2] + "," + arr[3] + "," + arr[4] + "," + arr[5] + "," + arr[6] + "," + arr[7] + "," + arr[8] + "," + arr[9] + "," + arr[10] + "," + arr[11] + "," + (arr[12] * -1) + "," + (arr[13] * -1) + "," + arr[14] + "," + arr[15] + "]";
    }

    /**
     * The angle is in degrees, and m is rotated in place starting at offset 0.
     */
    public static void rotateMatrix(int angle, float[] m) {
        // Rotate around the x axis
        Matrix.rotateM(m, 0, angle, 1, 0, 0);
    }

    public static float[] invertMatrix(float[] m) {
        float[] inv = new float[16];
        Matrix.transposeM(inv, 0, m, 0);
        return inv;
    }
}
