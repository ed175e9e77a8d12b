/*
 * addShowItem queues beans, skipping a uid already waiting and putting top == 1 first, and starts
 * playback when idle. showNext pops the head and binds avatar, level and name. playEnterAnimation
 * then runs a frame-by-frame image effect together with a slide-in of the user info. isPlaying and
 * pendingQueue form the shared state: the set's end listener clears isPlaying, then either plays
 * the next bean or hides the view.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.JoinRoomEffectBean;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.ResUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.LinkedList;

/**
 * 用户入场动画，如果连续进入，则列队播完一个播放另一个，不覆盖正在播放的；top为1的被放到队列第一位。
 */
public class JoinEffectView extends FrameLayout {

    private Context context;
    private ImageView animImage;
    private ImageView avatarImage;
    private NewLevelView levelView;
    private TextView nicknameText;
    private View userInfoView;

    /**
     * Waiting beans in play order; the bean being shown has already been removed.
     */
    LinkedList<JoinRoomEffectBean> pendingQueue = new LinkedList<>();
    /**
     * True from showNext until the animator set ends; addShowItem starts playback only while it is
     * false.
     */
    boolean isPlaying = false;

    public JoinEffectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.brivarix_widget_topbang, this);
        animImage = (ImageView) findViewById(R.id.iv_anim);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        levelView = (NewLevelView) findViewById(R.id.tv_level);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        userInfoView = (View) findViewById(R.id.rl_userinfo);
    }

    private void bindItem(JoinRoomEffectBean item) {
        if (item != null) {
            // A null or empty head falls back to the default avatar.
            if (TextUtils.isEmpty(item.head)) {
                avatarImage.setImageResource(R.drawable.brivarix_icon_default_avatar);
            } else {
                ImageLoader.get().loadAvatar(avatarImage, item.head,
                        R.dimen.brivarix_px_70_w750, R.dimen.brivarix_px_70_w750);
            }
            levelView.setLevel(item.level);
            nicknameText.setText(item.nickname);
        }
    }

    /**
     * 添加到列表，排除重复，根据top 决定是放到队列前面，还是放到后面依次播放。
     */
    public void addShowItem(final JoinRoomEffectBean item) {

        if (pendingQueue == null) {
            pendingQueue = new LinkedList<>();
        }

        // 先查看队列中是否已有该用户
        for (JoinRoomEffectBean roomUserBean : pendingQueue) {
            // Duplicates are matched by uid only among waiting beans, so a user whose effect is
            // playing can be queued again.
            if (roomUserBean.uid == item.uid) {
                return; // 已经存在
            }
        }

        // Priority beans go to the front, so several of them play in reverse order of arrival.
        if (item.top == 1) {
            pendingQueue.add(0, item);
        } else {
            pendingQueue.add(item);
        }

        if (!isPlaying) {
            showNext();
        }

    }

    private void showNext() {
        if (pendingQueue.size() > 0) {
            setVisibility(VISIBLE);
            isPlaying = true;
            JoinRoomEffectBean item = pendingQueue.get(0);
            // The bean leaves the queue before it plays.
            pendingQueue.remove(0);
            playItem(item);
        }
    }

    private void playItem(JoinRoomEffectBean item) {
        bindItem(item);
        playEnterAnimation(item);
    }

    AnimatorSet animatorSet;

    private void playEnterAnimation(final JoinRoomEffectBean bean) {
        animatorSet = new AnimatorSet();
        // Drives the frame sequence over 2000 ms; the set ends with this longest child, so this
        // sets how long each entry lasts.
        final ValueAnimator animator = ValueAnimator.ofInt(0, 20);
        animator.setDuration(2000);
        animator.setTarget(animImage);
        // Shows frame 1 at once, before the evaluator first runs.
        setEnterFrame(bean.top, 1);

        animator.setEvaluator(new TypeEvaluator<Integer>() {
            int lastFrame = 0;

            @Override
            public Integer evaluate(float v, Integer start, Integer end) {
                // The frame advances only while value is at most 11 and above lastFrame, so frames
                // 2 to 12 appear as the fraction climbs to 0.55 and frame 12 then holds; for
                // example, v = 0.3 gives value 6 and frame 7.
                int value = (int) (start + (end - start) * v);
                if (value <= 11 && value > lastFrame) {
                    lastFrame = value;
                    setEnterFrame(bean.top, value + 1);
                }
                return value;
            }
        });

        int userInfoWidth = userInfoView.getMeasuredWidth();
        // Before first layout the info view has width 0; measuring it unconstrained gives the
        // width needed to start it fully off the left edge.
        if (userInfoWidth == 0) {
            final int parentWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            final int parentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            userInfoView.measure(parentWidthSpec, parentHeightSpec);
            userInfoWidth = userInfoView.getMeasuredWidth();
        }

        // Slides the info in from one full width to the left, linearly over 500 ms, alongside the
        // frame animator.
        final ObjectAnimator oa =
                ObjectAnimator.ofFloat(userInfoView, "translationX", -userInfoWidth, 0);
        oa.setInterpolator(new LinearInterpolator());
        oa.setDuration(500);
        animatorSet.playTogether(oa, animator);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    private void setEnterFrame(int top, int frame) {
        int res = 0;
        // top == 1 selects the first frame set and any other value the second; frame numbers run
        // from 1 to 12.
        if (top == 1) {
            res = ResUtils.getDrawableId("brivarix_topbang_enter" + frame);
        } else {
            res = ResUtils.getDrawableId("brivarix_join_texiao_" + frame);
        }
        animImage.setImageResource(res);
    }

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Cleared first so that showNext can set it again for the next bean.
            isPlaying = false;
            if (pendingQueue != null && pendingQueue.size() > 0) {
                showNext();
            } else {
                // The view is hidden only when nothing is waiting.
                setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

}
