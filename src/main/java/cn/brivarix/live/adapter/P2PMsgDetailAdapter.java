/*
 * Binds a one-to-one chat history to a RecyclerView. Each message's msgtype picks the receive or
 * send layout, and its subtype picks a text, image or gift body. bindItemData passes each item to
 * bindMessageItem, which runs setTimeText, loads the avatar and fills the body, then calls
 * bindActions to attach click and long-press handlers. Avatars come from the contact's session
 * info for received rows and from the stored user for sent rows. A long press opens one reused
 * OptionDialog whose choices copy the body to the clipboard or remove the message from the list
 * and the NIM store.
 */
package cn.brivarix.live.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.ImageScanActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.database.IMLiveMessage;
import cn.brivarix.live.manager.ImageLoadCallback;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.dialog.OptionDialog;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.TimeUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.img.BitmapUtil;

import java.util.List;

/**
 * 主播助手
 */
public class P2PMsgDetailAdapter extends BaseRecyclerAdapter {
	public Context context;
	private User user;
	private RecentContactAndSessionInfo contactInfo;
	/**
	 * Created on the first long press in showLongPressMenu and reused after that; its items and
	 * listener are replaced each time it is shown.
	 */
	OptionDialog actionDialog;

	private int avatarSize;

	public P2PMsgDetailAdapter(Context context, User user, RecentContactAndSessionInfo contactInfo) {
		super(context);
		this.context = context;
		this.avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_66_w750);
		this.user = user;
		this.contactInfo = contactInfo;
	}

	/**
	 * Only swaps the reference and does not notify, so rows already on screen keep the old avatar
	 * until they are bound again.
	 */
	public void refreshContactInfo(RecentContactAndSessionInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * Within a day, the label shows only on the first row or after a gap of at least a minute from
	 * the previous item. For example, a message at 09:30:00 after one at 09:29:30 has a 30 s gap,
	 * so its label is hidden.
	 */
	private void setTimeText(TextView timeTv, long currentTime, int position) {
		long laterTime = System.currentTimeMillis();
		IMLiveMessage preMessage = (IMLiveMessage) getItem(position - 1);
		// 86400000 ms is 24 hours, so anything at least that old always shows a date.
		if (laterTime - currentTime >= 86400000L) {
			// 当前时间戳距离此消息时间戳，>1day，显示日期
			timeTv.setText(TimeUtils.getLiveData(currentTime));
		}
		else if (laterTime - currentTime < 86400000L) {
			if (position == 0 || currentTime - preMessage.getCreatetime() >= 60000L) {
				// A message from late yesterday that is still within 24 hours gets a date rather
				// than a time, because its getCurrentDay value is lower than now's.
				if (TimeUtils.getCurrentDay(currentTime) < TimeUtils.getCurrentDay(laterTime)) {
					timeTv.setText(TimeUtils.getLiveData(currentTime));
				}
				else {
					timeTv.setText(TimeUtils.getLiveTime(currentTime));
				}
			}
			else {
				// Returning here skips the VISIBLE below; both states are set explicitly because
				// recycled holders keep the visibility from their last bind.
				timeTv.setVisibility(View.GONE);
				return;
			}
		}
		timeTv.setVisibility(View.VISIBLE);
	}

	protected void bindMessageItem(RecyclerView.ViewHolder holder, final IMLiveMessage message, int position) {

		ViewHolder h = (ViewHolder) holder;
		setTimeText(h.timeView, message.getCreatetime(), position);

		String avatarUrl;
		// getItemViewType returns msgtype, and viewType 0 builds a RecvHolder, so this branch
		// means msgtype 0.
		if (holder instanceof RecvHolder) {
			avatarUrl = contactInfo.sessionInfo.head;
		}
		else {
			avatarUrl = ((User) user).head;
		}
		getImageLoader().loadAvatar(h.avatarView, avatarUrl, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);

		// msgtype 0 opens the profile of tuid and msgtype 1 opens the profile of uid; any other
		// msgtype makes the click do nothing.
		h.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (message.getMsgtype() == 0) {
					AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, message.getTuid()));
				}
				else if (1 == message.getMsgtype()) {
					AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, message.getUid()));
				}
			}
		});

		// Every case sets all three body views because holders are reused across subtypes; a
		// subtype outside 15 to 17 keeps whatever the previous bind left.
		switch (message.getSubtype()) {
			case 15:
				h.contentView.setVisibility(View.VISIBLE);
				h.contentImage.setVisibility(View.GONE);
				h.giftLayout.setVisibility(View.GONE);
				h.contentView.setText(message.getBody());
				break;
			case 16:
				h.contentView.setVisibility(View.GONE);
				h.contentImage.setVisibility(View.VISIBLE);
				h.giftLayout.setVisibility(View.GONE);
				String smallPic = message.getBody();
				String bigPic= message.getField2();
				// The unkeyed tag holds the URL that the click handler in bindActions opens in
				// ImageScanActivity: field2 when it is non-empty, otherwise the body URL that is
				// also shown. It is separate from the keyed tag set in showPicture.
				if(!TextUtils.isEmpty(bigPic)){
					h.contentImage.setTag(bigPic);
				}else{
					h.contentImage.setTag(smallPic);
				}

				showPicture(h.contentImage, smallPic);
				break;
			case 17:
				h.contentView.setVisibility(View.GONE);
				h.contentImage.setVisibility(View.GONE);
				h.giftLayout.setVisibility(View.VISIBLE);
				// The gift body is JSON. gname fills the received-gift or sent-gift text, and
				// inrc_recv_exp fills the money or experience text; msgtype 0 selects the first
				// string of each pair.
				NimMsgGift nimMsgGift = JsonUtils.parseObject(message.getBody(), NimMsgGift.class);
				int resId = (message.getMsgtype() == 0) ? R.string.brivarix_recv_a_gift :
						R.string.brivarix_send_a_gift;
				String description = String.format(context.getResources().getString(resId), nimMsgGift.gname);
				h.giftNameView.setText(description);

				int resId2 = (message.getMsgtype() == 0) ? R.string.brivarix_add_money : R.string
						.brivarix_add_experience;
				String description2 = String.format(context.getResources().getString(resId2), nimMsgGift
						.inrc_recv_exp);
				h.giftSummaryView.setText(description2);
				getImageLoader().loadImage(h.giftIconView, nimMsgGift.img, R.dimen.brivarix_px_88_w750, R
						.dimen.brivarix_px_88_w750, R.drawable.brivarix_bg_gift_loading);
				break;
		}
		// Listeners are set again on every bind so they capture this row's message and not a
		// recycled one.
		bindActions(h, message);
	}

	/**
	 * 给ImageView设置 图片的地址
	 *
	 * @param url
	 */
	private void showPicture(final ImageView imageView, final String url) {
		// 设置图片宽高，默认200*300
		imageView.setImageResource(R.drawable.brivarix_chat_loading_default);
		// The keyed tag records the URL this view currently expects, so a late callback for a
		// recycled row cannot draw another message's picture.
		imageView.setTag(R.id.iv_content, url);
		ImageLoader.get().loadImage(url, new ImageLoadCallback() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				if (!TextUtils.equals(url, (String) imageView.getTag(R.id.iv_content))) {
					return;
				}
				try {
					int srcWidth = bitmap.getWidth();
					int fianlHeight = DensityUtil.getSize(R.dimen.brivarix_px_300_w750);
					// Scales to a fixed height while keeping the aspect ratio: a 600x400 bitmap
					// with a 300 px target height gets width 600*300/400 = 450.
					int finalWidth = srcWidth * fianlHeight / bitmap.getHeight();
					Bitmap zoomedBitmap = BitmapUtil.zoomImage(bitmap, finalWidth, fianlHeight);

					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.height = fianlHeight;
					params.width = finalWidth;
					imageView.setImageBitmap(zoomedBitmap);

				} catch (Exception e) {
					// If scaling throws, for example because a zero bitmap height divides, the
					// view falls back to a fixed 200 by 300 box holding the unscaled bitmap.
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					int fianlWeidth = DensityUtil.getSize(R.dimen.brivarix_px_200_w750);
					int fianlHeight = DensityUtil.getSize(R.dimen.brivarix_px_300_w750);

					params.width = fianlWeidth;
					params.height = fianlHeight;
					imageView.setImageBitmap(bitmap);
				}
			}

			// On failure the loading placeholder set above stays in place.
			@Override
			public void onFailure() {

			}
		});
	}

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object item, int position) {
		bindMessageItem(holder, (IMLiveMessage) item, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		// Only view types 0 and 1 get a holder; any other msgtype leaves null.
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
			case 0:
				// The layout is inflated without a parent, so full-width, wrap-height params are
				// set by hand.
				View view1 = inflater.inflate(R.layout.brivarix_item_live_helper_recv, null);
				view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
						.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				viewHolder = new RecvHolder(context, view1);
				break;
			case 1:
				View view2 = inflater.inflate(R.layout.brivarix_item_live_helper_send, null);
				view2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
						.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				viewHolder = new SendHolder(context, view2);
				break;
		}
		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		IMLiveMessage message = (IMLiveMessage) dataList.get(position);
		return message.getMsgtype();
	}

	/**
	 * Both row layouts are looked up with the same ids, and bindMessageItem uses every field
	 * without null checks.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView timeView;
		TextView contentView;
		RelativeLayout timeLayout;
		ImageView avatarView;
		ImageView contentImage;

		View giftLayout;
		TextView giftNameView;
		TextView giftSummaryView;
		ImageView giftIconView;

		private Context context;

		public ViewHolder(Context context, View v) {
			super(v);
			this.context = context;

			timeView = (TextView) v.findViewById(R.id.tv_livemsg_time);
			this.contentView = (TextView) v.findViewById(R.id.tv_content);
			this.timeLayout = (RelativeLayout) v.findViewById(R.id.rl_live_time);
			avatarView = (ImageView) v.findViewById(R.id.civ_logo);
			contentImage = (ImageView) v.findViewById(R.id.iv_content);

			giftLayout = v.findViewById(R.id.gift_content);
			giftNameView = (TextView) v.findViewById(R.id.gift_name);
			giftSummaryView = (TextView) v.findViewById(R.id.gift_summary);
			giftIconView = (ImageView) v.findViewById(R.id.gift_icon);
		}
	}

	/**
	 * Exists so bindMessageItem can recognise received rows with instanceof.
	 */
	public static class RecvHolder extends ViewHolder {
		public RecvHolder(Context context, View v) {
			super(context, v);
		}
	}

	public static class SendHolder extends ViewHolder {
		public SendHolder(Context context, View v) {
			super(context, v);
		}
	}

	private void bindActions(ViewHolder holder, final IMLiveMessage message) {
		holder.contentImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the image URL set in the image-subtype branch of bindMessageItem.
				if (v.getTag() != null) {
					String url = (String) v.getTag();
					AppUtils.launchApp(context, ImageScanActivity.getStartIntent(context, url));
				}
			}
		});
		// 聊天气泡长按事件
		holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String[] items = new String[]{"复制", "删除"};
				// Text bubbles offer copy and delete, while images below offer only delete; the
				// labels must match the literals checked in showLongPressMenu.
				showLongPressMenu(items, message);
				return true;
			}
		});
		// 聊天图片长按事件
		holder.contentImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String[] items = new String[]{"删除"};
				showLongPressMenu(items, message);
				return true;
			}
		});

	}

	/**
	 * 删除消息
	 *
	 * @param message
	 */
	private void deleteMessage(final IMLiveMessage message) {
		// Removes the message from the adapter's list by equality, deletes the backing NIM message
		// when there is one, then redraws the whole list.
		List<IMLiveMessage> msgList = getDataList();
		msgList.remove(message);

		// 删除旧消息
		if (message.imMessage != null) {
			NIMWarpper.deleteMessage(message.imMessage);
		}
		notifyDataSetChanged();
	}

	/**
	 * 复制消息 - 复制到剪贴板
	 *
	 * @param message
	 */
	@SuppressWarnings("deprecation")
	private void copyMessage(IMLiveMessage message) {
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
		// Uses the older android.content clipboard API, which is why the method suppresses
		// deprecation warnings.
		clip.setText(message.getBody()); // 复制
		ToastUtils.showShort("已复制");
	}

	private void showLongPressMenu(final String[] items, final IMLiveMessage message) {
		if (actionDialog == null) {
			actionDialog = new OptionDialog(context);
		}
		actionDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				actionDialog.dismiss();
				try {
					// which indexes into the same items array that was shown. The chosen label is
					// reported as an event, then matched to copy or delete; any exception is
					// printed.
					String action = items[which];
					if (action != null) {
						EventReport.onEvent(context, "inbox_longpress", action);
						if ("复制".equals(action)) {
							copyMessage(message);
						}
						else if ("删除".equals(action)) {
							deleteMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Skips show when the reused dialog is already on screen.
		if (!actionDialog.isShowing()) {
			actionDialog.show();
		}
	}

}
