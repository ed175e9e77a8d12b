/*
 * Lets the logged-in user confirm a cash withdrawal. onCreate fills the amount and account given
 * to the constructor into text views, and onClick validates them. It then sends the amount, scaled
 * by 100 to an int, through NetWorkWarpper.cashCommit and closes the dialog. The request result
 * reaches the optional CashDialogListener later, after the dialog has already been dismissed. When
 * no local user exists, only a toast is shown and the views stay unbound.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.CashPreResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

public class CashDialog extends WindowSizedDialog implements View.OnClickListener {

    private TextView cashNumView;
    private TextView accountView;
    private Button confirmButton;
    private CashDialogListener listener;

    private User user;
    private String account;
    private String cashAmount;


    public CashDialog(Context context,String account,String cashAmount) {
        super(context);
        this.account = account;
        this.cashAmount = cashAmount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_myincome_cash);
        // The user is read once here, and onClick relies on it being non-null when it sends
        // user.uid.
        user = LocalUser.getLocalUser();
        initView();
    }

    private void initView() {
        // Returning early leaves confirmButton without a click listener, so no request can be sent
        // without a logged-in user.
        if (user == null) {
            ToastUtils.showShort(mContext, R.string.brivarix_user_unlogin);
            return;
        }

        cashNumView = (TextView) findViewById(R.id.tv_cash_num);
        accountView = (TextView) findViewById(R.id.tv_account);
        confirmButton = (Button) findViewById(R.id.sb_cash_ok);
        confirmButton.setOnClickListener(this);

        accountView.setText(account);
        cashNumView.setText(cashAmount);
    }

    /**
     * Checks the amount first and the account second. An empty amount counts as 0, so any amount
     * below 100, such as 0 or 99.5, shows the minimum-amount toast and the account is not checked
     * at all. Only when both checks pass does it return true.
     */
    private boolean validate() {
        boolean validate = false;

        String numText = cashNumView.getText().toString();
        double value = TextUtils.isEmpty(numText) ? 0 : Double.valueOf(numText);
        if (value < 100) {
            ToastUtils.showShort(mContext, R.string.brivarix_dlg_cash_failed_100);
        } else if (TextUtils.isEmpty(accountView.getText())) {
            ToastUtils.showShort(mContext, R.string.brivarix_dlg_cash_failed_account);
        }else {
            validate = true;
        }
        return validate;
    }

    @Override
    public void onClick(View v) {
        if (validate()) {
            // The amount is multiplied by 100 and rounded to the nearest cent, e.g. 150 becomes 15000.
            int value = (int) Math.round(Double.valueOf(cashNumView.getText().toString()) * 100);
            NetWorkWarpper.cashCommit(user.uid, value, new HttpHandler<CashPreResp>() {
                @Override
                public void onSuccess(ServerTip serverTip, CashPreResp resp) {
                    // On success the server's own toast text from the response is shown before the
                    // listener is asked to refresh.
                    ToastUtils.showShort(mContext, resp.toast);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }

                @Override
                public void onFailure(ServerTip serverTip) {
                    // The base handler's failure handling runs first, then the optional listener
                    // is told about the failure.
                    super.onFailure(serverTip);
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            });
            // The dialog closes as soon as the request is started, without waiting for its result.
            dismiss();
        }
    }

    public void setOnRefreshListener(CashDialogListener listener) {
        this.listener = listener;
    }

    public interface CashDialogListener {
        void onRefresh();

        void onFailure();
    }
}
