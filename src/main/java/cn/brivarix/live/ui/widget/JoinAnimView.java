/*
 * Shows one room-join banner at a time. addJoinUser queues messages; pollShowItem takes the head,
 * and showJoin fills the avatar, tag, nickname and level digits before startAnimation slides the
 * whole view across the screen. Depending on style, a star-blink animator and a light-sweep
 * animator are added to the same AnimatorSet. When the set ends, the listener clears the child
 * views, hides this view and polls the next message, and the animating flag keeps addJoinUser from
 * starting a second banner meanwhile. onPause drops pending messages and blocks new ones until
 * onResume.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.nim.NimMsgJoinRoom;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.ResUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JoinAnimView extends FrameLayout {

    /**
     * Pending messages in arrival order. Duplicate uids are checked only against entries still
     * waiting, not against the banner on screen.
     */
    private Queue<NimMsgJoinRoom> joinQueue = new LinkedList<>();

    /**
     * True from showJoin until the set's onAnimationEnd; addJoinUser only starts playback while
     * this is false.
     */
    private boolean animating = false;
    private boolean paused = false;
	
	private AnimatorSet animatorSet = null;
    
    private RelativeLayout rootLayout;
    
    private ImageView headView;
    private TextView nicknameView;
    private ImageView authView;
    private ImageView starsView;
    private RoundView lightContainer;
    private ImageView lightView;
    private TextView infoView;
    private ImageView level1View;
    private ImageView level2View;
    private ImageView level3View;

    private final int slideDuration = 4000;
    private final int lightDuration = 1000;
    private final int starDuration = 500;
    
    public JoinAnimView(Context context) {
        this(context, null);
    }

    public JoinAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public JoinAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    
    /**
     * Cancelling an Animator also reports onAnimationEnd to its listeners, so the listener below
     * resets the views and flags here too.
     */
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	if (animatorSet != null && animating) {
    		animatorSet.cancel();
    	}
    }
    
    public void onResume() {
    	paused = false;
    	pollShowItem();
    }

    /**
     * Pending messages are discarded, but a banner already animating keeps running to its end.
     */
    public void onPause() {
        paused = true;
        if (joinQueue != null && joinQueue.size() > 0) {
            joinQueue.clear();
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.brivarix_view_joinanim, this);
        
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        headView = (ImageView) findViewById(R.id.iv_head);
        starsView = (ImageView) findViewById(R.id.iv_stars);
        authView = (ImageView) findViewById(R.id.iv_auth);
        lightView = (ImageView) findViewById(R.id.iv_light);
        level1View = (ImageView) findViewById(R.id.iv_level1);
        level2View = (ImageView) findViewById(R.id.iv_level2);
        level3View = (ImageView) findViewById(R.id.iv_level3);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        infoView = (TextView) findViewById(R.id.tv_info);
        lightContainer = (RoundView) findViewById(R.id.container_light);
    }
    
    
    /**
     * Ignored while paused, for null, and when a queued message has the same uid.
     */
    public void addJoinUser(NimMsgJoinRoom msg) {
    	if (paused) {
    		return;
    	}
    	if (msg == null) {
    		return;
    	}
        if (joinQueue == null) {
        	joinQueue = new LinkedList<>();
        }
        for (NimMsgJoinRoom t : joinQueue) {
            if (t.uid == msg.uid) {
                return;
            }
        }
        joinQueue.add(msg);
        if (animating == false) {
            pollShowItem();
        }
    }

    /**
     * On an empty queue this returns without touching visibility. A null entry is skipped by
     * polling again.
     */
    public void pollShowItem() {
        if (joinQueue == null || joinQueue.size() == 0) {
            return;
        }

        NimMsgJoinRoom msg = joinQueue.poll();
        if (msg == null) {
            pollShowItem();
        } else {
            showJoin(msg);
        }
    }


    private void showJoin(NimMsgJoinRoom msg) {
        // animating is set before the animation starts, so messages added during setup are queued
        // instead of starting a second banner.
        this.setVisibility(View.VISIBLE);
    	animating = true;
    	
        setJoinBg(msg.style);
        ImageLoader.get().loadAvatar(headView, msg.head, R.dimen.brivarix_px_70_w750, R.dimen.brivarix_px_70_w750);
        if (!TextUtils.isEmpty(msg.join_tagurl)) {
        	// The old bitmap is cleared first so the previous user's tag does not show while the
        	// new image loads.
        	authView.setImageBitmap(null);
        	authView.setVisibility(View.VISIBLE);
            ImageLoader.get().loadAuthImage(authView, msg.join_tagurl);
        } else {
        	authView.setVisibility(View.GONE);
        }
        nicknameView.setText(msg.nickname);
        setLevel(msg.level);
        startAnimation(msg);
    }


    /**
     * Builds a fresh AnimatorSet each time and stores it in animatorSet so onDetachedFromWindow
     * can cancel it.
     */
    private void startAnimation(final NimMsgJoinRoom msg) {
        animatorSet = new AnimatorSet();

        int max = DensityUtil.width();
        int maxWidth = DensityUtil.dip2px(null, 354);
        // rowWidth is the smaller of the screen width and 354dp, e.g. 1062 px on a 1080 px screen
        // at density 3.
        int rowWidth = maxWidth > max ? max : maxWidth;

        List<ValueAnimator> animatorList = new ArrayList<ValueAnimator>();

        ValueAnimator translationAnim = ValueAnimator.ofFloat(max, -rowWidth);
        translationAnim.setDuration(slideDuration);
        // Maps time to progress in four phases. Over the 4000 ms slide, 0–800 ms moves quickly to
        // 0.4, 800–1600 ms creeps to 0.45, 1600–3600 ms holds at 0.45, and 3600–4000 ms runs to
        // 1.0 (0.45 + 0.1 × 5.5).
        translationAnim.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {

				float output;
		        if (input < 0.2) {
		        	output = (0.4f * input) / 0.2f;
		        } else if (input >= 0.2f && input < 0.4f) {
		        	output = 0.4f + (input - 0.2f)/4f;
		        } else if (input >= 0.9) {
		        	output = 0.45f + (input - 0.9f) * 5.5f;
		        } else {
		        	output = 0.45f;
		        }

		        return output;
			}
		});
        // The evaluator applies translationX itself and ignores the ofFloat bounds. The value goes
        // from max at fraction 0 to -max at fraction 1; at the 0.45 hold it is 0.1 × max, e.g. 108
        // px on a 1080 px screen.
        translationAnim.setEvaluator(new TypeEvaluator() {

			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				float value = -fraction * max * 2 + max;
				JoinAnimView.this.setTranslationX(value);
				return value;
			}
		});
        animatorList.add(translationAnim);

        // Styles above 3 get the star blink, and styles above 4 also get the light sweep.
        if (msg.style > 3) {
            ValueAnimator stars = getStarAnim();
            if (stars != null) {
                animatorList.add(stars);
            }
        }

        if (msg.style > 4) {
            ValueAnimator light = getLightAnim(msg.style);
            if (light != null) {
                animatorList.add(light);
            }
        }

        // Each animator is added with play() alone, so all start together and the set ends with
        // the longest one. Stars end at 800 + 6 × 500 = 3800 ms and light at 800 + 2 × 1000 = 2800
        // ms, so the 4000 ms slide decides the end.
        for(Animator i : animatorList) {
        	animatorSet.play(i);
        }
        animatorSet.start();

        // The listener is attached after start(). The end callback still arrives later, and the
        // start callback does nothing.
        animatorSet.addListener(animatorListener);
    }

    /**
     * Returns the child views to their hidden, empty state between banners, so the next showJoin
     * starts without the previous user's images or digits.
     */
    private void resetViews() {
        try {
            lightView.setImageBitmap(null);
            lightView.setVisibility(View.GONE);
            authView.setImageBitmap(null);
            headView.setImageBitmap(null);
            lightContainer.setVisibility(View.GONE);
            nicknameView.setText("");
            starsView.setVisibility(View.GONE);
            level1View.setVisibility(View.GONE);
            level2View.setVisibility(View.GONE);
            level3View.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each 500 ms cycle shows the stars for the first half and hides them for the second. A repeat
     * count of 5 gives 6 blinks, from 800 ms to 3800 ms.
     */
    private ValueAnimator getStarAnim() {
        ValueAnimator starAnim = ValueAnimator.ofFloat(0, 1f);
        starAnim.setDuration(starDuration);
        starAnim.setStartDelay(800);
        starAnim.setInterpolator(new LinearInterpolator());
        starAnim.setEvaluator(new TypeEvaluator() {

			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				if (fraction >= 0.5) {
                    if (starsView.getVisibility() == View.VISIBLE) {
                        starsView.setVisibility(View.GONE);
                    }
                } else {
                    if (starsView.getVisibility() == View.GONE) {
                        starsView.setVisibility(View.VISIBLE);
                    }
                }
				return fraction;
			}
		});
        starAnim.setRepeatCount(5);
        starAnim.setRepeatMode(ValueAnimator.RESTART);

        return starAnim;
    }

    /**
     * Style 6 and above uses the yellow light, and style 5 the purple one. The light stays
     * INVISIBLE until the evaluator first runs, after the 800 ms delay.
     */
    private ValueAnimator getLightAnim(int style) {
        int lightImg = R.drawable.brivarix_join_purple_light;
        if (style > 5) {
            lightImg = R.drawable.brivarix_join_yellow_light;
        }

        lightContainer.setVisibility(View.VISIBLE);
        lightView.setVisibility(View.INVISIBLE);
        lightView.setAlpha(1f);
        lightView.setImageResource(lightImg);

        final int max = DensityUtil.dip2px(null, 350);

        ValueAnimator lightTran = ValueAnimator.ofFloat(0, 1f);
        lightTran.setDuration(1000);
        lightTran.setInterpolator(new LinearInterpolator());
        lightTran.setStartDelay(800);
        lightTran.setEvaluator(new TypeEvaluator() {

			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				// leftMargin sweeps from -max to +max while alpha falls from 1 to 0. With max =
				// 1050 px, fraction 0.25 gives 525 − 1050 = −525.
				int step = (int) (fraction * max * 2) - max;
                if (lightView.getVisibility() != View.VISIBLE) {
                    lightView.setVisibility(View.VISIBLE);
                }
                lightView.setAlpha(1 - fraction);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lightView.getLayoutParams();
                lp.leftMargin = step;
                lightView.requestLayout();
				return fraction;
			}
		});
        // One repeat gives two 1000 ms sweeps.
        lightTran.setRepeatCount(1);
        lightTran.setRepeatMode(ValueAnimator.RESTART);

        return lightTran;
    }
    
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// State is cleared before polling, so pollShowItem can start the next banner with a
			// new set.
			animatorSet = null;
			animating = false;
			resetViews();
			JoinAnimView.this.setVisibility(View.GONE);
			if (joinQueue != null && joinQueue.size() > 0) {
				pollShowItem();
			}
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

    /**
     * Only styles 3, 4 and 5 have their own background; every other value, including 6 and above,
     * falls back to black.
     */
    private void setJoinBg(int style) {
        if (style == 3) {
        	rootLayout.setBackgroundResource(R.drawable.brivarix_join_bg_red);
        } else if (style == 4) {
        	rootLayout.setBackgroundResource(R.drawable.brivarix_join_bg_yellow);
        } else if (style == 5) {
        	rootLayout.setBackgroundResource(R.drawable.brivarix_join_bg_purple);
        } else {
        	rootLayout.setBackgroundResource(R.drawable.brivarix_join_bg_black);
        }
    }

    /**
     * Levels of 0 or below show as 1. Only the last three digits are shown, and leading zeros are
     * hidden: 7 shows one digit, 45 shows two, 105 shows "1", "0", "5", and 1234 shows "2", "3",
     * "4".
     */
    private void setLevel(int level) {
        int lv1 = 0;
        int lv2 = 0;
        int lv3 = 0;
        if (level <= 0) {
            level = 1;
        }
        lv3 = level % 10;
        lv2 = level / 10 % 10;
        lv1 = level / 100 % 10;

        if (lv1 == 0) {
            level1View.setVisibility(View.GONE);

            if (lv2 == 0) {
                level2View.setVisibility(View.GONE);
                level3View.setVisibility(View.VISIBLE);
                level3View.setImageResource(getNumberDrawableId(lv3));
            } else {
                level2View.setVisibility(View.VISIBLE);
                level3View.setVisibility(View.VISIBLE);
                level2View.setImageResource(getNumberDrawableId(lv2));
                level3View.setImageResource(getNumberDrawableId(lv3));
            }
        } else {
            level1View.setVisibility(View.VISIBLE);
            level2View.setVisibility(View.VISIBLE);
            level3View.setVisibility(View.VISIBLE);
            level1View.setImageResource(getNumberDrawableId(lv1));
            level2View.setImageResource(getNumberDrawableId(lv2));
            level3View.setImageResource(getNumberDrawableId(lv3));
        }
    }

    private int getNumberDrawableId(int level) {
        // Looks up a drawable named brivarix_number_0 through brivarix_number_9 by name.
        String numberRes = String.format("brivarix_number_%d", level);
        return ResUtils.getDrawableId(numberRes);
    }
}
