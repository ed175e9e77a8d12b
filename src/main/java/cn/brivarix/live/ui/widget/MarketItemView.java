/*
 * Row built from a fixed layout: the constructor inflates an icon, a title and a summary into
 * itself, reads the item_subject, item_summary and item_icon attributes, and shows them. The
 * public setters later replace any of the three values directly.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;

public class MarketItemView extends FrameLayout {

    private View contentView;
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private String subject;
    private String summary;
    private int iconResId;

    public MarketItemView(Context context) {
        this(context, null);
    }

    public MarketItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters: the views must exist before bindData, and bindData needs the
        // attribute values read just before it.
        initViews();
        readAttributes(context, attrs);
        bindData();
    }


    private void initViews() {
        // Inflating with this as root attaches the layout as a child, and the returned view is
        // this layout itself.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.brivarix_item_market, this);
        iconView = (ImageView) findViewById(R.id.brivarix_iv_icon);
        titleView = (TextView) findViewById(R.id.brivarix_tv_title);
        summaryView = (TextView) findViewById(R.id.brivarix_tv_summary);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarketItemView);
        subject = ta.getString(R.styleable.MarketItemView_item_subject);
        summary = ta.getString(R.styleable.MarketItemView_item_summary);
        // Missing attributes leave subject and summary null and the icon id 0.
        iconResId = ta.getResourceId(R.styleable.MarketItemView_item_icon, 0);
        ta.recycle();
    }

    private void bindData() {
        titleView.setText(subject);
        summaryView.setText(summary);
        iconView.setImageResource(iconResId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Unlike setTitle, this takes a string resource id rather than text.
     */
    public void setSummary(int stringResId) {
        summaryView.setText(stringResId);
    }

    public void setIcon(int drawableResId) {
        iconView.setImageResource(drawableResId);
    }

}
