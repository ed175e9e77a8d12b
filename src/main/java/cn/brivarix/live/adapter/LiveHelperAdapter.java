/*
 * Shows a chat-style message list in which each LiveMessage's msgtype picks the row: 0 inflates
 * the received row and 1 the sent row. Received rows show nickHead's avatar and render the body as
 * HTML with clickable links. Sent rows show the user's avatar and the body as plain text. bindTime
 * decides for each row whether to show a timestamp and in which form, comparing the message with
 * the current time and with the previous message.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.NickHead;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.database.LiveMessage;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

//直播助手布局
public class LiveHelperAdapter extends BaseRecyclerAdapter {

    private int avatarSize;
    private User user;
    private NickHead nickHead;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
        bindMessage(holder, (LiveMessage) data, position);
    }

    public LiveHelperAdapter(Context context, User user, NickHead nickHead) {
        super(context);
        avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_66_w750);
        this.user = user;
        this.nickHead = nickHead;
    }

    private void bindTime(TextView timeText, long current, int position) {
        // Times are in milliseconds, so 24 * 60 * 60 * 1000 is one day and 60 * 1000 is one
        // minute.
        long date = System.currentTimeMillis();
        LiveMessage last = (LiveMessage) getItem(position - 1);
        // A message a day or more old always shows the date form and stays visible.
        if (date - current >= 24 * 60 * 60 * 1000) {
            timeText.setText(TimeUtils.getLiveData(current));
        } else if (date - current < (24 * 60 * 60 * 1000)) {
            // Within the last day, a message created less than a minute after the previous one
            // hides its time. For example, a message 30 s after the one before it shows no time.
            if (position != 0 && current - last.getCreatetime() < (1 * 60 * 1000)) {
                timeText.setVisibility(View.GONE);
                return;
            } else {
                // Otherwise, a message from an earlier getCurrentDay value than now shows the date
                // form, and one from today shows the time of day.
                if (TimeUtils.getCurrentDay(current) < TimeUtils.getCurrentDay(date)) {
                    timeText.setText(TimeUtils.getLiveData(current));
                } else {
                    timeText.setText(TimeUtils.getLiveTime(current));
                }
            }
        }
        // The time is set visible again because a recycled row may have been hidden by an earlier
        // bind.
        timeText.setVisibility(View.VISIBLE);
    }

    protected void bindMessage(RecyclerView.ViewHolder viewHolder, final LiveMessage item, int position) {
        if (viewHolder instanceof RecvHolder) {
            RecvHolder holder = (RecvHolder) viewHolder;
            bindTime(holder.timeText, item.getCreatetime(), position);
            // When nickHead is null, no avatar image is loaded for received rows.
            if (nickHead != null)
                getImageLoader().loadImage(holder.avatar, nickHead.head, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750, R.drawable.brivarix_bg_loading_small);
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Received rows open the page of the message's tuid; sent rows open the page
                    // of its uid.
                    AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, item.getTuid()));
                }
            });
            // The body is parsed as HTML, and LinkMovementMethod makes its links respond to taps.
            holder.contentText.setText(Html.fromHtml(item.getBody()));
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (viewHolder instanceof SendHolder) {
            SendHolder holder = (SendHolder) viewHolder;
            // user must be non-null, since its head is read for every sent row.
            getImageLoader().loadImage(holder.avatar, user.head, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750, R.drawable.brivarix_bg_loading_small);
            bindTime(holder.timeText, item.getCreatetime(), position);
            holder.contentText.setText(item.getBody());
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, item.getUid()));
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        // View types other than 0 and 1 give a null holder.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.brivarix_item_live_helper_recv, null);
                // Explicit params are set because inflating with a null root leaves the row
                // without any.
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new RecvHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.brivarix_item_live_helper_send, null);
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder = new SendHolder(v);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // msgtype must be 0 or 1 to match a holder created in onCreateContentViewHolder.
        return ((LiveMessage) dataList.get(position)).getMsgtype();
    }

    protected static class RecvHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private RelativeLayout timeLayout;
        private TextView contentText;
        private CircleImageView avatar;

        public RecvHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_livemsg_time);
            timeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ_logo);
        }
    }

    protected static class SendHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView contentText;
        private RelativeLayout timeLayout;
        private ImageView avatar;

        public SendHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_livemsg_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_time);
            avatar = (ImageView) itemView.findViewById(R.id.civ_logo);
        }
    }
}
