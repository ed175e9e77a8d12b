/*
 * Shows recharge options. Each RechargeInfoItem shows its coin amount and a button with the
 * formatted price. Tapping the row or the button passes the item to the listener, and only a row
 * tap also reports the charge_range_select event with the amount. Each row gets a fixed height
 * from a dimension resource.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.resp.RechargeInfoItem;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.util.PriceUtils;

public class RechargeAdapter extends BaseRecyclerAdapter {
	/**
	 * Pixel height read once from a dimension resource and applied to every inflated row.
	 */
	private final int itemHeight;
	private OnRechargeItemClickListener listener;

	public RechargeAdapter(Context context) {
		super(context);
		itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
	}

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object item, int position) {
		bindRecharge((RechargeHolder) holder, (RechargeInfoItem) item, position);
	}

	/**
	 * The event is reported only when a listener is set, and only for row taps; the button handler
	 * below does not report it.
	 */
	private void setItemClick(View itemView, final RechargeInfoItem item) {
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rechargeItemClick(item);
					EventReport.onEvent(context, "charge_range_select", String.valueOf(item.amount));
				}
			}
		});

	}

	protected void bindRecharge(RechargeHolder holder, final RechargeInfoItem item, int position) {
		// Adds a trailing space after the amount, so 60 shows as "60 ".
		holder.coinView.setText(String.valueOf(item.amount) + " ");
		setItemClick(holder.itemView, item);
		// The string resource must contain one format placeholder, which receives PriceUtils'
		// short price text.
		String sp = String.format(context.getString(R.string.brivarix_recharge_renminbi), PriceUtils.getPriceStrShort(item.price));
		holder.rechargeButton.setText(sp + "");
		holder.rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rechargeItemClick(item);
				}
			}
		});

	}

	@Override
	public RechargeHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.brivarix_item_recharge_money, null, false);
		// Sets explicit layout params because inflation without a parent leaves the root with
		// none. Width fills the list and height is itemHeight.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		return new RechargeHolder(view);
	}

	public void setRechangeClickListener(OnRechargeItemClickListener listener) {
		this.listener = listener;
	}

	public static class RechargeHolder extends RecyclerView.ViewHolder {
		private View itemView;
		private TextView coinView;
		private TextView extrasView;
		private Button rechargeButton;

		public RechargeHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			coinView = (TextView) itemView.findViewById(R.id.tv_recharge_coin);
			rechargeButton = (Button) itemView.findViewById(R.id.btn_recharge_money);
			extrasView = (TextView) itemView.findViewById(R.id.tv_extras);
		}
	}


	public interface OnRechargeItemClickListener {
		void rechargeItemClick(RechargeInfoItem item);
	}
}
