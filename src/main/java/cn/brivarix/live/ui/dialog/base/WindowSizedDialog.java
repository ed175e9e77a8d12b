/*
 * A dialog base that resizes its window each time it is shown and started: width comes from
 * windowWidth, a dimension resource, and height from windowHeight, which wraps content. Subclasses
 * change the size by overriding those two methods, and a touch outside the dialog cancels it.
 */
package cn.brivarix.live.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import cn.brivarix.live.R;
import cn.brivarix.live.util.Logger;

public class WindowSizedDialog extends Dialog {
	
	protected Context mContext;
	
	public WindowSizedDialog(Context context) {
		this(context, R.style.brivarix_dialog);
	}
	
	public WindowSizedDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		adjustWindowSize();
	}
	
	@Override
	public void show() {
		adjustWindowSize();
		super.show();
	}
	
	private void adjustWindowSize(){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = windowWidth();
		lp.height = windowHeight();
		// A failure while applying the size is only logged, so showing the dialog carries on.
		try {
			getWindow().setAttributes(lp);
		} catch (Throwable t) {
			Logger.e(t);
		}	
	}

	public int windowWidth() {
		return mContext.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_580_w750);
	}
	
	public int windowHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}
	
}
