package cn.brivarix.live.DanmuBase;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    /**
     * Duration scales with distance so every item moves at the same speed, 4.6 ms per px. For
     * example, 1080 px of screen plus a 300 px item is 1380 px, giving 6348 ms.
     */
    public static Animation createTranslateAnim(Context context, int fromX, int toX) {
        float xTOX =Math.abs(toX - fromX);
        float xTOTime = 4.6f;
        float duration = xTOX * xTOTime;

        TranslateAnimation alphaAnim = new TranslateAnimation(fromX, toX, 0, 0);
        alphaAnim.setDuration((long) duration);
        // Fill-after keeps the item off-screen at its end position until it is recycled.
        alphaAnim.setFillAfter(true);
        alphaAnim.setInterpolator(new LinearInterpolator());
        return alphaAnim;
    }

}
