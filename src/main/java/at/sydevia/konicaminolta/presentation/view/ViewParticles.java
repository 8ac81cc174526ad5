/*
 * Draws an animated scan. While scanning, particles fade in place and reappear elsewhere, and a
 * white line sweeps down and back up. The end section pulls every particle to the view centre and
 * shrinks the line to its midpoint. Each onDraw advances one frame and calls invalidate, so the
 * animation runs as a redraw loop. startAnimation begins the loop, and it stops once the end
 * section has used up its frames. startEndSection only switches the mode and does not request a
 * redraw itself.
 */
package at.sydevia.konicaminolta.presentation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ViewParticles extends View {

    private static final int TOTAL_POINTS   = 40;
    private static final int PADDING        = 200;
    /**
     * These durations count onDraw calls, not milliseconds.
     */
    private static final int LINE_DURATION  = 250;
    private static final int END_DURATION   = 1000;
    private static final int LINE_END_DURATION   = 40;

    private ArrayList<Particle> mParticles;
    private Paint mParticlePaint, mLinePaint;
    private int mHeight, mWidth, mY, mStartLineY, mEndLineY, mStartLineX, mEndLineX;
    private int mLineTimer, mTime, mLineXd0, mLineXd1, mLineYd;
    private Mode mMode;
    private boolean mIsAnimationRunning = false;

    public ViewParticles(Context context) {
        super(context);
    }

    public ViewParticles(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewParticles(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewParticles(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startAnimation() {
        mIsAnimationRunning = true;
        mMode = Mode.Scanning;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The size may still be zero at this point. onSizeChanged rebuilds the paints and
        // particles once the real size is known.
        setSize();
        initPaint();
        initParticles();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        mStartLineX = PADDING;
        mStartLineY = PADDING;
        mEndLineX = mWidth - PADDING;
        mEndLineY = mHeight - PADDING;
        mLineYd = mHeight - PADDING * 2;
        // These are the distances each line end must travel to reach the centre. Width 1000 gives
        // 500 - 200 = 300 for the left end and 500 - 800 = -300 for the right.
        mLineXd0 = Math.round(mWidth / 2) - mStartLineX;
        mLineXd1 = Math.round(mWidth / 2) - mEndLineX;

        initPaint();
        initParticles();
    }

    private void initPaint() {
        mParticlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xFFFFFFFF);
        mLinePaint.setStrokeWidth(12);
    }

    private void setSize() {
        mWidth = getWidth();
        mHeight = getHeight();
    }

    private void initParticles() {
        mParticles = new ArrayList<>();
        mLineTimer = 0;

        for (int i = 0; i < TOTAL_POINTS; i++) {
            mParticles.add(new Particle(mWidth, mHeight));
        }
    }

    /**
     * Resetting both counters restarts the line and particle easing from zero. Calling
     * startAnimation afterwards would put the mode back to Scanning.
     */
    public void startEndSection() {
        mLineTimer = 0;
        mTime = 0;
        mMode = Mode.Ending;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!mIsAnimationRunning) return;

        if (mParticles == null) return;

        for (Particle particle : mParticles) {
            if(mMode == Mode.Scanning) {
                particle.update();
                // While alpha is between 0 and -100, the particle stays invisible for about 100 /
                // mDA frames (12 to 50) before it jumps to a new spot.
                if (particle.mAlpha <= -100) particle.reset();
                mParticlePaint.setColor(particle.getColor());
            } else {
                // The end section ignores each particle's fade and draws all particles in one
                // opaque colour.
                mParticlePaint.setColor(0xFF0066CC);
                // Here mTime runs from 0 to END_DURATION, so the particle moves from its start
                // point to start plus change, which is the view centre.
                particle.mX = Math.round(easeInOut(mTime, particle.mInitX, particle.mChangeX, END_DURATION));
                particle.mY = Math.round(easeInOut(mTime, particle.mInitY, particle.mChangeY, END_DURATION));
            }
            // If opacity is too low, particle becomes silently invisible.
            if (mParticlePaint.getAlpha() > 0) {
                canvas.drawCircle(particle.mX, particle.mY, particle.getRadius(), mParticlePaint);
            }
        }

        // mTime advances once per frame, so every particle is eased at the same time.
        if (mMode == Mode.Ending) {
            mTime += 1;
            // The invalidate below still queues one more onDraw after this point. That call
            // returns early, which ends the loop.
            if(mTime > END_DURATION) mIsAnimationRunning = false;
        }

        drawLineScanning(canvas);

        invalidate();
    }

    private void drawLineScanning(Canvas canvas) {
        if(mMode == Mode.Scanning) {
            // Height 1000 sweeps the line from 200 to 800. After the swap it sweeps from 800 to
            // 200, with mLineYd set to -600.
            mY = Math.round(quadEaseInOut(mLineTimer, mStartLineY, mLineYd, LINE_DURATION));
            canvas.drawLine(mStartLineX, mY, mEndLineX, mY, mLinePaint);
            mLineTimer += 1;
            //out and back in again
            if (mLineTimer > LINE_DURATION) {
                int temp = mStartLineY;
                mStartLineY = mEndLineY;
                mEndLineY = temp;
                mLineYd = mEndLineY - mStartLineY;
                mLineTimer = 0;
            }
        } else {
            // Both ends converge on the horizontal centre over LINE_END_DURATION frames and stay
            // there while the particles go on.
            int xd0 = Math.round(easeInOut(mLineTimer, mStartLineX, mLineXd0, LINE_END_DURATION));
            int xd1 = Math.round(easeInOut(mLineTimer, mEndLineX, mLineXd1, LINE_END_DURATION));
            // mY stays where the last scanning frame left it.
            canvas.drawLine(xd0, mY, xd1, mY, mLinePaint);
            if (mLineTimer < LINE_END_DURATION) mLineTimer++;
        }
    }

    /**
     * Cubic ease-in-out reaches half the change at duration/2 and the full change at duration. For
     * example, start 0, change 100 and duration 40 give 50 at t = 20.
     */
    private static float easeInOut(float currentTime, float startValue, float changeInValue, float duration){
        currentTime = currentTime / (duration / 2);
        if (currentTime < 1) {
            return changeInValue / 2 * currentTime * currentTime * currentTime + startValue;
        }
        currentTime -= 2;
        return changeInValue / 2 * (currentTime * currentTime * currentTime + 2) + startValue;
    }

    private static float quadEaseInOut(float currentTime, float startValue, float changeInValue, float duration){
        currentTime = currentTime / (duration / 2);
        if (currentTime < 1) {
            return changeInValue / 2 * currentTime * currentTime + startValue;
        }
        currentTime--;
        // At t = duration the bracket is -2, which gives start plus the full change.
        return -changeInValue / 2 * (currentTime * (currentTime - 2) - 1) + startValue;
    }

    public enum Mode {
        Scanning,
        Ending
    }
}
