package cn.brivarix.live.activity.base;

import android.view.View;
import android.widget.TextView;

/**
 * Screen with a title row (back arrow, title, and a right text button: "save" or "next") above
 * its own content, which subclasses set through setMainContent.
 */
public class BaseTitleActivity extends SuperActivity {

    private TitleFrame titleFrame;
    protected TextView mTvBaseSave;
    protected TextView mTvBaseNext;

    /**
     * Builds the title frame on first use, so any setter may run first. The first right text
     * becomes save and the second becomes next. Both fields stay null until this runs.
     */
    private TitleFrame frame() {
        if (titleFrame == null) {
            titleFrame = new TitleFrame(this);
            mTvBaseSave = titleFrame.addRightText();
            mTvBaseNext = titleFrame.addRightText();
        }
        return titleFrame;
    }

    public void setMainContent(int layoutResId) {
        frame().setContent(layoutResId);
    }

    public void setMainContent(View view) {
        frame().setContent(view);
    }

    public void setMainTitle(String title) {
        frame().titleView.setText(title);
    }

    public void setMainTitle(int resId) {
        frame().titleView.setText(resId);
    }

    public void setMainBaseSave(String text) {
        // Creates the frame, and with it mTvBaseSave, if no setter has run yet.
        frame();
        mTvBaseSave.setText(text);
        mTvBaseSave.setVisibility(View.VISIBLE);
    }

    public void setMainBaseSaveTextColor(int color) {
        frame();
        mTvBaseSave.setTextColor(color);
    }

    public void setMainBaseSaveClick(View.OnClickListener listener) {
        frame();
        mTvBaseSave.setOnClickListener(listener);
    }

    public void setMainNext(String text) {
        // Creates the frame, and with it mTvBaseNext, if no setter has run yet.
        frame();
        mTvBaseNext.setText(text);
        mTvBaseNext.setVisibility(View.VISIBLE);
    }

    public void setMainNextTextColor(int color) {
        frame();
        mTvBaseNext.setTextColor(color);
    }

    public void setMainNextBack(int drawableResId) {
        frame();
        mTvBaseNext.setBackgroundResource(drawableResId);
    }
}
