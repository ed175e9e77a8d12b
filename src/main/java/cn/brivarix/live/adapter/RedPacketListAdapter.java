/*
 * Shows who grabbed a red packet, with avatar, nickname, level and grabbed amount. The local
 * user's row prefers the locally stored avatar when one exists and colors the amount with the
 * selected text color; other rows use the item's avatar and the normal color.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.RedpacketUserItem;
import cn.brivarix.live.ui.widget.NewLevelView;
import cn.brivarix.live.util.AvatarUtils;
import cn.brivarix.live.util.StringUtils;

public class RedPacketListAdapter extends BaseRecyclerAdapter {

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object item, int position) {
		bindRedpacket((RedpacketViewHolder) holder, (RedpacketUserItem) item, position);
	}

	public RedPacketListAdapter(Context context) {
		super(context);
	}

	protected void bindRedpacket(RedpacketViewHolder holder, RedpacketUserItem item, int position) {
		// The local avatar is used only when the row is the local user's and that avatar is
		// non-empty; in every other case item.head is used.
		String head = AvatarUtils.getLocalAvatar();
		boolean where = LocalUser.isLocal(item.uid) && !TextUtils.isEmpty(head);
		if (!where) {
			head = item.head;
		}
		// Clears the recycled bitmap so an old avatar does not show while the new one loads.
		holder.avatarView.setImageBitmap(null);
		// With no avatar URL the default avatar drawable is shown and no load starts.
		if (StringUtils.isEmpty(head)) {
			holder.avatarView.setImageResource(R.drawable.brivarix_icon_default_avatar);
		} else {
			getImageLoader().loadAvatar(holder.avatarView, head, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);
		}
		holder.nameView.setText(item.nickname);
		// Both branches set the same text; only the color marks the local user's row.
		if (LocalUser.isLocal(item.uid)) {
			// %d needs an integral grab value, otherwise String.format throws
			// IllegalFormatConversionException.
			holder.incomeView.setText(String.format("%d爱钻", item.grab));
			holder.incomeView.setTextColor(context.getResources().getColor(R.color.brivarix_text_selected_color));
		} else {
			holder.incomeView.setText(String.format("%d爱钻", item.grab));
			holder.incomeView.setTextColor(context.getResources().getColor(R.color.brivarix_text_normal_color));
		}
		holder.levelView.setLevel(item.level);
	}


	@Override
	public RedpacketViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent and with no layout params set here.
		View view = inflater.inflate(R.layout.brivarix_redpacket_list_item, null, false);
		return new RedpacketViewHolder(view);
	}


	public static class RedpacketViewHolder extends RecyclerView.ViewHolder {

		public ImageView avatarView;
		public TextView nameView;
		public NewLevelView levelView;
		public TextView incomeView;


		public RedpacketViewHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
			nameView = (TextView) itemView.findViewById(R.id.tv_nickname);
			levelView = (NewLevelView) itemView.findViewById(R.id.tv_level);
			incomeView = (TextView) itemView.findViewById(R.id.tv_income);
		}
	}
}
