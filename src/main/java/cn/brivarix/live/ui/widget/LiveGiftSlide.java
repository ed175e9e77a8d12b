/*
 * Hosts the gift panel list and a record panel that slides horizontally. Child views are looked up
 * in onFinishInflate, so the class expects to be inflated from XML containing those ids. A tap on
 * the record label flips expanded and animates the container and the label by translationX. When
 * the list reports a new size, slideRecord re-offsets the collapsed panel by that width.
 * setVisibility is ignored while the adapter holds no items.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.GiftPanelAdapter;
import cn.brivarix.live.bean.resp.GiftPanel;
import cn.brivarix.live.constants.EventReport;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.LinkedList;

public class LiveGiftSlide extends RelativeLayout implements View.OnClickListener, GiftSlideListView.OnSizeChangeListener {

	private GiftPanelAdapter adapter;
	private GiftSlideListView slideList;

	private ImageView recordIcon;
	private View recordLayout;
	private FrameLayout recordContainer;

	private boolean expanded = false;
	
	public LiveGiftSlide(Context context) {
		this(context, null);
	}

	public LiveGiftSlide(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveGiftSlide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		bindListeners();
	}

	private void initViews() {
		adapter = new GiftPanelAdapter(getContext());
		slideList = (GiftSlideListView) findViewById(R.id.brivarix_lv_gift_items);
		slideList.setAdapter(adapter);
		recordContainer = (FrameLayout) findViewById(R.id.brivarix_gift_record_container);
		recordIcon = (ImageView) findViewById(R.id.brivarix_iv_gift_record);
		recordLayout = findViewById(R.id.brivarix_ll_gift_record);
	}

	private void bindListeners() {
		recordLayout.setOnClickListener(this);
		slideList.setOnSizeChangeListener(this);
	}

	/**
	 * Acts only while the label is shifted right (the collapsed state). The container moves by the
	 * full width and the label by half, e.g. w = 400 gives 400 and 200. measure(0, 0) passes
	 * UNSPECIFIED specs.
	 */
	private void slideRecord(int width) {
		if (recordLayout.getTranslationX() > 0) {
			recordContainer.measure(0, 0);
			recordContainer.setTranslationX(width);
			recordLayout.setTranslationX(width / 2f);
		}
	}

	public void addGiftPanels(LinkedList<GiftPanel> giftPanels) {
		adapter.setDataList(giftPanels);
	}
	
	public void clearGiftPanels() {
		if(adapter != null) {			
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		EventReport.onEvent(getContext(), "liveroom_giftrecord_click");
		expanded = expanded ? false : true;
		animateSlide(expanded);
	}

	/**
	 * Expanding slides the container from its measured width to 0 and the label from half its own
	 * width to 0; collapsing runs the reverse. Both use measured widths, so a measure pass must
	 * have happened first.
	 */
	private void animateSlide(boolean expanded) {
		int containerWidth = recordContainer.getMeasuredWidth();
		int labelRightMargin = recordLayout.getMeasuredWidth() / 2;
		AnimatorSet as = new AnimatorSet();
		PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX",
				expanded ? containerWidth : 0f, expanded ? 0f : containerWidth);
		ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(recordContainer, holder);

		PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationX",
				expanded ? labelRightMargin : 0f, expanded ? 0f : (labelRightMargin));
		ObjectAnimator oa2 = ObjectAnimator.ofPropertyValuesHolder(recordLayout, holder2);

		as.setDuration(100);
		as.setInterpolator(new LinearInterpolator());
		as.playTogether(oa, oa2);

		as.start();
	}

	@Override
	public void setVisibility(int visibility) {
		// Calls pass through before the adapter exists or while it has items; with an empty
		// adapter the call is dropped and the current visibility stays.
		if (adapter == null || adapter.getCount() != 0) {
			super.setVisibility(visibility);
		}
	}

	@Override
	public void onSizeChange(int w, int h) {
		slideRecord(w);
	}

}
