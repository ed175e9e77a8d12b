/*
 * Shows a two-button confirmation dialog built from a layout resource. The confirm button notifies
 * an optional OnBlackListener and then closes the dialog, while the cancel button only closes it.
 * The listener can be given to the constructor or set later through setOnBlackListener, and it may
 * stay null.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.brivarix.live.R;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;

public class BlackListDialog extends WindowSizedDialog implements View.OnClickListener {

    private Button cancelButton;
    private Button blackButton;

    private OnBlackListener listener;

    public BlackListDialog(Context context) {
        super(context);
    }

    public BlackListDialog(Context context, OnBlackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_black);
        bindViews();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById looks up views inside the
     * content that was just set.
     */
    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        blackButton = (Button) findViewById(R.id.btn_black);

        cancelButton.setOnClickListener(this);
        blackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_black) {
            // The listener is called before dismiss, so its callback runs while the dialog is
            // still showing.
            if (listener != null) {
                listener.onBlack();
            }
            dismiss();
        }
    }

    public void setOnBlackListener(OnBlackListener listener) {
        this.listener = listener;
    }

    public interface OnBlackListener {
        void onBlack();
    }
}
