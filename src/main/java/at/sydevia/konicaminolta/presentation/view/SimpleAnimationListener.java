package at.sydevia.konicaminolta.presentation.view;

import android.view.animation.Animation;

/**
 * AnimationListener with empty callbacks, so a caller overrides only the ones it needs.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
