/*
 * Smooths a stream of 16-value float arrays with a spring-damper filter held in static state, and
 * formats such arrays as JSON-style number lists. init resets the state and must run before the
 * first filtered frame, because mVelocity is only allocated there. Each later getDamped call feeds
 * one new array and returns the shared mCurrent, which the next call changes in place.
 */
package rocks.innovation.wharprintlib.util;

import java.util.Locale;

public class ThreeDUtils {

    /**
     * Null means the next getDamped call seeds the filter with its argument, keeping that array
     * itself, so later frames write into the caller's first array.
     */
    private static float[] mCurrent;
    private static float[] mVelocity;

    /**
     * Counts consecutive frames rejected as jumps; the checks in getDamped stop it at 2.
     */
    private static int mGlitchCounter = 0;

    /**
     * With spring 1 and friction 0.5, each step sets velocity to (velocity + delta) * 0.5.
     */
    private static final float mSpring = 1.0f;
    private static final float mFriction = 0.5f;
    /**
     * Jump limits: element 0 is compared against 0.5 and element 8 against 0.035.
     */
    private static final float mThresholdP = 0.5f;
    private static final float mThresholdL = (float) 0.035;

    public static void init() {
        mCurrent = null;
        mVelocity = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        mGlitchCounter = 0;
    }

    /**
     * The matrix needs at least 9 values for the jump checks and at most 16, since the loop
     * indexes mVelocity by matrix.length.
     */
    public static float[] getDamped(float[] matrix) {

        if (mCurrent == null) {
            mCurrent = matrix;
            return mCurrent;
        }
        // a sudden jump is ignored for at most two consecutive frames
        if (mGlitchCounter < 2 && Math.abs(mCurrent[0] - matrix[0]) > mThresholdP) {
            Log.d("ThreeDUtils", "glitch ");
            mGlitchCounter++;
            return mCurrent;
        }
        // Both checks share one counter, so jumps on either element count toward the same
        // two-frame limit.
        if (mGlitchCounter < 2 && Math.abs(mCurrent[8] - matrix[8]) > mThresholdL) {
            Log.d("ThreeDUtils", "glitch ");
            mGlitchCounter++;
            return mCurrent;
        }
        // Any accepted frame, including a third jump in a row, clears the counter.
        mGlitchCounter = 0;
        // Worked example for one element with target 1: current 0 and velocity 0 give velocity 0.5
        // and current 0.5. The next frame gives (0.5 + 0.5) * 0.5 = 0.5 and current 1.0, and the
        // third overshoots to 1.25.
        for (int i = 0; i < matrix.length; i++) {
            float value = matrix[i];
            float delta = (value - mCurrent[i]);
            float spring = delta * mSpring;

            // Accelerate
            mVelocity[i] = mVelocity[i] + spring;

            // Damping
            mVelocity[i] = mVelocity[i] * mFriction;

            // Update position
            mCurrent[i] = mCurrent[i] + mVelocity[i];
        }

        return mCurrent;
    }

    /**
     * Writes exactly elements 0 to 15 in Java's default float text, so shorter arrays throw and
     * extra values are dropped. Tiny or huge values appear in exponent form such as 1.0E-5.
     */
    public static String convertFloatArrToJSON(float[] matrix) {
        return "[" + matrix[0] + "," + matrix[1] + "," + matrix[2] + "," + matrix[3] + "," +
                matrix[4] + "," + matrix[5] + "," + matrix[6] + "," + matrix[7] + "," +
                matrix[8] + "," + matrix[9] + "," + matrix[10] + "," + matrix[11] + "," +
                matrix[12] + "," + matrix[13] + "," + matrix[14] + "," + matrix[15] + "]";
    }

    /**
     * Unlike the method above, this never uses exponent form; for example, 0.5f is written as
     * 0.500000000000.
     */
    public static String convertFloatArrToFixJSON(float[] matrix) {
        // Locale.US keeps the decimal separator a point on every device. Each value gets 12
        // decimals.
        return "[" + String.format(Locale.US, "%.12f", matrix[0]) + "," + String.format(Locale.US, "%.12f", matrix[1]) + "," +
                String.format(Locale.US, "%.12f", matrix[2]) + "," + String.format(Locale.US, "%.12f", matrix[3]) + "," +
                String.format(Locale.US, "%.12f", matrix[4]) + "," + String.format(Locale.US, "%.12f", matrix[5]) + "," +
                String.format(Locale.US, "%.12f", matrix[6]) + "," + String.format(Locale.US, "%.12f", matrix[7]) + "," +
                String.format(Locale.US, "%.12f", matrix[8]) + "," + String.format(Locale.US, "%.12f", matrix[9]) + "," +
                String.format(Locale.US, "%.12f", matrix[10]) + "," + String.format(Locale.US, "%.12f", matrix[11]) + "," +
                String.format(Locale.US, "%.12f", matrix[12]) + "," + String.format(Locale.US, "%.12f", matrix[13]) + "," +
                String.format(Locale.US, "%.12f", matrix[14]) + "," + String.format(Locale.US, "%.12f", matrix[15]) + "]";
    }

}
