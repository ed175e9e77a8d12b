/*
 * A settings-style row with a title, a value, a tip and an arrow, configured from XML attributes.
 * The constructor inflates the row, reads the attributes into fields and then binds them, in that
 * order, because binding needs both the found child views and the read values. The setters
 * afterwards change the child views directly and leave the stored fields untouched.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;

public class UserPageItemView extends FrameLayout{

    private View rootView;

    private TextView titleView;
    private TextView valueView;
    private TextView tipView;
    private ImageView arrowView;

    private String title;
    private String value;
    private @ColorInt
    int titleColor;
    private @ColorInt
    int valueColor;
    private int titleSize;
    private int  valueSize;
    private boolean hideArrow;

    public UserPageItemView(Context context) {
        this(context, null);
    }

    public UserPageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        readAttributes(context, attrs);
        bindData();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.brivarix_item_user_page, this);
        rootView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        titleView = (TextView) findViewById(R.id.brivarix_tv_userpage_title);
        valueView = (TextView) findViewById(R.id.brivarix_tv_userpage_value);
        arrowView = (ImageView) findViewById(R.id.brivarix_iv_userpage_arrow);
        tipView = (TextView) findViewById(R.id.brivarix_tv_userpage_tip);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserPageItemView);

        title = ta.getString(R.styleable.UserPageItemView_item_title);
        // An unset colour stays 0, which is fully transparent, and bindData applies it as it is.
        titleColor = ta.getColor(R.styleable.UserPageItemView_item_titleColor, 0);
        // Zero when unset, in which case bindData keeps the layout's own text size.
        titleSize = ta.getDimensionPixelOffset(R.styleable.UserPageItemView_item_titleSize, 0);
        value = ta.getString(R.styleable.UserPageItemView_item_value);
        valueColor = ta.getColor(R.styleable.UserPageItemView_item_valueColor, 0);
        valueSize = ta.getDimensionPixelOffset(R.styleable.UserPageItemView_item_valueSize,0);
        hideArrow = ta.getBoolean(R.styleable.UserPageItemView_item_hideArrow, false);

        ta.recycle();

    }

    private void bindData() {
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        if (titleSize > 0){
            // The size was read in pixels, so it is applied in pixel units to avoid scaling it a
            // second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        valueView.setText(value);
        valueView.setTextColor(valueColor);
        if (valueSize > 0){
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        }

        // GONE rather than INVISIBLE, so a hidden arrow also frees its space.
        int arrowVisibility = hideArrow ? GONE : VISIBLE;
        arrowView.setVisibility(arrowVisibility);
    }

    public void setItemTitle(String text){
        titleView.setText(text);
    }

    public void setItemTitle(int resID){
        titleView.setText(resID);
    }

    public void setItemValue(String text){
        valueView.setText(text);
    }

    public String getItemValue(){
        // Returns the shown text, or an empty string when there is none.
        return TextUtils.isEmpty(valueView.getText().toString()) ? "" : valueView.getText().toString();
    }

    public void setItemValue(int resID){
        valueView.setText(resID);
    }

    public void setItemTip(String string){
        tipView.setText(string);
    }

    /**
     * Sets the drawable as the background of the value view, not of the tip view.
     */
    public void setItemImageTip(int resID){
        valueView.setBackgroundResource(resID);
    }

}
