package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.database.LiveMessage;
import cn.brivarix.live.database.LiveMessageManager;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.TimeUtils;

import com.tubb.smrv.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class P2pMsgListAdapter extends BaseRecyclerAdapter {

	private DelCallback delCallback;
	private BlackCallback blackCallback;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private Calendar calendar = Calendar.getInstance();

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object data, final int position) {
		bindContactItem((BaseViewHolder) holder, (RecentContactAndSessionInfo) data, position);
	}


	public P2pMsgListAdapter(Context context) {
		super(context);
	}

	public void setOnDelCallBack(DelCallback callback) {
		delCallback = callback;
	}

	public void setOnBlackCallBack(BlackCallback callback) {
		blackCallback = callback;
	}

	/**
	 * The position is captured at bind time and passed to the delete and block callbacks as it
	 * stood then.
	 */
	protected void bindContactItem(BaseViewHolder baseHolder, final RecentContactAndSessionInfo info, final int
			position) {
		ContactViewHolder holder = (ContactViewHolder) baseHolder;
		if (info != null) {
			holder.itemView.setTag(info);

			SwipeMenuLayout sml = (SwipeMenuLayout) holder.itemView;

			// 设置头像
			if (StringUtils.isEmpty(info.sessionInfo.head)) {
				holder.avatarView.setImageResource(R.drawable.brivarix_icon_default_avatar);
			}
			else
				ImageLoader.get().loadImage(holder.avatarView, info.sessionInfo.head, R.dimen
						.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);

			// 设置用户名
			holder.nicknameView.setText(info.sessionInfo.nickname);
			// The system account's row shows the newest local live message instead of the
			// contact's last message. Its badge adds the tagged unread count to the contact's
			// unread count. Swiping is disabled and the method returns early, so no delete or
			// block buttons are bound for this row.
			if (info.sessionInfo.netid.equals(ConfigFromServer.get().sysnetid)) {
				List<LiveMessage> liveMessages = LiveMessageManager.getInstance().getLatestMessage(
						((LocalUser) LocalUser.getLocalUser()).uid, 10000L);
				if (liveMessages != null && liveMessages.size() > 0) {
					String body = liveMessages.get(0).getBody();
					long createtime = liveMessages.get(0).getCreatetime();
					if (StringUtils.isNotEmpty(body)) {
						holder.contentView.setText(Html.fromHtml(body));
					}
					String time = TimeUtils.getTimeShowString(createtime, true);
					holder.dateView.setText(time);
					int unreadNum = info.contact.getUnreadCount();
					int totalNum = unreadNum + MessageTagUtil.getUnreadCount();
					holder.unreadView.setVisibility(totalNum > 0 ? View.VISIBLE : View.GONE);
					holder.unreadView.setText(formatUnreadCount(totalNum));
				}
				else {
					holder.contentView.setText("");
					holder.dateView.setText("");
					holder.unreadView.setVisibility(View.GONE);
				}
				sml.setSwipeEnable(false);
				return;
			}

			// 设置最近联系人的消息
			if (StringUtils.isNotEmpty(info.contact.getContent())) {
				String content = info.contact.getContent();
				// 屏蔽礼物消息
				if (content.contains("我送了一个[") && content.contains("]给你")) {
					content = "[礼物消息]";
				}
				holder.contentView.setText(content);
			}

			// 设置时间
			String time = TimeUtils.getTimeShowString(info.contact.getTime(), true);
			holder.dateView.setText(time);

			// The string "1970-01-01" is what a zero timestamp formats to, so the date is hidden.
			if (!TextUtils.isEmpty(time) && time.equals("1970-01-01")) {
				holder.dateView.setVisibility(View.GONE);
			}
			else {
				holder.dateView.setVisibility(View.VISIBLE);
			}
			// 设置未读消息数目
			int num = info.contact.getUnreadCount();
			holder.unreadView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			holder.unreadView.setText(formatUnreadCount(num));

			sml.setSwipeEnable(true);
			sml.setOpenInterpolator(new BounceInterpolator());
			sml.setCloseInterpolator(new BounceInterpolator());
			holder.delButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (delCallback != null) {
						delCallback.onDelCall(info, position);
					}

				}
			});

			holder.blackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (blackCallback != null) {
						blackCallback.onBlackCall(info, position);
					}

				}
			});
		}
		else {
			holder.itemView.setTag(null);
		}
	}

	/**
	 * Returns null when the position is out of range or the entry lacks a contact; the error is
	 * logged.
	 */
	public String getId(int position) {
		String id = null;
		try {
			RecentContactAndSessionInfo info = (RecentContactAndSessionInfo) getDataList().get(position);
			id = info.contact.getContactId();
		} catch (Throwable tr) {
			Logger.e(tr);
		}
		return id;
	}


	@Override
	public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int
			viewType) {
		return new ContactViewHolder(inflater.inflate(R.layout.brivarix_item_recent_contact, null));
	}


	private class ContactViewHolder extends BaseViewHolder {
		ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
		TextView nicknameView = (TextView) findViewById(R.id.tv_nickname);
		Button delButton = (Button) findViewById(R.id.btn_del);
		Button blackButton = (Button) findViewById(R.id.btn_black);
		TextView unreadView = (TextView) findViewById(R.id.tv_unread);
		TextView contentView = (TextView) findViewById(R.id.tv_content);
		TextView dateView = (TextView) findViewById(R.id.tv_date);

		private ContactViewHolder(View itemView) {
			super(itemView);
		}

	}


	public interface DelCallback {
		public void onDelCall(RecentContactAndSessionInfo info, int
				position);
	}


	public interface BlackCallback {
		public void onBlackCall(RecentContactAndSessionInfo info, int
				position);
	}

	/**
	 * The badge is capped at two digits. For example, 150 unread shows as "99".
	 */
	private String formatUnreadCount(int unreadCount) {
		return String.valueOf(Math.min(unreadCount, 99));
	}


}
