/*
 * A confirm/cancel dialog whose texts, icon and buttons come from constructor arguments. These are
 * stored in fields and applied only once the dialog is created: onCreate inflates the layout, and
 * initView fills or hides each view from those fields. A tap on either button goes to onClick,
 * which notifies the optional OnCommonDialogClickListener and then dismisses the dialog. The
 * listener may be set at any time before a tap, because onClick reads it when the tap happens.
 */
package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private TextView otherContentText;
    private ImageView icon;
    private View dividerLine;
    private Button cancelButton, okButton;
    private RelativeLayout rootLayout;

    OnCommonDialogClickListener clickListener;
    private String title;
    private String content;
    private int iconResId;

    private String cancelText;
    private String confirmText;
    private boolean showCancel;
    /**
     * Only takes effect when the cancel button is hidden, where it stops a touch outside from
     * closing the dialog.
     */
    private boolean keepOnTouchOutside = false;

    private String otherContent;

    public CommonDialog(final Context context, String title, String content, int iconResId,
                        String cancelText, String confirmText, boolean showCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.iconResId = iconResId;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.showCancel = showCancel;
    }

    public CommonDialog(final Context context, String title, String content, int iconResId,
                        String cancelText, String confirmText, boolean showCancel, boolean keepOnTouchOutside) {
        super(context);
        this.title = title;
        this.content = content;
        this.iconResId = iconResId;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.showCancel = showCancel;
        this.keepOnTouchOutside = keepOnTouchOutside;
    }

    /**
     * Leaves cancelText and confirmText null, so both buttons keep the texts given by the layout.
     */
    public CommonDialog(final Context context, String title, String content,
                        int iconResId, boolean showCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.iconResId = iconResId;
        this.showCancel = showCancel;

    }

    public CommonDialog(final Context context, String title, String content,
                        String otherContent, int iconResId, String cancelText, String confirmText, boolean showCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.otherContent = otherContent;
        this.iconResId = iconResId;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.showCancel = showCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com);
        initView();
    }

    public void initView() {
        this.icon = (ImageView) findViewById(R.id.dc_dialog_icon);
        this.titleText = (TextView) findViewById(R.id.dc_dialog_txt_title);
        this.contentText = (TextView) findViewById(R.id.dc_dialog_txt_content);
        this.otherContentText = (TextView) findViewById(R.id.dc_dialog_txt_content_other);
        this.dividerLine = findViewById(R.id.dc_dialog_view_line_v);
        this.cancelButton = (Button) findViewById(R.id.dc_dialog_btn_cancel);
        this.okButton = (Button) findViewById(R.id.dc_dialog_btn_ok);

        // A view whose text argument fails StringUtils2.checkStringIsValid is set to GONE, so the
        // layout collapses around the missing part.
        if (StringUtils2.checkStringIsValid(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (StringUtils2.checkStringIsValid(content)) {
            this.contentText.setText(content);
        } else {
            this.contentText.setVisibility(View.GONE);
        }
        if (StringUtils2.checkStringIsValid(otherContent)) {
            this.otherContentText.setText(otherContent);
        } else {
            this.otherContentText.setVisibility(View.GONE);
        }
        // 如果没有传入icon，则隐藏控件
        try {
            // A value above 1 is loaded as the icon. Exactly 1 keeps the view visible with
            // whatever image the layout gives it, and 0 or a negative value hides it. If setting
            // the image throws, the icon is hidden instead.
            if (iconResId > 0) {
                if (iconResId >1 ) {
                    icon.setImageResource(iconResId);
                }
            } else {
                icon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            icon.setVisibility(View.GONE);
        }

        if (StringUtils2.checkStringIsValid(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (StringUtils2.checkStringIsValid(confirmText)) {
            okButton.setText(confirmText);
        }

        // In single-button mode the divider goes along with the cancel button. The ok button is
        // relabelled and restyled for the bottom corner, which overrides any confirmText applied
        // above.
        if (!showCancel) {
            cancelButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            okButton.setText("关闭");
            okButton.setBackgroundResource(R.drawable.selector_bg_gray_bottom_corner);
        }
        bindClickListeners();
        // With two buttons, an outside touch never closes the dialog; with one button it does,
        // unless keepOnTouchOutside is set.
        if (showCancel) {
            this.setCanceledOnTouchOutside(false);
        } else {
            this.setCanceledOnTouchOutside(true);
            if (keepOnTouchOutside) {
                this.setCanceledOnTouchOutside(false);
            }
        }
    }

    private void bindClickListeners() {
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so its callback executes while the dialog is still
        // showing. With no listener, either button simply closes the dialog.
        switch (v.getId()) {
            case R.id.dc_dialog_btn_cancel:
                if (clickListener != null) {
                    clickListener.onCancelClick();
                }
                dismiss();
                break;
            case R.id.dc_dialog_btn_ok:
                if (clickListener != null) {
                    clickListener.onConfirmClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnCommonDialogClickListener(OnCommonDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Callback for the two buttons. onCancelClick can only fire when showCancel was true, since
     * otherwise the cancel button is GONE and cannot be tapped.
     */
    public interface OnCommonDialogClickListener {
        public void onCancelClick();

        public void onConfirmClick();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
