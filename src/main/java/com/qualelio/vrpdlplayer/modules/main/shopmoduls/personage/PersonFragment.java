/*
 * Personal-centre fragment whose icons and rows each open another activity. onCreateView inflates
 * the layout, initViews looks up the views, and setListeners then registers the fragment as their
 * one click listener, so onClick picks the target screen by view id.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class PersonFragment extends Fragment implements View.OnClickListener {
	private ImageView pendingPaymentIcon, receiptIcon, allOrdersIcon;
	private LinearLayout addressLayout, serviceLayout;

	private void setListeners() {
		// initViews must have run first, or these fields are still null.
		pendingPaymentIcon.setOnClickListener(this);
		receiptIcon.setOnClickListener(this);
		allOrdersIcon.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
	}

	private void initViews(View v) {
		Toobar toobar = (Toobar) v.findViewById(R.id.toobar);
		toobar.setTitle("个人中心");
		toobar.setLeftImage(R.drawable.back_icon);
		toobar.setOnLeftBarBtnClickListener(new PersonBackListener(this));

		pendingPaymentIcon = (ImageView) v.findViewById(R.id.pending_payment_icon);
		receiptIcon = (ImageView) v.findViewById(R.id.receipt_icon);
		allOrdersIcon = (ImageView) v.findViewById(R.id.allorders_icon);
		addressLayout = (LinearLayout) v.findViewById(R.id.receipt_address_layout);
		serviceLayout = (LinearLayout) v.findViewById(R.id.service_layout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each case chooses one destination activity; the intent is started once after the switch.
		switch (v.getId()) {
		case R.id.pending_payment_icon:
			intent = new Intent(getActivity(), PendingPaymentActivity.class);
			break;
		case R.id.receipt_icon:
			intent = new Intent(getActivity(), ReceiptOfGoodsActivity.class);
			break;
		case R.id.allorders_icon:
			intent = new Intent(getActivity(), AllOrderActivity.class);
			break;
		case R.id.receipt_address_layout:
			// Sets the shared static mode to 0, edit mode per ReceiptAddressActivity's field
			// comment, before the launch, so selectAddress there only records a pick and does not
			// start the checkout path.
			ReceiptAddressActivity.selectMode=0;
			intent = new Intent(getActivity(), ReceiptAddressActivity.class);
			break;
		case R.id.service_layout:
			intent = new Intent(getActivity(), ServiceCentreActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns this view and the framework adds it
		// to the container.
		View v = inflater.inflate(R.layout.persen_fagment, container, false);
		initViews(v);
		setListeners();
		return v;
	}
}
