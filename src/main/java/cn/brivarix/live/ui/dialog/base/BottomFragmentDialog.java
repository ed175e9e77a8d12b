package cn.brivarix.live.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import cn.brivarix.live.R;

/**
 * Live-room panel that slides up from the bottom and hosts one of the message fragments (the
 * same fragments the full-screen message activities host). The live room keeps one instance,
 * shows it again and again, and learns about its dismissal through setOnDismissListener.
 */
public abstract class BottomFragmentDialog extends DialogFragment {

    /**
     * Held only in memory. After the fragment is recreated it is null until set again.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The fragment shown in the panel; called each time the panel's view is built.
     */
    protected abstract Fragment createContent();

    /**
     * Height of the panel's window; WRAP_CONTENT lets the hosted fragment size itself.
     */
    protected int windowHeight() {
        return getResources().getDimensionPixelSize(R.dimen.brivarix_px_572_w750);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called here, before the dialog is created, or it has no effect on this
        // instance.
        setStyle(STYLE_NO_TITLE, R.style.brivarix_DialogStyleBottom);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        // The child fragment is added into this id, and every subclass uses the same container id.
        content.setId(R.id.container_p2p_msg_list);
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore, the child fragment manager already holds the content. Adding again
        // would stack a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.container_p2p_msg_list) == null) {
            // Allowing state loss avoids an exception when the view is built after state was
            // saved. The add may then be lost.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container_p2p_msg_list, createContent())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Set on every start, once the window exists, so the subclass height and bottom
            // placement apply on each show.
            lp.height = windowHeight();
            window.setAttributes(lp);
            // Resizes the panel so the input box stays above the soft keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Closes the soft keyboard opened from the panel's input box, if any.
     */
    public void hideSoftInput() {
        View view = getView();
        // Falls back to the dialog's decor view when the fragment view is already gone but the
        // window remains.
        if (view == null && getDialog() != null && getDialog().getWindow() != null) {
            view = getDialog().getWindow().getDecorView();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
