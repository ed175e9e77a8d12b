package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.DensityUtil;

/**
 * A message with a negative (left) and a positive (right) button. A tapped button closes the
 * dialog first and then runs its listener, if any; the default labels are cancel and confirm.
 */
public class ConfirmDialog extends WindowSizedDialog {

    private final View contentView;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        super(context);
        // 16dp; the message gets double padding above and below.
        int padding = DensityUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding * 2, padding, padding * 2);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits on the left.
        negativeButton = addButton(buttons, R.string.brivarix_cancel_text, padding);
        positiveButton = addButton(buttons, R.string.brivarix_confirm_text, padding);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        contentView = root;
    }

    private TextView addButton(LinearLayout parent, int textId, int padding) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 splits the row equally between the two buttons.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in the constructor, so the setters work before show().
        setContentView(contentView);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Overloads without text keep the current label, which is confirm unless changed.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveListener = listener;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
    }

    public void setNegativeButton(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeListener = listener;
    }
}
