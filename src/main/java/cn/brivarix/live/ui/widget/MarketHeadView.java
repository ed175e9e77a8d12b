/*
 * Header layout that shows a user's avatar, nickname, level badge and experience progress. Its
 * child views are found by id in onFinishInflate, so it has to be inflated from XML that contains
 * those ids before setUserInfo is called. setUserInfo then copies the User fields into those
 * views.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.Logger;

public class MarketHeadView extends RelativeLayout{

    private ImageView avatarView;
    private TextView nicknameView;
    private NewLevelView levelView;
    private TextView levelTextView;
    private TextView currentLevelView;
    private TextView nextLevelView;
    private ProgressBar levelProgress;

    public MarketHeadView(Context context) {
        this(context, null);
    }

    public MarketHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        onViewsReady();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        levelView = (NewLevelView) findViewById(R.id.ltv_level);
        levelTextView = (TextView) findViewById(R.id.tv_level);
        currentLevelView = (TextView) findViewById(R.id.tv_current_level);
        nextLevelView = (TextView) findViewById(R.id.tv_next_level);
        levelProgress = (ProgressBar) findViewById(R.id.pb_level);
    }

    private void onViewsReady() {
    }

    public void setUserInfo(User userinfo){
        // Any throwable raised while filling the views, for example from a null user or a missing
        // child view, is logged. The views not yet reached keep their previous content.
        try{
            nicknameView.setText(userinfo.nickname);
            levelView.setLevel(userinfo.level);
            ImageLoader.get().loadImage(avatarView, userinfo.head);
            currentLevelView.setText("Lv" + userinfo.level);
            nextLevelView.setText("Lv" + userinfo.nextlevel);
            // Integer percentage, e.g. sendexp 350 and nextexp 1000 give 350*100/1000 = 35.
            levelProgress.setProgress(userinfo.sendexp * 100 / userinfo.nextexp);
            String levelText = userinfo.sendexp + "/" + userinfo.nextexp;
            SpannableString spannableString = new SpannableString(levelText);
            // The span covers only the part after the slash, so in "350/1000" the "1000" takes the
            // color resource while "350" keeps the text view's own color.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.brivarix_color_cccccc)), levelText.indexOf('/') + 1, levelText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            levelTextView.setText(spannableString);
        }catch (Throwable t){
            Logger.e(t);
        }
    }

}
