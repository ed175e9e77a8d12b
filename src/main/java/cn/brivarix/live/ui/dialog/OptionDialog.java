package cn.brivarix.live.ui.dialog;

import android.content.Context;

/**
 * Bottom list of actions (copy, delete, save ...) with a cancel button; see
 * {@link ConnectMicOptionDialog#setItems(String[], android.content.DialogInterface.OnClickListener)}.
 */
public class OptionDialog extends ConnectMicOptionDialog {

    /**
     * Adds nothing to the parent; items come from setItems.
     */
    public OptionDialog(Context context) {
        super(context);
    }
}
