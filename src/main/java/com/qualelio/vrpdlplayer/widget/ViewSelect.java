package com.qualelio.vrpdlplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualelio.vrpdlplayer.R;

public class ViewSelect extends LinearLayout {

	/**
	 * The public fields let callers change the images directly, and doing so bypasses the selected
	 * flag.
	 */
	public ImageView selectIndicator;
	public	ImageView settingImage;
	public boolean selected=false;
	

	public ViewSelect(Context context) {
		this(context,null);
	}
	public ViewSelect(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		View view=View.inflate(context, R.layout.item_view_select, this);
		settingImage=(ImageView) view.findViewById(R.id.setimage);
		selectIndicator=(ImageView)view.findViewById(R.id.selectImage);
	};
	public void setImage(int resid){
		settingImage.setImageResource(resid);
	}
	/**
	 * Changes only the indicator picture; selected stays as it was.
	 */
	public void selectImage(int resid){
		selectIndicator.setImageResource(resid);
	}
	/**
	 * The indicator image and selected are updated together, so this method and unSelectButton are
	 * the only calls that keep them in agreement.
	 */
	public void selectButton(){
		selectIndicator.setImageResource(R.mipmap.xuanzhong);
		selected=true;
	}
	public void unSelectButton(){
		selectIndicator.setImageResource(R.mipmap.weixuanzhong);
		selected=false;
	}

}
