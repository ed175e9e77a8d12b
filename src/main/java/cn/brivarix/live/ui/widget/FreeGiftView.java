/*
 * Shows a free-diamond button that counts down to the next claimable gift and lets the user claim
 * it. setShowInfo reads the remaining duration from a server response and then hides the view,
 * switches to the claimable state, or starts a one-second tick on the handler that updates the
 * time label and ring progress until it reaches zero. In the claimable state the handler replays a
 * growing-ring pulse every 1.5 seconds, and a click sends the pick-up request, credits the local
 * balance and shows the result dialog. Dismissing the dialog feeds the latest response back into
 * setShowInfo, which starts the next cycle; attaching and detaching resume and stop both handler
 * loops.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.FreeGiftResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.ui.dialog.FreeGiftDialog;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 免费钻石相关View
 */
public class FreeGiftView extends FrameLayout implements View.OnClickListener {

    private ImageView giftButton;
    private TextView timeText;
    private RingProgressBar progressBar;
    /**
     * Second ring kept at full progress and scaled up during the pulse animation; it is hidden
     * outside the animation.
     */
    private RingProgressBar animProgressBar;

    private FreeGiftResp giftInfo;
    /**
     * Seconds left in the current countdown, reduced by one on each tick message.
     */
    private long remainSeconds;
    private AnimatorSet pulseAnimator;

    private static final int STATE_COUNTDOWN = 1;            //倒计时
    private static final int STATE_FINISHED = 2;            //完成，可领取
    private static final int STATE_FREE_FINISHED = 3;       //没有活动
    private static final int STATE_PICK = 4;                 //尝试领取中

    /**
     * Starts in the no-activity state, so clicks do nothing until setShowInfo supplies data.
     */
    private int state = STATE_FREE_FINISHED;

    private FreeGiftDialog giftDialog;

    public FreeGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FreeGiftView(Context context) {
        this(context, null);
    }

    public FreeGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_giftbtn) {
            // Only the claimable state sends a request; pickUpGift switches to STATE_PICK, which
            // blocks repeated clicks while the request is pending.
            if (state == STATE_FINISHED) {
                pickUpGift();
            }
        }
    }

    private void pickUpGift() {
        // Number of this claim in the series: with 5 gifts in total and 3 remaining, the label is
        // 3.
        String label = String.valueOf(giftInfo.dia_total_cnt - giftInfo.dia_remain_cnt + 1);
        EventReport.onEvent(getContext(), "live_freegift", label);
        state = STATE_PICK;

        NetWorkWarpper.pickUpFreeDiamonds(new HttpHandler<FreeGiftResp>() {
            @Override
            public void onSuccess(ServerTip serverTip, FreeGiftResp resp) {
                // On success the state stays STATE_PICK; it changes only when the dialog is
                // dismissed and setShowInfo runs with the new response.
                if (resp != null) {
                    EventReport.onEvent(FreeGiftView.this.getContext(), "live_freegift_result", "success");
                    FreeGiftView.this.giftInfo = resp;
                    // The increment is added to the cached balance, saved, and posted on the bus
                    // so balance displays can refresh.
                    if (FreeGiftView.this.giftInfo.dia_inrc >= 0) {
                        LocalUser user = LocalUser.getLocalUser();
                        user.balance += FreeGiftView.this.giftInfo.dia_inrc;
                        user.save();
                        RxBus.get().post("EVENT_REFRESH_BALANCE", user.balance);
                    }
                    showDialog(resp);
                    cancelPulse();
                } else {
                    // An empty response or a network failure returns to the claimable state so the
                    // user can tap again.
                    FreeGiftView.this.state = STATE_FINISHED;
                    EventReport.onEvent(FreeGiftView.this.getContext(), "live_freegift_result", "failure null");
                }
            }

            @Override
            public void onFailure(ServerTip serverTip) {
                super.onFailure(serverTip);
                FreeGiftView.this.state = STATE_FINISHED;
                EventReport.onEvent(FreeGiftView.this.getContext(), "live_freegift_result", "failure net");
            }
        });
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.brivarix_view_freegift, this);
        timeText = (TextView) findViewById(R.id.tv_time);
        giftButton = (ImageView) findViewById(R.id.iv_giftbtn);
        progressBar = (RingProgressBar) findViewById(R.id.rpb_progress);
        animProgressBar = (RingProgressBar) findViewById(R.id.rpb_progress_anim);
        giftButton.setOnClickListener(this);
        // Progress uses a 0 to 1000 scale, so the pulse ring always shows a full circle.
        animProgressBar.setProgress(1000);
    }

    public void setShowInfo(FreeGiftResp freeGiftResp) {
        giftInfo = freeGiftResp;
        // A null response changes nothing and leaves the current state and any running tick in
        // place.
        if (giftInfo != null) {
            // A negative remaining duration means no gift activity, so both loops stop and the
            // view is hidden.
            if (giftInfo.dia_remain_dur < 0) {
                cancelPulse();
                cancelTick();
                state = STATE_FREE_FINISHED;
                setVisibility(View.GONE);
            } else if (giftInfo.dia_remain_dur == 0) {
                showFinished();
            } else {
                startCountdown(giftInfo.dia_remain_dur);
            }
        }
    }

    private void showFinished() {
        setVisibility(View.VISIBLE);
        state = STATE_FINISHED;
        timeText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Full ring for the claimable state; the first pulse comes 1.5 s later and then repeats.
        progressBar.setProgress(1000);
        giftButton.setImageResource(R.drawable.brivarix_live_icon_diamond_finished);
        cancelTick();
        schedulePulse();
    }

    private void startCountdown(long countdownSeconds) {
        setVisibility(View.VISIBLE);
        state = STATE_COUNTDOWN;
        timeText.setVisibility(VISIBLE);
        // The progress ring keeps its previous value until the first tick one second later.
        timeText.setText(formatTime(countdownSeconds));
        progressBar.setVisibility(View.VISIBLE);
        giftButton.setImageResource(R.drawable.brivarix_live_icon_diamond_unfinished);
        cancelPulse();
        remainSeconds = countdownSeconds;
        scheduleTick();
    }

    private final int tickMessage = 100;
    private final int pulseMessage = 101;
    /**
     * Created without a Looper, so messages run on the thread that constructs the view; it drives
     * both the countdown tick and the pulse loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == tickMessage) {
                remainSeconds --;
                // At 1 second left the label still shows 00:01; the next tick switches to the
                // claimable state instead of showing zero.
                if (remainSeconds > 0) {
                    timeText.setText(formatTime(remainSeconds));
                    // Elapsed share on the 0 to 1000 scale: a 600 s total with 150 s left gives
                    // 1000 * 450 / 600 = 750; remainSeconds is a long, so the product is computed
                    // in long arithmetic.
                    int speed = (int) (1000 * (giftInfo.dia_total_dur - remainSeconds) / giftInfo.dia_total_dur);
                    // Avoids setting the same integer progress again when a tick does not move it.
                    if (speed != progressBar.getCurentPragress()) {
                        progressBar.setProgress(speed);
                    }

                    scheduleTick();
                } else {
                    showFinished();
                }
            } else if (msg.what == pulseMessage){
                if (pulseAnimator == null) {
                    createPulseAnimator();
                }
                pulseAnimator.start();
                // The next pulse is queued as soon as this one starts, so pulses begin 1.5 s apart
                // and each 500 ms animation ends before the next.
                schedulePulse();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    private void scheduleTick() {
        // Removing any pending tick first keeps at most one tick queued, so repeated calls do not
        // speed up the countdown.
        handler.removeMessages(tickMessage);
        handler.sendEmptyMessageDelayed(tickMessage, 1000);
    }

    private void cancelTick() {
        handler.removeMessages(tickMessage);
    }

    private void schedulePulse() {
        handler.removeMessages(pulseMessage);
        handler.sendEmptyMessageDelayed(pulseMessage, 1500);
    }

    private void cancelPulse() {
        // Cancelling triggers onAnimationCancel, which hides the pulse ring.
        if( pulseAnimator != null && pulseAnimator.isRunning() ) {
            pulseAnimator.cancel();
        }
        handler.removeMessages(pulseMessage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The state survives detachment, so a reattached view resumes the loop that matches it;
        // the countdown does not advance while the view is detached.
        if (state == STATE_FINISHED) {
            schedulePulse();
        } else if (state == STATE_COUNTDOWN) {
            scheduleTick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both loops stop so no handler message touches the views after detachment.
        cancelPulse();
        cancelTick();
        super.onDetachedFromWindow();
    }

    private void createPulseAnimator() {
        pulseAnimator = new AnimatorSet();
        final int size = DensityUtil.getSize(R.dimen.brivarix_px_72_w750);
        ValueAnimator animator = ValueAnimator.ofFloat(1, 2);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        // The evaluator is used for its side effect: each frame sets the pulse ring's width and
        // height to the base size times a value running from 1 to 2, so with a 36 px base the ring
        // is 54 px halfway through.
        animator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                float value = startValue.floatValue() + (endValue.floatValue() - startValue.floatValue()) * fraction;
                int s = (int) (size * value);
                ViewGroup.LayoutParams params = animProgressBar.getLayoutParams();
                params.width = s;
                params.height = s;
                animProgressBar.requestLayout();
                return value;
            }
        });
        pulseAnimator.play(animator);
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animProgressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animProgressBar.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animProgressBar.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showDialog(FreeGiftResp giftResp) {
        try {
            // The dialog is created once and then reused with each new response; any exception
            // from building or showing it is swallowed and printed only in development mode.
            if (giftDialog == null) {
                createDialog(giftResp);
            } else {
                giftDialog.setShowInfo(giftResp);
            }
            giftDialog.show();
        } catch (Exception ex) {
            if (HttpConfig.DEV_MODEL) {
                ex.printStackTrace();
            }
        }
    }

    private void createDialog(FreeGiftResp giftResp) {
        giftDialog = new FreeGiftDialog(getContext(), giftResp);
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reapplies the stored response, which after a pick-up is the server's reply, so
                // the view moves on to its next countdown, the claimable state or hidden.
                setShowInfo(giftInfo);
            }
        });
        giftDialog.setCancelable(true);
        giftDialog.setCanceledOnTouchOutside(true);
    }

    private String formatTime(long time) {
        // Splits the seconds into hours, minutes and seconds: 3725 gives 1:02:05, while 125 gives
        // 02:05, because hours appear only when nonzero and without padding.
        int seconds = (int) (time / 60 / 60);
        int minutes = (int) ((time / 60) % 60);
        int left = (int) (time % 60);
        String label;
        if (seconds > 0) {
            label = seconds + ":";
        } else {
            label = "";
        }
        label += String.format("%02d", minutes);
        label += ":" + String.format("%02d", left);
        return label;
    }

}
