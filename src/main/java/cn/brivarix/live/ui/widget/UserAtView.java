/*
 * Shows a mention banner for queued mention items, one at a time. Items wait in a FIFO queue, and
 * a small state machine decides whether the next item slides in, replaces the shown text in place,
 * or waits. The states are 0 idle, 1 entering, 2 showing, 3 exiting, and -1 for an exit requested
 * during entry. When the enter animation ends, it schedules a ten second dismiss message; the
 * dismiss either swaps in the next queued item or starts the exit, and the end of the exit either
 * shows the next item or hides the view. The item on screen is stored as the view's tag and
 * cleared when the view hides.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.AtUserItem;

import java.util.LinkedList;
import java.util.Queue;

public class UserAtView extends RelativeLayout {
    private final String TAG = UserAtView.class.getSimpleName();
    private final int ANIM_DURATION = 500;
    private final int DISMISS_DELAY = 10000;

    private final int MSG_DISMISS = 1;

    /**
     * The item's nickname is substituted for %s.
     */
    private String atFormat = "%s提到了你";
    private TextView atTextView;

    private int state = 0; // 0无动画 1进场动画 2显示中 3退场动画

    /**
     * Items waiting to be shown; each one is removed from the queue when it is put on screen.
     */
    Queue<AtUserItem> pendingItems = new LinkedList<>();

    public UserAtView(Context context) {
        this(context, null);
    }

    public UserAtView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UserAtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.brivarix_layout_at_user, this);
        atTextView = (TextView) findViewById(R.id.tv_at);
        atTextView.setText("");
        setVisibility(View.GONE);
    }

    public void showAtInfo(AtUserItem atUserItem) {
        if (atUserItem != null) {
            // Only an idle view starts showing at once; in any other state the item waits until a
            // dismiss, hideCurMessage or the end of the exit animation takes it.
            pendingItems.add(atUserItem);
            if (pendingItems.size() > 0) {
                showNext(false);
            }
        }
    }

    public void hideCurMessage() {
        // With items queued, a banner that is showing swaps to the next item at once; while
        // entering or exiting nothing happens and the queue waits.
        if (pendingItems.size() > 0) {
            showNext(true);
        } else {
            if (state == 3 || state == 0) {
                return;
            } else if (state == 2) {
                handler.removeMessages(MSG_DISMISS);
                showExitAnimation();
            } else {
                // When the enter animation ends, it checks for this value and starts the exit
                // instead of settling into the shown state.
                state = -1; // 置-1,提示退场动画启动
            }
        }
    }

    /**
     * force lets a banner already on screen be replaced without animating; without it only an idle
     * view takes the next item. Every caller checks that the queue is not empty first, because
     * poll would return null and reading its nickname would throw.
     */
    private void showNext(boolean force) {
        if (state == 0) {
            AtUserItem item = pendingItems.poll();
            String text = String.format(atFormat, item.nickname);
            atTextView.setText(text);
            showEnterAnimation();
            setTag(item);
        } else if (state == 2 && force) {
            AtUserItem item = pendingItems.poll();
            String text = String.format(atFormat, item.nickname);
            atTextView.setText(text);
            handler.removeMessages(MSG_DISMISS);
            // Restarts the ten second timer so the replacement gets its full display time.
            handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY);
            setTag(item);
        }
    }

    private void showEnterAnimation() {
        setVisibility(View.VISIBLE);
        state = 1;
        AnimationSet animationSet = new AnimationSet(true);
        // Slides in from one full own width to the left while fading in, over 500 ms.
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        Animation alpha = new AlphaAnimation(0, 1);
        animationSet.setDuration(ANIM_DURATION);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (state == -1) {
                    showExitAnimation();
                } else {
                    state = 2;
                    // Removes any earlier dismiss message first so that only one is pending.
                    handler.removeMessages(MSG_DISMISS);
                    handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animationSet);
    }

    private void showExitAnimation() {
        state = 3;
        AnimationSet animationSet = new AnimationSet(true);
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        Animation alpha = new AlphaAnimation(1, 0);
        animationSet.setDuration(ANIM_DURATION);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Returns to idle before calling showNext, whose idle branch then slides in
                    // the next queued item.
                    state = 0;
                    if (pendingItems.size() > 0) {
                        showNext(true);
                        return;
                    } else {
                        setVisibility(View.GONE);
                        setTag(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animationSet);
    }

    /**
     * Created without an explicit looper, so it is bound to the looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISMISS) {
                try {
                    // Clears any duplicate dismiss message before acting, so one message leads to
                    // at most one swap or exit.
                    removeMessages(MSG_DISMISS);
                    if (pendingItems.size() > 0) {
                        showNext(true);
                        return;
                    }
                    showExitAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };
}
