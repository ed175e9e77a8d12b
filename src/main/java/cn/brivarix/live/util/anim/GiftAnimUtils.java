/*
 * Plays full-screen gift animations and a queued "user joined" banner for a live room, using
 * nineoldandroids animators on views the caller supplies. startGiftAnim checks the item, reports
 * the start through AnimPlayCallback, then picks a per-type method by GiftAnimType. That method
 * fills the view's label, builds an AnimatorSet into the set field and starts it. The set's end
 * reaches onAnimEnd through mListener, which hides the view and reports onAnimPlayEnd. Join
 * banners run on their own track: addJoinRoomAnim queues users while one is showing, and a Handler
 * steps through a slide-in, three seconds per user and a fade-out, all of which onPause tears
 * down.
 */
package cn.brivarix.live.util.anim;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.nim.NimMsgJoinRoom;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.gift.AnimPlayCallback;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.ui.widget.NewLevelView;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.ZipFileUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

//礼物动画工具
public class GiftAnimUtils {
    private static GiftAnimUtils mInstance;
    /**
     * The view of the gift animation started most recently; onAnimEnd and onPause hide whatever
     * this points at, so starting a new gift replaces the target.
     */
    private View animView;
    /**
     * Base length in milliseconds for the bottom-to-top, left-right and ship animations; the
     * scale-up phases are derived from it by multiplying with present or presentShip.
     */
    private int animDuration = 6000;
    /**
     * Fraction of the run spent moving in and, mirrored, moving out under MyInterpolator; it also
     * sets the scale-up time, e.g. 6000 * 0.4 = 2400 ms for the rocket.
     */
    private float present = 0.4f;
    /**
     * Same role as present for ShipInterpolator, for the ship and plane; e.g. 8000 * 0.2 = 1600 ms
     * of banner scale-up for the plane.
     */
    private float presentShip = 0.2f;
    private static final int planeAnimDuration = 8000;
    private AnimPlayCallback mCallBack;


    public void setAnimPlayCallBack(AnimPlayCallback listener) {
        this.mCallBack = listener;
    }

    /**
     * Holds the gift animation being built or played; each per-type method replaces it, and
     * onPause cancels only the latest one.
     */
    private AnimatorSet set;

    /**
     * Stops both animation tracks. The gift set is cancelled before animView is dropped, and the
     * join queue is emptied and its handler messages are removed, so no pending step can show info
     * or start a fade-out after the pause.
     */
    public void onPause() {
        if (set != null) {
            set.cancel();
        }
        if (animView != null) {
            animView.setVisibility(View.INVISIBLE);
            animView = null;
        }
        isJoinRoomRunning = false;
        users.clear();
        if (joinRoomAnim != null) {
            joinRoomAnim.setVisibility(View.INVISIBLE);
            joinRoomAnim = null;
        }
        mHandler.removeMessages(MSG_SHOW_USER_INFO);
        mHandler.removeMessages(MSG_SHOW_NEXT_USER);
    }

    public GiftAnimUtils() {
        // setFrameDelay is static in the animation library, so this 15 ms frame interval applies
        // to every animator in the process, not only this instance's.
        ObjectAnimator.setFrameDelay(15);//设置动画帧间隔为15毫秒
    }


    /**
     * 播放一个礼物动画
     */
    public void startGiftAnim(GiftAnimItem gift) {
        // An item lacking a view or gift data is reported as failed before anything is touched, so
        // the previous animView stays as it was.
        if (gift == null || gift.animView == null || gift.gift == null) {
            if (mCallBack != null) {
                mCallBack.onPlayFailed();
            }
            return;
        }
        // onPlayStarted fires before the type is checked, so a type without a case below gives the
        // caller onPlayStarted followed by onPlayFailed, with the view already made visible.
        if (mCallBack != null) {
            mCallBack.onPlayStarted();
        }
        animView = gift.animView;
        animView.setVisibility(View.VISIBLE);
        animView.setAlpha(1);
        switch (gift.type) {
            case rocketold:
                bottomTopAnim(gift);
                break;
            case carold:
            case planeold:
                leftRightAnim(gift);
                break;
            case animShip:
                shipAnim(gift);
                break;
            case animPlane:
                planeAnim(gift);
                break;
            case anim520:
                start520Anim(gift);
                break;
            case animLove:
                startLoveAnim(gift);
                break;
            case animCastal:
                startCastalAnim(gift);
                break;
            default:
                if (mCallBack != null) {
                    mCallBack.onPlayFailed();
                }
                break;
        }
    }


    //正常左右飞行的动画
    private void leftRightAnim(GiftAnimItem gift) {
        // Car and plane share this path: the view is pinned to the parent's top-left and moved
        // only by translation, so startX/startY are absolute screen offsets.
        View lLeftRight = gift.animView;
        GiftAnimType type = gift.type;
        // Layout rules and transforms left over from an earlier gift on the same view are cleared
        // first; addRule with -1 (RelativeLayout.TRUE) then sets the new anchor.
        clearLayoutParams(lLeftRight);
        if (lLeftRight.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lLeftRight.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        lLeftRight.requestLayout();
        GifImageView ivGiftAnim = (GifImageView) lLeftRight.findViewById(R.id.gift_gif);
        int giftSize;
        if (type == GiftAnimType.carold) {
            ivGiftAnim.setImageResource(R.drawable.brivarix_gift_car_anim);
            giftSize = DensityUtil.getSize(R.dimen.brivarix_px_512_w750);
        } else {
            ivGiftAnim.setImageResource(R.drawable.brivarix_gift_plane_anim);
            giftSize = DensityUtil.getSize(R.dimen.brivarix_px_400_w750);
        }
        // Expects child 0 of the view to be the label TextView and the GIF to carry the id
        // gift_gif.
        TextView tvDes = (TextView) ((ViewGroup) lLeftRight).getChildAt(0);
        // The label is the sender's nickname, a fixed phrase and the gift name, concatenated.
        tvDes.setText(gift.gift.nickname + "\u9001\u4e86\u4e00\u4e2a" + gift.gift.gname);
        set = new AnimatorSet();
        int width = MainApplication.mScreenWidth;
        int height = MainApplication.mScreenHeight;
        //每个不同类型的动画动画操作的屏幕区域
        float startX, startY, endX, endY;
        // The car enters off the left edge and drifts down slightly; the plane enters at the right
        // edge and leaves off the left. The heights use integer division before multiplying, e.g.
        // for a 1920 px screen the car starts at 1920/5*2 = 768 and ends at 960.
        if (type == GiftAnimType.carold) {
            startX = -1 * giftSize;
            startY = height / 5 * 2;
            endX = width;
            endY = height / 2;
        } else {
            startX = width;
            startY = height / 6;
            endX = -1 * giftSize;
            endY = height / 5 * 3;
        }
        // Scales from 40% to full size over 6000 * 0.4 * 0.8 = 1920 ms, finishing before the 2400
        // ms point where MyInterpolator brings the view to the centre of its path.
        ObjectAnimator animOpScaleX = ObjectAnimator.ofFloat(lLeftRight, "scaleX", 0.4f, 1f);
        animOpScaleX.setInterpolator(new LinearInterpolator());
        animOpScaleX.setDuration((int) (animDuration * present * 0.8));

        ObjectAnimator animOpScaleY = ObjectAnimator.ofFloat(lLeftRight, "scaleY", 0.4f, 1f);
        animOpScaleY.setInterpolator(new LinearInterpolator());
        animOpScaleY.setDuration((int) (animDuration * present * 0.8));

        ObjectAnimator animOpTranslationX = ObjectAnimator.ofFloat(lLeftRight, "translationX", startX, endX);
        // With MyInterpolator the view covers half the distance in the first 40% of the run, holds
        // at the midpoint for the middle 20%, then covers the rest.
        animOpTranslationX.setInterpolator(new MyInterpolator());
        animOpTranslationX.setDuration(animDuration);

        ObjectAnimator animOpTranslationY = ObjectAnimator.ofFloat(lLeftRight, "translationY", startY, endY);
        animOpTranslationY.setInterpolator(new MyInterpolator());
        animOpTranslationY.setDuration(animDuration);

        //各种动画聚合组合成一个完整的动画
        set.playTogether(animOpScaleX, animOpScaleY, animOpTranslationX, animOpTranslationY);

        set.playTogether(animOpScaleX);
        set.start();
        // The listener is added right after start(), which still works because the set ends on
        // later animation frames; its end leads to onAnimEnd.
        set.addListener(mListener);
    }

    @Deprecated
    private void farInNearOut(GiftAnimItem gift) {
    }


    /**
     * Rocket gift: the view is centred horizontally and rises from below the bottom edge to above
     * the top while scaling up.
     */
    private void bottomTopAnim(GiftAnimItem gift) {
        View lBottomTop = gift.animView;
        clearLayoutParams(lBottomTop);
        if (lBottomTop.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lBottomTop.getLayoutParams();
            //设置水平居中
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        }

        lBottomTop.requestLayout();
        TextView tvDes = (TextView) ((ViewGroup) lBottomTop).getChildAt(0);
        GifImageView ivGiftAnim = (GifImageView) lBottomTop.findViewById(R.id.gift_gif);
        ivGiftAnim.setImageResource(R.drawable.brivarix_gift_rocket_anim);
        tvDes.setText(gift.gift.nickname + "\u9001\u4e86\u4e00\u4e2a" + gift.gift.gname);


        set = new AnimatorSet();
        int height = MainApplication.mScreenHeight;
        // The rocket's travel height in pixels; ending at -giftSize lets a view of about that
        // height leave the top edge completely.
        int giftSize = DensityUtil.getSize(R.dimen.brivarix_px_1000_w750);
        // Scale-up time, 6000 * 0.4 = 2400 ms, which matches the moment MyInterpolator reaches the
        // middle pause.
        int time = (int) (animDuration * present);

        //动画操作的屏幕区域
        ObjectAnimator animOpScaleX = ObjectAnimator.ofFloat(lBottomTop, "scaleX", 0.4f, 1f);
        animOpScaleX.setInterpolator(new LinearInterpolator());
        animOpScaleX.setDuration(time);

        ObjectAnimator animOpScaleY = ObjectAnimator.ofFloat(lBottomTop, "scaleY", 0.4f, 1f);
        animOpScaleY.setInterpolator(new LinearInterpolator());
        animOpScaleY.setDuration(time);

        // Starts at screen height, so the view is just off the bottom edge when it becomes
        // visible.
        ObjectAnimator animOpTranslationY = ObjectAnimator.ofFloat(lBottomTop, "translationY", height, -giftSize);
        animOpTranslationY.setInterpolator(new MyInterpolator());
        animOpTranslationY.setDuration(animDuration);

        //各种动画聚合组合成一个完整的动画
        set.playTogether(animOpScaleX, animOpScaleY, animOpTranslationY);

        set.start();
        set.addListener(mListener);
    }

    /**
     * Brings a reused view back to a neutral state: the four position rules are removed (a value
     * of 0 clears a RelativeLayout rule), and alpha, scale and translation are reset so values
     * left by an earlier run do not offset the next one.
     */
    private void clearLayoutParams(View lBottomTop) {
        if (lBottomTop != null) {
            if (lBottomTop.getParent() instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lBottomTop.getLayoutParams();
                //清除之前设置的位置规则
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            }
            lBottomTop.setAlpha(1);
            lBottomTop.setScaleX(1);
            lBottomTop.setScaleY(1);
            lBottomTop.setTranslationX(0);
            lBottomTop.setTranslationY(0);
        }
    }

    /**
     * Ship gift: the label moves diagonally across the screen under ShipInterpolator while the
     * effect view drifts left. This path does not call clearLayoutParams, so the view keeps its
     * own layout rules.
     */
    private void shipAnim(GiftAnimItem gift) {
        View lCar = gift.animView;

        // Expects child 0 to be the effect view and child 1 the label.
        View ivEffect = ((ViewGroup) lCar).getChildAt(0);
        TextView tvDes = (TextView) ((ViewGroup) lCar).getChildAt(1);

        tvDes.setText(gift.gift.nickname + "\u9001\u4e86\u4e00\u4e2a" + gift.gift.gname);

        // The label's measured width decides where it enters off the left edge; getWidth returns 0
        // before the first layout, and then the label starts at x = 0.
        int width = tvDes.getWidth();
        int texgiftWidth = MainApplication.mScreenWidth;
        int screenHeight = MainApplication.mScreenHeight;

        set = new AnimatorSet();
        ObjectAnimator animOpScaleX = ObjectAnimator.ofFloat(tvDes, "scaleX", 0.4f, 1f);
        animOpScaleX.setInterpolator(new LinearInterpolator());
        // 6000 * 0.2 = 1200 ms, the same span ShipInterpolator uses to bring the label to the
        // middle of its path.
        animOpScaleX.setDuration((int) (animDuration * presentShip));

        ObjectAnimator animOpScaleY = ObjectAnimator.ofFloat(tvDes, "scaleY", 0.4f, 1f);
        animOpScaleY.setInterpolator(new LinearInterpolator());
        animOpScaleY.setDuration((int) (animDuration * presentShip));

        ObjectAnimator animOpTranslationX = ObjectAnimator.ofFloat(tvDes, "translationX", -width, texgiftWidth);
        // Under ShipInterpolator the label moves half-way in the first 20% (1200 ms), holds from
        // 1200 to 4800 ms, then moves out in the last 1200 ms.
        animOpTranslationX.setInterpolator(new ShipInterpolator());
        animOpTranslationX.setDuration(animDuration);

        ObjectAnimator animOpTranslationY = ObjectAnimator.ofFloat(tvDes, "translationY", screenHeight / 6, screenHeight / 3 * 2);
        animOpTranslationY.setInterpolator(new ShipInterpolator());
        animOpTranslationY.setDuration(animDuration);


        // Moves the effect view 300 px to the left at a steady rate for the whole 6000 ms, so it
        // keeps moving during the label's pause.
        ObjectAnimator animOpScaleX2 = ObjectAnimator.ofFloat(ivEffect, "translationX", 0, -300);
        animOpScaleX2.setInterpolator(new LinearInterpolator());
        animOpScaleX2.setDuration(animDuration);

        //各种动画聚合组合成一个完整的动画
        set.playTogether(animOpScaleX, animOpScaleY, animOpTranslationX, animOpTranslationY, animOpScaleX2);

        set.start();
        set.addListener(mListener);
    }


    /**
     * Plane gift: the plane image slides left at a steady rate over 8000 ms while the banner
     * crosses the screen with a long pause in the middle.
     */
    private void planeAnim(GiftAnimItem gift) {
        View lLeftRight = gift.animView;
        set = new AnimatorSet();

        // Expects child 0 to be the plane and child 1 a banner whose first child is the label.
        View planeView = ((ViewGroup) lLeftRight).getChildAt(0);
        View layoutBanner = ((ViewGroup) lLeftRight).getChildAt(1);
        TextView tvDes = (TextView) ((ViewGroup) layoutBanner).getChildAt(0);

        tvDes.setText(gift.gift.nickname + "\u9001\u4e86\u4e00\u4e2a" + gift.gift.gname);
        int layoutWidth = layoutBanner.getWidth();
        int giftWidth = MainApplication.mScreenWidth;
        int height = MainApplication.mScreenHeight;
        // The plane is taken as 565 dp wide; offsetX is how far it exceeds the screen, e.g. 1695
        // px at density 3 on a 1080 px screen gives 615 px of travel.
        int planeWidth = DensityUtil.dip2px(lLeftRight.getContext(), 565);
        int planeHeight = planeView.getHeight();
        int offsetX = planeWidth - giftWidth;
        //动画操作的屏幕区域
        int startX = giftWidth + layoutWidth / 4;
        int endX = -layoutWidth;
        int startY = height / 2 - (planeHeight * 2 / 3);
        int endY = height / 2 + planeHeight / 3;
        //确保飞机在屏幕的高度中间位置
        planeView.setTranslationY(height / 2);

        ObjectAnimator animOpScaleX = ObjectAnimator.ofFloat(layoutBanner, "scaleX", 0.4f, 1f);
        animOpScaleX.setInterpolator(new LinearInterpolator());
        animOpScaleX.setDuration((int) (planeAnimDuration * presentShip));

        ObjectAnimator animOpScaleY = ObjectAnimator.ofFloat(layoutBanner, "scaleY", 0.4f, 1f);
        animOpScaleY.setInterpolator(new LinearInterpolator());
        animOpScaleY.setDuration((int) (planeAnimDuration * presentShip));

        ObjectAnimator animOpTranslationX = ObjectAnimator.ofFloat(layoutBanner, "translationX", startX, endX);
        animOpTranslationX.setInterpolator(new ShipInterpolator());
        animOpTranslationX.setDuration(planeAnimDuration);

        ObjectAnimator animOpTranslationY = ObjectAnimator.ofFloat(layoutBanner, "translationY", startY, endY);
        animOpTranslationY.setInterpolator(new ShipInterpolator());
        animOpTranslationY.setDuration(planeAnimDuration);

        // Moves the plane left by offsetX, so by the end its right edge lines up with the screen's
        // right edge.
        ObjectAnimator planeAnim = ObjectAnimator.ofFloat(planeView, "translationX", 0, -offsetX);
        planeAnim.setInterpolator(new LinearInterpolator());
        planeAnim.setDuration(planeAnimDuration);

        //各种动画聚合组合成一个完整的动画
        set.playTogether(animOpScaleX, animOpScaleY, animOpTranslationX, animOpTranslationY, planeAnim);

        set.start();
        set.addListener(mListener);
    }

    /**
     * 520 gift: the view is centred, fades in from 30% over the first second, stays for three
     * seconds, then fades back to 30% between 4000 and 5000 ms. The set ends at 5000 ms, and
     * onAnimEnd then hides the view.
     */
    private void start520Anim(GiftAnimItem gift) {
        View l520 = gift.animView;
        clearLayoutParams(l520);
        if (l520.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) l520.getLayoutParams();
            //设置居中
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        }

        // Applies the changed rules; without a new layout pass the view would keep its old
        // position until something else triggered one.
        l520.requestLayout();
        TextView tvDes = (TextView) ((ViewGroup) l520).getChildAt(0);
        GifImageView ivGiftAnim = (GifImageView) l520.findViewById(R.id.gift_gif);
        ivGiftAnim.setImageResource(R.drawable.brivarix_gift_520love);

        set = new AnimatorSet();
        tvDes.setText(gift.gift.nickname + "\u9001\u4e86\u4e00\u4e2a" + gift.gift.gname);
        ObjectAnimator animOpScaleX = ObjectAnimator.ofFloat(l520, "alpha", 0.3f, 1f);
        animOpScaleX.setInterpolator(new LinearInterpolator());
        animOpScaleX.setDuration(1000);

        ObjectAnimator animOpScaleY = ObjectAnimator.ofFloat(l520, "alpha", 1f, 0.3f);
        animOpScaleY.setDuration(1000);
        animOpScaleY.setStartDelay(4000);
        animOpScaleY.setInterpolator(new LinearInterpolator());
        //各种动画聚合组合成一个完整的动画
        set.playTogether(animOpScaleX, animOpScaleY);

        set.start();
        set.addListener(mListener);
    }


    /**
     * Castle gift: a ValueAnimator counts from 0 to 140 over 14000 ms, about 10 steps per second.
     * Its evaluator uses each new integer to load a PNG frame from local storage and show it.
     */
    private void startCastalAnim(GiftAnimItem gift) {
        View l520 = gift.animView;
        TextView tvDes = (TextView) ((ViewGroup) l520).getChildAt(1);
        final ImageView giftImage = (ImageView) ((ViewGroup) l520).getChildAt(0);
        set = new AnimatorSet();
        l520.setAlpha(1);

        tvDes.setText(gift.gift.nickname + "\u9001\u4e86\u4e00\u4e2a" + gift.gift.gname);
        // The animated value is used only as a frame counter; nothing reads the animator's own
        // value.
        ValueAnimator animOpScaleX = ValueAnimator.ofInt(0, 140);
        animOpScaleX.setDuration(14000);
        animOpScaleX.setEvaluator(new TypeEvaluator<Integer>() {

            // Last frame number requested, so a frame is loaded only when the integer count rises,
            // not on every animation tick.
            int showValue = 0;

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Same linear interpolation as the default integer evaluator, truncated; e.g.
                // fraction 0.5 gives 70.
                int nowValue = (int) (startValue + ((endValue - startValue) * fraction));
                if (nowValue > showValue) {
                    // Loading runs on the io scheduler and the bitmap is applied on the main
                    // thread, so disk reads do not stall animation frames.
                    Observable.just(nowValue).map(new Func1<Integer, Bitmap>() {
                        @Override
                        public Bitmap call(Integer integer) {
                            // The count wraps at 70, so the frames play through twice. The name is
                            // zero-padded to four digits, e.g. 75 becomes 5 and then "0005.png".
                            int pos = nowValue % 70;
                            // showValue is raised when this load runs on the background thread
                            // rather than when it is requested.
                            showValue = nowValue;
                            Bitmap bmp = ZipFileUtils.loadLocalBitmap("gift_castal", String.format("%04d", pos) + ".png");
                            return bmp;
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // A frame that could not be loaded is skipped and the previous
                                    // image stays on screen.
                                    if (bitmap != null) {
                                        giftImage.setImageBitmap(bitmap);
                                    }
                                    // The final count, 140, clears the image so no frame stays
                                    // after the animation.
                                    if (nowValue == endValue) {
                                        giftImage.setImageBitmap(null);
                                    }
                                }
                            }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Load errors are printed only in development mode; otherwise they are
                            // dropped and the animation carries on.
                            if (HttpConfig.DEV_MODEL) {
                                throwable.printStackTrace();
                            }
                        }
                    }).subscribe();
                }

                return nowValue;
            }
        });
        //各种动画聚合组合成一个完整的动画
        set.play(animOpScaleX);
        set.start();
        set.addListener(mListener);
    }

    /**
     * Love gift: cycles eight drawables as a frame animation driven by a ValueAnimator, while the
     * whole view fades out over its last second.
     */
    private void startLoveAnim(GiftAnimItem gift) {
        int[] imgs = new int[]{R.drawable.brivarix_gift_love_1, R.drawable.brivarix_gift_love_2, R.drawable.brivarix_gift_love_3, R.drawable.brivarix_gift_love_4,
                R.drawable.brivarix_gift_love_5, R.drawable.brivarix_gift_love_6, R.drawable.brivarix_gift_love_7, R.drawable.brivarix_gift_love_8};
        View l520 = gift.animView;
        TextView tvDes = (TextView) ((ViewGroup) l520).getChildAt(1);
        // Expects child 0 to be the ImageView and child 1 the label.
        final ImageView giftImage = (ImageView) ((ViewGroup) l520).getChildAt(0);
        set = new AnimatorSet();
        l520.setAlpha(1);

        int res = l520.getVisibility();
        float alpha = l520.getAlpha();
        tvDes.setText(gift.gift.nickname + "\u9001\u4e86\u4e00\u4e2a" + gift.gift.gname);
        giftImage.setImageResource(imgs[0]);

        // Counts 0 to 20 over 5000 ms, so each new frame appears about every 250 ms.
        ValueAnimator animOpScaleX = ValueAnimator.ofInt(0, 20);
        animOpScaleX.setDuration(5000);
        animOpScaleX.setEvaluator(new TypeEvaluator<Integer>() {

            int showValue = 0;

            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                int nowValue = (int) (startValue + ((endValue - startValue) * fraction));
                if (nowValue > showValue) {
                    int pos = 0;
                    // Frames 0 to 3 play once as an intro, and later counts loop over frames 4 to
                    // 7; e.g. count 9 gives 9 % 4 + 4 = 5.
                    if (nowValue < 4) {
                        pos = nowValue;
                    } else {
                        pos = nowValue % 4 + 4;
                    }

                    giftImage.setImageResource(imgs[pos]);
                    showValue = nowValue;
                }
                // Once the last count (20) has been shown, the image is cleared so no heart frame
                // stays after the fade.
                if (showValue == endValue) {
                    giftImage.setImageBitmap(null);
                }
                return nowValue;
            }
        });

        // Fades the whole view from 4000 to 5000 ms, ending together with the frame counter.
        ObjectAnimator animOpScaleY = ObjectAnimator.ofFloat(l520, "alpha", 1f, 0f);
        animOpScaleY.setInterpolator(new LinearInterpolator());
        animOpScaleY.setDuration(1000);
        animOpScaleY.setStartDelay(4000);

        //各种动画聚合组合成一个完整的动画
        set.playTogether(animOpScaleX, animOpScaleY);



        set.start();
        set.addListener(mListener);
    }

    /**
     * Shared by every gift set; only the end event is used, and each end leads to onAnimEnd
     * whether the set finished or was stopped.
     */
    private Animator.AnimatorListener mListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            onAnimEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Hides the current gift view and drops the GIF's image so its frames are not kept while
     * hidden, then tells the callback the gift has finished.
     */
    private void onAnimEnd() {
        if (animView != null) {
            animView.setVisibility(View.INVISIBLE);
            // Only layouts with a gift_gif child have a GIF to clear; the ship, plane, castle and
            // love layouts are accessed by child index instead.
            if (animView.findViewById(R.id.gift_gif) != null) {
                ((GifImageView) animView.findViewById(R.id.gift_gif)).setImageBitmap(null);
            }
        }

        if (mCallBack != null) {
            mCallBack.onAnimPlayEnd();
        }
    }


    /**
     * True from the first slide-in until the final fade-out ends; while set, new arrivals go to
     * users instead of starting a new banner.
     */
    boolean isJoinRoomRunning = false;
    /**
     * Queue of pending join messages in arrival order; the handler and the fade-out callback take
     * from index 0.
     */
    List<NimMsgJoinRoom> users = new ArrayList<>();
    /**
     * The banner view in use; set by startJoinAnim and cleared when the queue runs dry or on
     * pause.
     */
    View joinRoomAnim;
    NimMsgJoinRoom currentUser = null;

    /**
     * While a banner is running, only info is queued and the view argument is ignored; the banner
     * view from the first call is reused for the whole queue.
     */
    public void addJoinRoomAnim(View view, NimMsgJoinRoom info) {

        if (isJoinRoomRunning) {
            users.add(info);
        } else {
            currentUser = info;
            startJoinAnim(view);
        }
    }


    /**
     * Slides the banner in from its own width off the left edge over 1250 ms after filling in the
     * current user's name and level. When the slide ends, the handler shows the info and schedules
     * the next step.
     */
    private void startJoinAnim(View view) {
        isJoinRoomRunning = true;
        this.joinRoomAnim = view;
        joinRoomAnim.setVisibility(View.VISIBLE);
        joinRoomAnim.setAlpha(1);
        setCurJoinInfo();
        // The width is read now; before the view's first layout it is 0 and the banner appears in
        // place without sliding.
        ObjectAnimator join = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0);
        join.setInterpolator(new LinearInterpolator());
        join.setDuration(1250);
        join.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing first avoids a duplicate MSG_SHOW_USER_INFO when one is already
                // pending.
                mHandler.removeMessages(MSG_SHOW_USER_INFO);
                mHandler.sendEmptyMessage(MSG_SHOW_USER_INFO);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        join.start();
    }

    /**
     * The two handler steps: show the current user, then after three seconds either move on to the
     * next queued user or fade out.
     */
    private final int MSG_SHOW_USER_INFO = 1;
    private final int MSG_SHOW_NEXT_USER = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so all
     * queue steps run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_USER_INFO) {
                // A null banner means onPause ran in the meantime, so the step is dropped and no
                // further message is scheduled.
                if (joinRoomAnim != null) {
                    setCurJoinInfo();
                    mHandler.removeMessages(MSG_SHOW_NEXT_USER);
                    // Each user stays on the banner for 3000 ms before the next step.
                    sendEmptyMessageDelayed(MSG_SHOW_NEXT_USER, 3000);
                }
            } else if (msg.what == MSG_SHOW_NEXT_USER) {
                // A queued user replaces the current one in place with no new slide-in, and is
                // shown for another three seconds.
                if (users != null && users.size() > 0) {
                    currentUser = users.get(0);
                    users.remove(0);
                    mHandler.removeMessages(MSG_SHOW_USER_INFO);
                    sendEmptyMessage(MSG_SHOW_USER_INFO);
                } else {
                    // With the queue empty, the banner fades out.
                    showJoinExitAnim();
                }
            } else {
                super.handleMessage(msg);
            }
        }

        ;
    };

    /**
     * Fades the banner over 2000 ms. Users who arrive during the fade are still queued because
     * isJoinRoomRunning stays true, so the end callback picks them up.
     */
    private void showJoinExitAnim() {
        if (joinRoomAnim != null) {
            ObjectAnimator join = ObjectAnimator.ofFloat(joinRoomAnim, "alpha", 1f, 0f);
            join.setDuration(2000);
            join.setInterpolator(new LinearInterpolator());
            join.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A user who arrived during the fade restarts the full slide-in on the same
                    // view.
                    if (users != null && users.size() > 0) {
                        currentUser = users.get(0);
                        users.remove(0);
                        startJoinAnim(joinRoomAnim);
                    } else {
                        // Clearing the flag here makes the next addJoinRoomAnim start a fresh
                        // banner on the view it passes.
                        if (joinRoomAnim != null) {
                            isJoinRoomRunning = false;
                            joinRoomAnim.setVisibility(View.INVISIBLE);
                            joinRoomAnim = null;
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
            join.start();
        }
    }

    /**
     * Hides the three banner children without changing their text; expects the same child order as
     * setCurJoinInfo.
     */
    private void hideJoinInfo() {
        TextView textLevel = (TextView) ((ViewGroup) joinRoomAnim).getChildAt(0);
        TextView textName = (TextView) ((ViewGroup) joinRoomAnim).getChildAt(1);
        TextView textJoin = (TextView) ((ViewGroup) joinRoomAnim).getChildAt(2);

        textLevel.setVisibility(View.INVISIBLE);
        textName.setVisibility(View.INVISIBLE);
        textJoin.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the banner from currentUser: child 0 shows the level, child 1 the nickname, and child
     * 2 is only made visible. currentUser must be set before this runs.
     */
    private void setCurJoinInfo() {
        NewLevelView textLevel = (NewLevelView) ((ViewGroup) joinRoomAnim).getChildAt(0);
        TextView textName = (TextView) ((ViewGroup) joinRoomAnim).getChildAt(1);
        TextView textJoin = (TextView) ((ViewGroup) joinRoomAnim).getChildAt(2);
        textLevel.setVisibility(View.VISIBLE);
        textName.setVisibility(View.VISIBLE);
        textJoin.setVisibility(View.VISIBLE);
        textName.setText(currentUser.nickname);
        textLevel.setLevel(currentUser.level);
    }

    /**
     * Piecewise-linear curve: rises to 0.33 in the first 10% of the run, holds there, then climbs
     * from 0.33 to 1 in the last 10%; e.g. v = 0.95 gives 0.67 * (-0.05) / 0.1 + 1 = 0.665.
     */
    public class ScaleInterpolation implements Interpolator {

        @Override
        public float getInterpolation(float v) {
            float result = 0.33f;
            float offset = 0.1f;
            if (v < offset) {
                result = 0.33f * v / offset;

            } else if (v > 1 - offset) {
                result = 0.67f * (v - 1) / offset + 1;
            }
            return result;
        }
    }

    /**
     * Move, pause, move: for v below present the output rises linearly to 0.5, it holds at 0.5
     * until 1 - present, then rises linearly to 1. With present = 0.4, v = 0.2 gives 0.25 and v =
     * 0.8 gives 0.75. It reads the field present each time it is evaluated.
     */
    public class MyInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float v) {
            float result = 0.5f;
            if (v < present) {
                result = 0.5f * v / present;

            } else if (v > 1 - present) {
                result = 0.5f * (v - 1) / present + 1;
            }
            return result;
        }
    }

    /**
     * Same shape as MyInterpolator but uses presentShip (0.2), so the pause covers the middle 60%
     * of the run; e.g. v = 0.1 gives 0.25 and v = 0.9 gives 0.75.
     */
    public class ShipInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float v) {
            float result = 0.5f;
            if (v < presentShip) {
                result = 0.5f * v / presentShip;

            } else if (v > 1 - presentShip) {
                result = 0.5f * (v - 1) / presentShip + 1;
            }
            return result;
        }
    }

}
