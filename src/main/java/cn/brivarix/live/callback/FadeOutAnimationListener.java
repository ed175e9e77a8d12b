package cn.brivarix.live.callback;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Shows the view while its animation runs and fades it out (then hides it) when it ends.
 */
public class FadeOutAnimationListener implements Animation.AnimationListener {

    private static final long FADE_DURATION = 500L;

    private final View view;

    public FadeOutAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible at the start, so a view that was GONE shows for the whole first animation.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A second animation begins when the first ends; the view stays visible until it finishes.
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_DURATION);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only once the 500 ms fade is over, so the view does not vanish early.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
