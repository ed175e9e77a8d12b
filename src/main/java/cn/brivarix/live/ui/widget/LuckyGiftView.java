/*
 * Card for a lucky-gift win, showing an avatar, a name and a reward text over a background image
 * that spins around its centre. The rotation is built once at construction and attached to the
 * background. startAnim restarts it and stopAnim cancels it. The setters write to views found in
 * the inflated layout and skip any that are missing.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.manager.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class LuckyGiftView extends FrameLayout {
    private View rootView;
    private ImageView backView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView rewardDiamondsView;

    /**
     * One full turn every 5000 ms, repeated without end until stopAnim cancels it.
     */
    private RotateAnimation rotateAnimation;

    public LuckyGiftView(Context context) {
        this(context, null);
    }

    public LuckyGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.brivarix_liveroom_show_lucky_gift,
                this);
        int defaultWidth =
                (int) (getContext().getResources().getDimension(R.dimen.brivarix_px_200_w750));
        int defaultHeight =
                (int) (getContext().getResources().getDimension(R.dimen.brivarix_px_200_w750));
        rootView.measure(defaultWidth, defaultHeight);

        rewardDiamondsView = (TextView) findViewById(R.id.reward_diamonds);
        backView = (ImageView) findViewById(R.id.back);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);

        initAnimation();
    }

    private void initAnimation() {
        // A pivot of 0.5 relative to the view itself keeps the spin centred on the background
        // image.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // After cancellation the background returns to its unrotated state.
        rotateAnimation.setFillAfter(false);
        backView.setAnimation(rotateAnimation);

    }

    public void setAvatar(String url) {
        // Does nothing if the avatar view was not found in the layout.
        if (avatarView != null)
            ImageLoader.get()
                    .loadImage(avatarView, url, R.dimen.brivarix_px_48_w750,
                            R.dimen.brivarix_px_48_w750);
    }

    public void setName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setRewardDiamonds(String rewardDiamonds) {
        if (rewardDiamondsView != null) {
            rewardDiamondsView.setText(rewardDiamonds);
        }
    }

    public void startAnim() {
        // Rebuilds the rotation if it is missing, then starts it from its first frame.
        if (rotateAnimation == null) {
            initAnimation();
        }
        backView.startAnimation(rotateAnimation);
    }

    public void stopAnim() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

}
