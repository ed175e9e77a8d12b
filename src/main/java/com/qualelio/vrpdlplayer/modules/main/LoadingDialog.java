/*
 * Shows a small progress dialog. Once the base AlertDialog has created itself, the window is sized
 * to 180 by 100 dp converted to pixels and given a transparent background, and its content is
 * replaced by the dialog_progress layout. The three constructors only pass their arguments on to
 * AlertDialog.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.DensityUtils;

public class LoadingDialog extends AlertDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);

	}

	public LoadingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setLayout(DensityUtils.dip2px(getContext(), 180), DensityUtils.dip2px(getContext(), 100));
		// A color of 0 is fully transparent, so only the progress layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		FrameLayout contentFrame = (FrameLayout) findViewById(android.R.id.custom);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View progressView = inflater.inflate(R.layout.dialog_progress, null);
		setContentView(progressView);
	}

}
