/*
 * Upgrade prompt whose setters only store the title, message, button labels and listeners in
 * fields. initData copies them into the views during onCreate, so the setters take effect only if
 * they run before the dialog is first shown. Either button runs its optional listener and then
 * dismisses the dialog. setForceUpdate hides the negative button and its separator, leaving the
 * positive button as the only choice.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.StringUtils;

public class UpdateDialog extends WindowSizedDialog implements View.OnClickListener{

    private TextView mTvTitle;
    private TextView mTvUnbindMessage;
    private TextView mTvUnbindOk;
    private TextView mTvUnbindCancel;
     View mLineSep;

    /**
     * Default texts, used when the matching setter never runs.
     */
    private String title = "升级提醒";
    private String message = "";
    private String posBtnString = "确定升级";
    private String negBtnString= "下次再说";
    private boolean fourceUpdate = false;

    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_update);
        initView();
        initData();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvUnbindMessage = (TextView) findViewById(R.id.tv_content);
        mTvUnbindOk = (TextView) findViewById(R.id.tv_unbind_ok);
        mTvUnbindCancel = (TextView) findViewById(R.id.tv_unbind_cancel);
        mLineSep = findViewById(R.id.line_sep);
    }

    private void initData() {
        mTvTitle.setText(title);
        mTvUnbindMessage.setText(message);
        // Button labels go through StringUtils.isNotEmpty here; a label that check rejects leaves
        // the text from the layout.
        if(StringUtils.isNotEmpty(posBtnString)){
            mTvUnbindOk.setText(posBtnString);
        }
        if(StringUtils.isNotEmpty(negBtnString)){
            mTvUnbindCancel.setText(negBtnString);
        }
        mTvUnbindOk.setOnClickListener(this);
        mTvUnbindCancel.setOnClickListener(this);
        // Forced mode removes the cancel button and the separator line next to it.
        if(fourceUpdate){
            mTvUnbindCancel.setVisibility(View.GONE);
            mLineSep.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(int messageResId) {
        // The resource is resolved right away through mContext and then stored like any plain
        // string.
        String message = mContext.getString(messageResId);
        setMessage(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Uses the brivarix_ok_text string resource as the button label; the negative overload below
     * uses brivarix_cancel_text the same way.
     */
    public void setPositiveButton(final View.OnClickListener listener) {
        setPositiveButton(R.string.brivarix_ok_text, listener);
    }

    public void setPositiveButton(int messageResId,final View.OnClickListener listener) {
        String text = mContext.getResources().getString(messageResId) ;
        setPositiveButton(text,listener);
    }

    public void setPositiveButton(String text,final View.OnClickListener listener) {
        mPositiveListener = listener;
        posBtnString = text;
    }

    public void setNegativeButton(final View.OnClickListener listener) {
        setNegativeButton(R.string.brivarix_cancel_text, listener);
    }

    public void setNegativeButton(int messageResId,final View.OnClickListener listener) {
        String text = mContext.getString(messageResId);
        setNegativeButton(text,listener);
    }

    public void setNegativeButton(String text,final View.OnClickListener listener) {
        mNegativeListener = listener;
        negBtnString = text;
    }


    /**
     * Nothing turns forced mode off again on the same instance, and it must be set before onCreate
     * to have any effect.
     */
    public void setForceUpdate() {
        fourceUpdate = true;
    }


    /**
     * The listener runs first and the dialog is then dismissed for both buttons, so listeners do
     * not need to dismiss it themselves.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_unbind_ok) {
            if (mPositiveListener != null) {
                mPositiveListener.onClick(v);
            }
        } else if (id == R.id.tv_unbind_cancel) {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(v);
            }
        }
        dismiss();
    }
}
