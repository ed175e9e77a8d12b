/*
 * Shows a free-gift offer from a FreeGiftResp: the amount to collect, a total count and a
 * remaining count. The close icon is the only control. The data can come from the constructor, in
 * which case it is bound in onCreate, or later through setShowInfo.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.resp.FreeGiftResp;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;

public class FreeGiftDialog extends WindowSizedDialog implements View.OnClickListener {

    private ImageView closeView;
    private TextView awardView;
    private TextView totalView;
    private TextView leftView;

    private FreeGiftResp gift;

    public FreeGiftDialog(Context context, FreeGiftResp gift) {
        super(context, R.style.brivarix_DialogStyleBottom);
        this.gift = gift;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_freegift);
        initView();
        if (gift != null) {
            bindData(gift);
        }
    }

    private void initView() {
        closeView = (ImageView) findViewById(R.id.iv_close);
        awardView = (TextView) findViewById(R.id.tv_award);
        totalView = (TextView) findViewById(R.id.tv_total);
        leftView = (TextView) findViewById(R.id.tv_left);

        closeView.setOnClickListener(this);
    }

    /**
     * bindData writes to views created in initView, so this only updates the screen after onCreate
     * has run. A null gift is ignored and the old text is kept.
     */
    public void setShowInfo(FreeGiftResp gift) {
        this.gift = gift;
        if (gift != null) {
            bindData(gift);
        }
    }

    private void bindData(FreeGiftResp resp) {
        // The %d placeholder needs dia_inrc to be an integer type; the value is placed inside a
        // fixed label.
        awardView.setText(String.format("免费领取 %d 爱钻", resp.dia_inrc));
        totalView.setText(String.valueOf(resp.dia_total_cnt));
        leftView.setText(String.valueOf(resp.dia_remain_cnt));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public int windowWidth() {
        // The width is the brivarix_px_480_w750 dimension resource, converted to whole pixels.
        return mContext.getResources().getDimensionPixelSize(R.dimen.brivarix_px_480_w750);
    }
}
