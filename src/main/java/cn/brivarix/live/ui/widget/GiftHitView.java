/*
 * Runs one gift-combo banner: it slides in, shows the sender, gift and a running hit counter, and
 * counts up to the gift's total. Two seconds after counting ends, it removes itself from its
 * LinearLayout parent. setGift must come before the view is attached, because the entry
 * animation's end handler reads the gift to start the first run of hits. Each run is an
 * ObjectAnimator whose repeats advance currentHit by one. When a run ends, hitStop plays hits
 * queued through hitContinue, plays the gap up to num, or schedules removal. Repeat-type-2 gifts
 * also get a looping glitter sweep and periodic special-hit bursts, while other gifts get a boom
 * every 100 hits.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.LuckyGiftBean;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.constants.IFlag;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.StringUtils;

import com.hwangjr.rxbus.RxBus;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class GiftHitView extends RelativeLayout implements IFlag {

    private Context context;
    private ImageView avatar;
    private HitTextView hitText;
    private NimMsgGift gift;
    private ImageView giftIcon;
    private TextView nicknameText;
    private TextView giftNameText;
    private NewLevelView levelView;
    private ImageLoader imageLoader;
    private View userInfoView;
    /**
     * Both limits feed only the interpolation in calcHitStep, which applies to counts above 1314.
     */
    private final int baseDiamondLimit = 131400;
    private final int maxHitLimit = 300000;
    private AnimationSet animationSet;
    /**
     * True while the view is idle after a finished run. hitContinue uses it to choose between
     * restarting at once and queuing hits.
     */
    private boolean hitFinished;
    private Runnable destroyRunnable;
    private GiftViewListener removeListener;
    /**
     * Number shown on the counter. setHitCount sets its starting value, and each animator repeat
     * adds one.
     */
    private int currentHit;

    /**
     * Set once the entry animation has ended. After that, setGift shows the lucky-gift effect
     * directly for updated gifts.
     */
    private boolean introPlayed;

    private int num;

    private boolean hitExit;
    /**
     * 动画默认时间
     */
    private int animDuration = 100;
    /**
     * 礼物连击特效
     */
    private TextView specialHitText;
    /**
     * 一次特效的播放时间，用于显示礼物连击特效
     */
    private int specialDuration = 150;
    private ImageView glitterView;
    private RoundView glitterContainer;
    /**
     * 礼物连击的序号间隔， 每隔多少个数字显示特殊效果
     */
    private int hitInterval = 10;
    private Handler handler = new Handler();

    private boolean animStopped = false;
    /**
     * Hits received through hitContinue while a run is still playing. hitStop plays them as the
     * next run.
     */
    private int pendingHits;

    public GiftHitView(Context context) {
        this(context, null);
    }

    public GiftHitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftHitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initAnimation();
        imageLoader = ImageLoader.get();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.brivarix_widget_giftview, this);
        giftIcon = (ImageView) findViewById(R.id.iv_gift);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        hitText = (HitTextView) findViewById(R.id.tv_hit);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        giftNameText = (TextView) findViewById(R.id.tv_gift_name);
        levelView = (NewLevelView) findViewById(R.id.tv_level);
        glitterView = (ImageView) findViewById(R.id.iv_glitter);
        userInfoView = findViewById(R.id.ll_userinfo);
        glitterContainer = (RoundView) findViewById(R.id.glitter_container);
        specialHitText = (TextView) findViewById(R.id.tv_hit_special);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The entry animation restarts on each attach, and its end handler begins counting.
        startAnimation(animationSet);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    private void initAnimation() {
        animationSet = new AnimationSet(true);
        // Slides in from one full own-width to the left while fading in, both over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // gift must be set by now. The first run plays gift.incr hits, ending at num.
                int incr = gift.incr;
                setHitCount(incr);
                showGlitter();
                if (gift.reward_diamonds > 0) {
                    showLuckyAnim(gift);
                }
                introPlayed = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only repeat-type-2 gifts get glitter, and the tier depends on num. Under 66 there is none,
     * under 521 blue, under 1314 purple, otherwise gold; e.g. num 520 is blue and 1314 is gold.
     */
    public void showGlitter() {
        int luckImg = 0;
        if (gift != null && gift.repeat_type == 2) {
            if (num < 66) {
            } else if (num < 521) {
                luckImg = R.drawable.brivarix_img_gifts_lights_blue;
            } else if (num < 1314) {
                luckImg = R.drawable.brivarix_img_gifts_lights_purple;
            } else {
                luckImg = R.drawable.brivarix_img_gifts_lights_gold;
            }
            if (luckImg == 0) {
                glitterContainer.setVisibility(GONE);
            } else {
                glitterContainer.setVisibility(VISIBLE);
                // Relies on the user-info row's measured size, which is 0 before its first layout.
                int viewWidth = userInfoView.getMeasuredWidth();
                LayoutParams layoutParams = (LayoutParams) glitterContainer.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = userInfoView.getMeasuredHeight();
                glitterContainer.requestLayout();

                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) glitterView.getLayoutParams();
                // The glitter starts fully to the right of the container and hidden. The first
                // sweep frame moves it and makes it visible.
                frameLayoutParams.leftMargin = viewWidth;
                frameLayoutParams.width = viewWidth;
                frameLayoutParams.height = userInfoView.getMeasuredHeight();
                glitterView.requestLayout();

                final int distance = viewWidth;
                startGlitterSweep(distance);
                glitterView.setVisibility(INVISIBLE);
                glitterView.setImageResource(luckImg);
            }
        } else {
            glitterContainer.setVisibility(GONE);
        }
    }

    private void moveGlitter(int curMargin) {
        if (glitterView.getVisibility() != VISIBLE) {
            glitterView.setVisibility(VISIBLE);
        }
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) glitterView.getLayoutParams();
        frameLayoutParams.leftMargin = curMargin;
        glitterView.requestLayout();
    }

    private void startGlitterSweep(final int distance) {
        // Sweeps the left margin from -distance to +distance over one second. For example, a width
        // of 300 passes 0 at the halfway point.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(-distance, distance);
        valueAnimator.setDuration(1000);
        valueAnimator.setTarget(glitterView);
        // The evaluator doubles as a per-frame hook, applying each computed value as the glitter's
        // left margin.
        valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int curMargin = (int) (startValue + (endValue - startValue) * fraction);
                moveGlitter(curMargin);
                return curMargin;
            }
        });
        valueAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // The sweep restarts after each pass until the counting run is finished or the
                // view has been stopped.
                if (!handleStopped()) {
                    if (!hitFinished) {
                        startGlitterSweep(distance);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    public String getCode() {
        return gift != null ? gift.toHashCode() : "";
    }

    public NimMsgGift getGift() {
        return gift;
    }

    /**
     * Call this before attaching. Calling it again with an updated gift resets num and the
     * timings.
     */
    public void setGift(final NimMsgGift gift) {
        this.gift = gift;
        num = gift.num;
        nicknameText.setText(this.gift.nickname);
        giftNameText.setText("送出" + this.gift.gname);
        levelView.setLevel(gift.level);
        imageLoader.loadImage(giftIcon, this.gift.img, R.dimen.brivarix_px_100_w750,
                R.dimen.brivarix_px_100_w750);
        if (StringUtils.isEmpty(this.gift.head)) {
            avatar.setImageResource(R.drawable.brivarix_icon_default_avatar);
        } else {
            imageLoader.loadAvatar(avatar, this.gift.head, R.dimen.brivarix_px_56_w750,
                    R.dimen.brivarix_px_56_w750);
        }

        // Repeat-type-2 gifts get a per-hit duration from calcHitStep and a special burst every 10
        // hits, or every 100 above 1314. Other gifts take 500 ms per hit.
        if (isRepeatGift()) {
            animDuration = calcHitStep(this.gift.num);
            if (gift.num > 1314) {
                hitInterval = 100;
            } else {
                hitInterval = 10;
            }
        } else {
            animDuration = 500;
        }
        // Before the entry animation ends, its end handler shows the lucky effect, so it is posted
        // here only afterwards.
        if (this.gift.reward_diamonds > 0 && introPlayed) {
            showLuckyAnim(this.gift);
        }
    }

    private void removeFromParent() {
        // The parent must be a LinearLayout. If the view is already detached, the parent is null
        // and the exception is caught and printed. The listener is still told in that case.
        LinearLayout layout = (LinearLayout) getParent();
        try{
            layout.removeView(this);
        }catch(Exception e){
            e.printStackTrace();
        }
        if (null != removeListener) {
            removeListener.onRemove(this);
        }
    }

    /**
     * A fresh runnable is made each time and stored, so the next removeCallbacks cancels the one
     * posted most recently.
     */
    private Runnable getDestoryRunnbale() {
        destroyRunnable = new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        };
        return destroyRunnable;
    }

    private void setHitCount(int hitCount) {
        if (handleStopped())
            return;
        // Starts the counter so that hitCount frames end exactly at num. For example, num 10 and
        // hitCount 3 start at 8, and the two repeats show 9 and 10.
        this.currentHit = num - hitCount + 1;
        hitText.setText(getResources().getString(R.string.brivarix_gift_hit, currentHit));
        ObjectAnimator objectAnimator = getAnimator();
        // One play plus hitCount - 1 repeats gives one frame per hit. A count of 0 or less still
        // plays once.
        objectAnimator.setRepeatCount(Math.max(0, hitCount - 1));
        objectAnimator.start();
        int mod = currentHit % 100;
        boolean isRepeat100Gift = isRepeatGift();
        // Ordinary gifts get a boom at every multiple of 100, and repeat-type-2 gifts get a
        // special burst at every multiple of hitInterval. The repeat listener applies the same
        // checks to each later frame.
        if (currentHit > 0 && mod == 0 && !isRepeat100Gift) {
            showBoom();
        }
        int interMod = currentHit % hitInterval;
        if (isRepeat100Gift && currentHit > 0 && interMod == 0) {
            playSpecialHit(currentHit);
        }
    }

    public void hitContinue(int num, int hit) {
        if (handleStopped())
            return;
        this.num = num;
        // An idle view cancels its pending removal and counts the new hits at once. A busy one
        // adds them to the queue for hitStop.
        if (getHitStatus()) {
            hitFinished= false;
            handler.removeCallbacks(destroyRunnable);
            setHitCount(hit);

        } else {
            pendingHits += hit;
            Logger.i("添加连击=" + hit + " 总连击数 " + pendingHits);
        }
    }

    private ObjectAnimator getAnimator() {
        boolean isRepeat100Gift = isRepeatGift();

        // Ordinary gifts pop from 5x to 0.5x, then 1.5x and back to 1x on each hit. Repeat-type-2
        // gifts keep scale 1, so only the number changes.
        float scale1 = isRepeat100Gift ? 1 : 5,
                scale2 = isRepeat100Gift ? 1 : 0.5f,
                scale3 = isRepeat100Gift ? 1 : 1.5f,
                scale4 = 1;

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX",
                Keyframe.ofFloat(0, scale1), Keyframe.ofFloat(0.5f, scale2),
                Keyframe.ofFloat(0.75f, scale3), Keyframe.ofFloat(1, scale4));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY",
                Keyframe.ofFloat(0, scale1), Keyframe.ofFloat(0.5f, scale2),
                Keyframe.ofFloat(0.75f, scale3), Keyframe.ofFloat(1, scale4));

        int time = animDuration;

        ObjectAnimator objectAnimator = ObjectAnimator
                .ofPropertyValuesHolder(hitText, scaleX, scaleY);
        objectAnimator.setDuration(time);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        addHitAnimatorListener(objectAnimator);


        return objectAnimator;
    }

    private void addHitAnimatorListener(ObjectAnimator objectAnimator) {

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Fires once after all repeats. The listener hears of the stop before hitStop decides
            // what runs next.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != removeListener)
                    removeListener.onHitStop();
                hitStop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Once the view is stopped, later frames no longer advance the counter, though the
                // animator still runs out its repeats.
                if (handleStopped()) {
                    return;
                }

                currentHit++;
                hitText.setText(getResources().getString(R.string.brivarix_gift_hit, currentHit));

                int mod = currentHit % 100;
                boolean isRepeat100Gift = isRepeatGift();
                if (currentHit > 0 && mod == 0 && !isRepeat100Gift) {
                    showBoom();
                }
                int interMod = currentHit % hitInterval;
                if (isRepeat100Gift && currentHit > 0 && interMod == 0) {
                    playSpecialHit(currentHit);
                }
            }
        });
    }

    public interface GiftViewListener {
        void onHitStop();

        void onRemove(View view);

    }

    public void onDestroy() {

    }

    public void hitStop() {
        if (handleStopped()) {
            return;
        }
        // Queued hits take priority, and setHitCount counts them back from the latest num.
        if (pendingHits > 0) {
            hitFinished = false;
            setHitCount(pendingHits);
            pendingHits = 0;
        } else if (currentHit < num) {
            hitFinished = false;
            setHitCount(num - currentHit);
        } else {
            // Fully counted: the view is marked idle and removed after 2 s unless hitContinue
            // arrives first.
            hitFinished = true;
            handler.removeCallbacks(destroyRunnable);
            handler.postDelayed(getDestoryRunnbale(), 2 * 1000);
        }

    }

    public boolean getHitStatus() {
        return hitFinished;
    }

    public int getNum() {
        return num;
    }

    public boolean getHitExit() {
        return hitExit;
    }

    public void setHitExit() {
        hitExit = true;
    }

    public void setOnRemoveListener(GiftViewListener listener) {
        this.removeListener = listener;
    }

    private boolean isRepeatGift() {
        return gift != null && gift.repeat_type == 2;
    }

    private void showBoom() {
        int loc[] = new int[2];
        // Posts the centre of the gift icon in screen coordinates. For example, an icon at (100,
        // 400) sized 60 by 60 gives (130, 430).
        giftIcon.getLocationOnScreen(loc);
        int width = giftIcon.getMeasuredWidth(),
                height = giftIcon.getMeasuredHeight();

        Point point = new Point();
        point.x = loc[0] + width / 2;
        point.y = loc[1] + height / 2;

        RxBus.get().post("EVENT_SHOW_BOOM", point);
    }

    public void showLuckyAnim(NimMsgGift gift) {
        int loc[] = new int[2];
        userInfoView.getLocationOnScreen(loc);
        int avatarLoc[] = new int[2];
        avatar.getLocationOnScreen(avatarLoc);
        // x is the avatar's right edge on screen, and y is half the user-info row's height above
        // the row's top.
        LuckyGiftBean bean = new LuckyGiftBean(avatarLoc[0] + avatar.getMeasuredWidth(), loc[1]
                - userInfoView.getMeasuredHeight() / 2, gift.reward_diamonds, gift.nickname, gift.head);
        RxBus.get().post("EVENT_LUCKY_GIFT", bean);
    }

    /**
     * 播放连击特效
     */
    private void playSpecialHit(int hit) {

        // Shows currentHit, which is the same value the callers pass in. The text grows to 2.5x
        // and fades to half alpha over specialDuration, then is cleared and hidden.
        if (specialHitText != null) {
            specialHitText.setVisibility(View.VISIBLE);
            specialHitText.setText(getResources().getString(R.string.brivarix_gift_hit, currentHit));
            PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 2.5f);
            PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 2.5f);
            PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f);
            ObjectAnimator animator = ObjectAnimator
                    .ofPropertyValuesHolder(specialHitText, p1, p2, p3);
            animator.setDuration(specialDuration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    specialHitText.setText("");
                    specialHitText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Only sets the flag, which takes effect at the next step that calls handleStopped.
     */
    public void stopAnim(boolean stopped) {
        this.animStopped = stopped;
    }

    /**
     * Each check while stopped marks the view idle and re-posts removal in 2 s. Repeated checks
     * therefore push removal back to 2 s after the last one.
     */
    private boolean handleStopped() {
        if (this.animStopped) {
            hitFinished = true;
            handler.removeCallbacks(destroyRunnable);
            handler.postDelayed(getDestoryRunnbale(), 2*1000);
            return true;
        } else {
            return false;
        }
    }
    /**
     * 根据送出的数量来计算每次动画应该执行的时间。
     */
    private int calcHitStep(int num) {
        // Each hit takes 100 ms for counts up to 1314.
        if (num <= 1314) {
            return 100;
        }
        // Above 1314 hits, the total run time rises linearly from baseDiamondLimit and reaches
        // maxHitLimit at num 10000, then is split per hit. For example, 10000 gives 300000 / 10000
        // = 30 ms per hit. The long cast keeps the product from overflowing int for large counts.
        long reward = (long) (num - 1314) * (maxHitLimit - baseDiamondLimit) / 8686 + baseDiamondLimit;
        return (int) (reward / num);
    }
}
