// Stand-in for AndroidPicker (cn.qqtheme.framework, not served by any registry): a dialog at the bottom
// of the screen with a cancel / title / submit bar over a wheel of options; submit reports the chosen
// index and text to the OnOptionPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

public class OptionPicker {
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] options;
    private final TextView cancelView, titleView, submitView;
    private final View topLine;
    private final LinearLayout topBar;
    private final LinearLayout root;
    private final WheelView wheel;
    private OnOptionPickListener listener;
    private Dialog dialog;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        topBar = new LinearLayout(activity);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = text(android.R.string.cancel);
        titleView = text(0);
        titleView.setGravity(Gravity.CENTER);
        submitView = text(android.R.string.ok);
        topBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        topBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        wheel = new WheelView(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, options.length - 1));
        wheel.setDisplayedValues(options.length == 0 ? null : options.clone());
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                int index = wheel.getValue();
                if (listener != null && index < options.length) listener.onOptionPicked(index, options[index]);
            }
        });
    }

    private TextView text(int resId) {
        TextView view = new TextView(activity);
        if (resId != 0) view.setText(resId);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(15), 0, dp(15), 0);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    /** Text shown after every option, such as a unit. */
    public void setLabel(String label) {
        String[] shown = new String[options.length];
        for (int i = 0; i < options.length; i++) shown[i] = label == null ? options[i] : options[i] + label;
        if (shown.length > 0) wheel.setDisplayedValues(shown);
    }

    public void setCycleDisable(boolean cycleDisable) {
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    public void setLineConfig(WheelView.LineConfig config) {
        wheel.setLineConfig(config);
    }

    public void setTopHeight(int dp) {
        topBar.getLayoutParams().height = dp(dp);
    }

    public void setTopLineHeight(int dp) {
        topLine.getLayoutParams().height = dp(dp);
        topLine.setVisibility(dp > 0 ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleTextSize(int sp) {
        titleView.setTextSize(sp);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setCancelTextSize(int sp) {
        cancelView.setTextSize(sp);
    }

    public void setSubmitText(int resId) {
        submitView.setText(resId);
    }

    public void setSubmitTextColor(int color) {
        submitView.setTextColor(color);
    }

    public void setSubmitTextSize(int sp) {
        submitView.setTextSize(sp);
    }

    /** The selected option's colour; the platform wheel draws the others in a faded shade of it. */
    public void setTextColor(int focusColor, int normalColor) {
        // normalColor is ignored here, and below API 29 nothing changes; AndroidPicker's picker
        // applies both colours.
        if (Build.VERSION.SDK_INT >= 29) wheel.setTextColor(focusColor);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < options.length) wheel.setValue(index);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
