package cn.brivarix.live.ui.widget.anim;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener for callers that only care about the end of an animation.
 */
public abstract class AnimationEndListener implements Animator.AnimatorListener {

    /**
     * These are empty, so subclasses implement only onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
