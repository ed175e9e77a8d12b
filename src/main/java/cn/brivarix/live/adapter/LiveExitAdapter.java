/*
 * Shows recommended live rooms as head images. Each tap first calls the optional listener with the
 * holder's position, then opens PlayActivity for that room and reports the position as an event.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.PlayActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.bean.LiveRoom;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.AppUtils;

public class LiveExitAdapter extends BaseRecyclerAdapter {

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
		// Every item is cast to LiveRoom and every holder to LiveExitViewHolder, so the list must
		// hold only rooms.
		bindRecommend((LiveExitViewHolder) holder, (LiveRoom)data, position);
	}

	public LiveExitAdapter(Context context) {
		super(context);
	}
	
	@Override
	public LiveExitViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a root, so the item gets no parent layout params from inflation.
		View v = inflater.inflate(R.layout.brivarix_item_play_exit_recommend, null, false);
		LiveExitViewHolder holder = new LiveExitViewHolder(v);
		return holder;
	}
	
	public class LiveExitViewHolder extends BaseViewHolder{
		ImageView headImage;
		
		public LiveExitViewHolder(View itemView) {
			super(itemView);
			// findViewById here comes from BaseViewHolder, not from the item view.
			headImage = (ImageView)findViewById(R.id.iv_item_recommend_head);
		}
	}
	
	protected void bindRecommend(final LiveExitViewHolder holder, final LiveRoom room, int position){
		ImageLoader.get().loadImage(holder.headImage, room.head);
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional and runs before navigation. Its position comes from
				// getPosition at click time, not from the bind-time argument.
				if (recommendListener != null){
					recommendListener.OnRecommendItemClick(holder.getPosition(), v);
				}
				LivePlayExtras extras = new LivePlayExtras(room);
                AppUtils.launchApp(context, PlayActivity.getStartActIntent(context, extras));
                EventReport.onEvent(context, "broadcastingend_room_click", "position:" + holder.getPosition());
			}
		});
	}
	
	/**
	 * Set through setOnLiveExitRecommendListener; while it is null, clicks skip the callback.
	 */
	private OnRecommendItemClickListener recommendListener;
	
	public void setOnLiveExitRecommendListener(OnRecommendItemClickListener listener){
		recommendListener = listener;
	}

	public interface OnRecommendItemClickListener {
		public void OnRecommendItemClick(int position, View view);
		
	}
}
