/*
 * Bottom-styled dialog with a close icon and a clickable background image. Tapping the image
 * dismisses the dialog and then calls onClickDownLoad on the listener, while the close icon only
 * dismisses. Touches outside the dialog are ignored, so only these two views close it.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;

public class DownloadDialog extends WindowSizedDialog implements View.OnClickListener {

    private ImageView closeView;

    private ImageView bgView;

    OnDownloadClickListener listener;

    public DownloadDialog(Context context,OnDownloadClickListener listener) {
        super(context, R.style.brivarix_DialogStyleBottom);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivarix_dialog_home_floatbtn);
        initView();
        // Set after the views are wired, so a tap outside the dialog cannot close it without one
        // of the two choices.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        closeView = (ImageView) findViewById(R.id.iv_close);
        bgView = (ImageView) findViewById(R.id.iv_bg);
        closeView.setOnClickListener(this);
        bgView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {


        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_bg) {
            dismiss();
            if(listener != null){
                listener.onClickDownLoad();
            }
        }
    }



    @Override
    public int windowWidth() {
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the width follows the content
        // instead of the screen.
        return -2;
    }


    public interface OnDownloadClickListener{
        void onClickDownLoad();
    }


}
