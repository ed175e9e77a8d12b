package cn.brivarix.live.activity.base;

import android.view.View;
import android.widget.ImageView;

/**
 * Share-capable screen with a title row (back arrow, title, optional right icon) above its own
 * content, which subclasses set through setMainContent. It listens on RxBus, since pages shown here ask for
 * shares through events (see WebActivity).
 */
public class BaseTitleShareActivity extends AbsShareActivity {

    private TitleFrame titleFrame;

    @Override
    protected boolean initRxBus() {
        return true;
    }

    /**
     * Created on first use by any setter below, and creating it installs the frame as the whole
     * content view. Call these after super.onCreate, and do not combine them with setContentView.
     */
    private TitleFrame frame() {
        if (titleFrame == null) {
            titleFrame = new TitleFrame(this);
        }
        return titleFrame;
    }

    public void setMainContent(int layoutResId) {
        frame().setContent(layoutResId);
    }

    public void setMainContent(View view) {
        frame().setContent(view);
    }

    public void setTitleText(String title) {
        frame().titleView.setText(title);
    }

    public ImageView getRightView() {
        return frame().rightView;
    }

    public void setRightImageRes(int resId) {
        frame().setRightImageRes(resId);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        frame().setRightClickListener(listener);
    }
}
