/*
 * Builds the rows of a public message list. Each RemoteMessage gets an avatar, a name, an optional
 * picture, its text, a time and a tag icon. BaseRecyclerAdapter calls bindItemData, which casts
 * the holder and item and hands them to bindMessage. Clicks on the avatar, the content or picture,
 * and the delete button go to an optional listener along with the row's position. setDataList
 * replaces the list and refreshes every row.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.RemoteMessage;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.LiveRoomUtils;
import cn.brivarix.live.util.TimeUtils;

import java.util.List;

public class PubMessageAdapter extends BaseRecyclerAdapter {

	/**
	 * Stays null until setOnOperationListener is called; each click handler checks for null, so
	 * taps before then do nothing.
	 */
	private OnMessageOperationListener listener;

	public interface OnMessageOperationListener {
		void avatatCliclk(int position);

		void otherCliclk(int position);

		void onDeleteClick(int position);
	}

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object item, int position) {
		// The casts need every item in the data list to be a RemoteMessage and the holder to come
		// from onCreateContentViewHolder; anything else throws ClassCastException.
		bindMessage((MessageHolder) holder, (RemoteMessage) item, position);
	}

	public PubMessageAdapter(Context context) {
		super(context);
	}

	public void setOnOperationListener(OnMessageOperationListener listener) {
		this.listener = listener;
	}

	@Override
	public MessageHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the layout_ attributes on the row's root are not
		// applied.
		return new MessageHolder(inflater.inflate(R.layout.brivarix_item_pub_msg, null));
	}

	protected void bindMessage(MessageHolder holder, final RemoteMessage message, final int position) {
		// When the message belongs to the local user, the name and avatar come from the local
		// profile instead of the message fields.
		if (message.likedUid == LocalUser.getLocalUid()) {
			ImageLoader.get().loadImage(holder.avatarView, ((LocalUser) LocalUser.getLocalUser()).head, R.dimen.brivarix_px_79_w750, R.dimen.brivarix_px_79_w750);
			holder.nameView.setText(LocalUser.getLocalUser().nickname);
		} else {
			// An empty name falls back to the uid as text, so likedUid 1024 with no name shows
			// "1024".
			holder.nameView.setText(TextUtils.isEmpty(message.name) ? String.valueOf(message.likedUid) : message.name);
			ImageLoader.get().loadImage(holder.avatarView, message.avatar, R.dimen.brivarix_px_79_w750, R.dimen.brivarix_px_79_w750);
		}
		// Both branches set visibility because holders are recycled; otherwise a row without a
		// picture could keep the previous row's picture showing.
		if (TextUtils.isEmpty(message.firstImageUrl)) {
			holder.picView.setVisibility(View.GONE);
		} else {
			holder.picView.setVisibility(View.VISIBLE);
			ImageLoader.get().loadImage(holder.picView, message.firstImageUrl, R.dimen.brivarix_px_94_w750, R.dimen.brivarix_px_94_w750);
		}
		holder.tipsView.setText(message.msg);
		holder.timeView.setText(TimeUtils.getTimeShowString(message.time, true));
		// Listeners are replaced on every bind and capture the position at bind time. If items
		// shift without a rebind, a click reports the old index.
		holder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.avatatCliclk(position);
				}
			}
		});
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.otherCliclk(position);
				}
			}
		});
		// A picture tap reports the same event as a content tap.
		holder.picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.otherCliclk(position);
				}
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClick(position);
				}
			}
		});

		// Tag order: the tagurl image first (with brivarix_icon_level as the loader fallback),
		// then the level icon from LiveRoomUtils when it is not -1, then brivarix_icon_level for
		// authentication == 1, and otherwise the tag is hidden.
		if (!TextUtils.isEmpty(message.tagurl)) {
			holder.tagView.setVisibility(View.VISIBLE);
			ImageLoader.get().loadImage(holder.tagView, message.tagurl,
					R.dimen.brivarix_px_40_w750, R.dimen.brivarix_px_40_w750, R.drawable.brivarix_icon_level);
		} else {
			if (LiveRoomUtils.getLevelIcon(message.level) != -1) {
				holder.tagView.setVisibility(View.VISIBLE);
				// Passes an empty URL and gives the level icon resource as the last argument.
				ImageLoader.get().loadImage(holder.tagView, "",
						R.dimen.brivarix_px_40_w750, R.dimen.brivarix_px_40_w750, LiveRoomUtils.getLevelIcon(message.level));
			} else {
				if (message.authentication == 1) {
					holder.tagView.setVisibility(View.VISIBLE);
					ImageLoader.get().loadImage(holder.tagView, "",
							R.dimen.brivarix_px_40_w750, R.dimen.brivarix_px_40_w750, R.drawable.brivarix_icon_level);
				} else {
					// INVISIBLE rather than GONE keeps the tag's space, so the row layout does not
					// shift.
					holder.tagView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	public void setDataList(List dataList) {
		super.setDataList(dataList);
		// Rebinds every row after the list is replaced.
		super.notifyDataSetChanged();
	}


	/**
	 * Looks up the row views once. Every id must exist in brivarix_item_pub_msg, or binding throws
	 * on null.
	 */
	static class MessageHolder extends RecyclerView.ViewHolder {
		private ImageView avatarView, picView, tagView;
		private TextView nameView, timeView, tipsView;
		private RelativeLayout contentLayout;
		private Button deleteButton;

		public MessageHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.avatar);
			picView = (ImageView) itemView.findViewById(R.id.pic);
			nameView = (TextView) itemView.findViewById(R.id.name);
			timeView = (TextView) itemView.findViewById(R.id.time);
			tipsView = (TextView) itemView.findViewById(R.id.tips);
			contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);
			deleteButton = (Button) itemView.findViewById(R.id.btn_del);
			tagView = (ImageView) itemView.findViewById(R.id.tag);
		}
	}
}
