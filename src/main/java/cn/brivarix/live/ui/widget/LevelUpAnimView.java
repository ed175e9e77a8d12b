/*
 * Plays a level-up celebration for each queued message in turn. showUser appends to userQueue and
 * calls showNext when nothing is playing. showSpecial fills the greeting with the nickname, the
 * level number, the avatar and the level icon, and startAnimation runs one AnimatorSet over the
 * wing, greeting and root views. When the set ends, the listener hides the view and calls showNext
 * if more messages wait; the playing flag keeps a second set from starting meanwhile.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.nim.NimMsgSpecial;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.LiveRoomUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.LinkedList;
import java.util.Queue;

public class LevelUpAnimView extends FrameLayout {

    private ImageView headView;
    private ImageView authView;
    private TextView levelView;
    private TextView infoView;
    private View wingView;
    private View rootView;

    private AnimatorSet animatorSet = null;

    /**
     * True from showSpecial until the set ends.
     */
    private boolean playing = false;
	Queue<NimMsgSpecial> userQueue = new LinkedList<>();
    
    public LevelUpAnimView(Context context) {
        this(context, null);
    }

    public LevelUpAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LevelUpAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.brivarix_view_levelup, this);
        rootView = findViewById(R.id.rl_root);
        wingView = findViewById(R.id.rl_wing);
        infoView = (TextView) findViewById(R.id.tv_info);
        levelView = (TextView) findViewById(R.id.tv_level);
        headView = (ImageView) findViewById(R.id.iv_head);
        authView = (ImageView) findViewById(R.id.iv_auth);
    }


    public  void  showUser(NimMsgSpecial msg){
    	if(msg == null){
    		return;
    	}
    	
    	if(userQueue == null){
    		userQueue =  new LinkedList<>();
    	}
    	userQueue.add(msg);
    	if(!playing){
    		showNext();
    	}
    }
    
    /**
     * With an empty queue this resets the flag, hides the view and drops the set; a null entry is
     * skipped by polling again.
     */
    private void showNext(){
    	if(userQueue == null || userQueue.size() == 0){
    		playing = false;
    		setVisibility(View.GONE);
    		animatorSet = null;
    		return;
    	}
    	NimMsgSpecial msg = userQueue.poll();
    	if(msg == null){
    		showNext();
    	}else{
    		showSpecial(msg);
    	}
    }
    
    private void showSpecial(final NimMsgSpecial msg){
    	playing = true;
    	setVisibility(View.VISIBLE);
        // Kept INVISIBLE until its animator's interpolator first sees input above 0, after the
        // 1000 ms delay.
        infoView.setVisibility(View.INVISIBLE);
        infoView.setText(String.format("恭喜 %s 升级", msg.nickname));
        levelView.setText(String.valueOf(msg.level));
        ImageLoader.get().loadAvatar(headView, msg.head, R.dimen.brivarix_px_125_w750, R.dimen.brivarix_px_125_w750);
        int levelImgRes = LiveRoomUtils.getLevelIcon(msg.level);
        // -1 means the level has no icon, and authView keeps whatever image it had before.
        if (levelImgRes != -1) {
            authView.setImageResource(levelImgRes);
        }
        startAnimation();
        // The previous run's fade leaves the root at alpha 0, so full opacity is restored for this
        // run.
        rootView.setAlpha(1f);
    }


    /**
     * Timeline: the wing rises 100 px over 0–300 ms, then spins four times of 300 ms each
     * (300–1500 ms). A second 800 ms spin starts at 1200 ms, the greeting slides up over 1000–1800
     * ms, and the root fades over 3000–3500 ms, when the set ends.
     */
    private void startAnimation() {
        animatorSet = new AnimatorSet();

        ObjectAnimator transAnim = ObjectAnimator.ofFloat(wingView, "translationY", new float[] {100, 0});
        transAnim.setInterpolator(new LinearInterpolator());
        transAnim.setDuration(300);

        ObjectAnimator wingAnim = ObjectAnimator.ofFloat(wingView, "rotationY", new float[] {0, 360});
        wingAnim.setDuration(300);
        wingAnim.setRepeatCount(3);
        wingAnim.setRepeatMode(ObjectAnimator.RESTART);
        wingAnim.setStartDelay(300);
        wingAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(wingView, "rotationY", new float[] {0, 360});
        rotateAnim.setDuration(800);
        rotateAnim.setStartDelay(1200);
        rotateAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator infoTrans = ObjectAnimator.ofFloat(infoView, "translationY", new float[] {100, 0});
        infoTrans.setStartDelay(1000);
        infoTrans.setDuration(800);
        // Linear timing whose only side effect is revealing the greeting on its first frame.
        infoTrans.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				if (input > 0 && infoView.getVisibility() != View.VISIBLE) {
	                infoView.setVisibility(View.VISIBLE);
	            }
				return input;
			}
		});

        ObjectAnimator rootAnim = ObjectAnimator.ofFloat(rootView, "alpha", new float[] {1f, 0f});
        rootAnim.setStartDelay(3000);
        rootAnim.setDuration(500);
        rootAnim.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(transAnim, wingAnim, rotateAnim, infoTrans, rootAnim);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animatorSet = null;
            LevelUpAnimView.this.setVisibility(View.GONE);
            playing = false;
            if(userQueue != null && userQueue.size() > 0){
            	showNext();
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
