/*
 * Shows the comments of one dynamic post in a RecyclerView, reading every comment from the
 * comments.list of the first item in dataList rather than from the item passed to each bind. Each
 * row shows the commenter's avatar, name, content and time, and a reply comment names both sides
 * with the reply word tinted. Taps on a row or avatar go to the OperationListener given to
 * setOnOperationListener; with none set the taps do nothing.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.DynamicDetailInfos;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DynamicDetailAdapter extends BaseRecyclerAdapter {
    private final int headerViewType = 0;
    private final int commentViewType = 1;
    private int screenWidth;

    private String dynamicId;
    private String ownerId;
    private OperationListener operationListener;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
        // The data passed in is only null-checked; bindComment fills the row from the first list
        // item.
        bindComment(holder, (DynamicDetailInfos) data, position);
    }

    public DynamicDetailAdapter(Context context, String dynamicId, String uid) {
        super(context);
        this.dynamicId = dynamicId;
        this.ownerId = uid;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void setDataList(List dataList) {
        // List.hashCode is computed from the elements, so a list with equal contents is ignored
        // and no full refresh happens.
        if (dataList.hashCode() != this.dataList.hashCode()) {
            super.setDataList(dataList);
            super.notifyDataSetChanged();
        }
    }

    public void setDataListWithNotifyItem(List<DynamicDetailInfos> dataList, int index) {
        // Replaces the list and refreshes only the row at index, for when a single comment
        // changed.
        super.setDataList(dataList);
        notifyItemChanged(index);
    }

    public void setOnOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the comment layout; viewType is not consulted.
        View view = inflater.inflate(R.layout.brivarix_item_dynamic_comment, null, true);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    protected void bindComment(RecyclerView.ViewHolder holder, final DynamicDetailInfos data, final int position) {
        if (holder == null || data == null) return;
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        // Position minus two indexes into the first item's comment list, so position 2 shows
        // comment 0.
        fillComment(commentHolder, (DynamicDetailInfos) dataList.get(0), position - 2);
    }

    private void fillComment(CommentViewHolder holder, final DynamicDetailInfos infos, final int index) {

        // Listeners look the comment up by index when tapped, so they read the list as it is at
        // tap time.
        holder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    // Passes the commenter's nickname and uid so the listener can address a reply
                    // to them.
                    operationListener.reply(infos.comments.list.get(index).nickName, infos.comments.list.get(index).uid);
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.commentAvatarClick(infos.comments.list.get(index).uid);
                }
            }
        });
        // The avatar is sized from the 76px dimension resource in both directions, with the
        // default avatar as placeholder.
        ImageLoader.get().loadImage(holder.avatarView, infos.comments.list.get(index).headurl, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750, R.drawable.brivarix_icon_default_avatar);

        String srcNickName = infos.comments.list.get(index).nickName;
        String dstNickName = infos.comments.list.get(index).toNickName;
        String replyText = context.getString(R.string.brivarix_dynamic_detail_comment_reply);

        // Type 1 marks a reply: the name becomes source name, reply word, then target name; any
        // other type shows the source name alone.
        String completeNickName = (infos.comments.list.get(index).type == 1) ? srcNickName + replyText + dstNickName : srcNickName;

        holder.nameView.setText(completeNickName);
        // The text is longer than name plus reply word only when a non-empty target name was
        // added; for names "A" and "B" and a reply word of length r, length r + 2 beats r + 1, so
        // the reply word gets tinted.
        if (completeNickName.length() > (infos.comments.list.get(index).nickName.length() + replyText.length())) {
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.argb(255, 162, 148, 148));
            SpannableStringBuilder ssb = new SpannableStringBuilder(completeNickName);
            // The span covers the first occurrence of the reply word, and the styled text replaces
            // the plain text set above.
            ssb.setSpan(blueSpan, completeNickName.indexOf(replyText), completeNickName.indexOf(replyText) + replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(ssb);
        }
        holder.contentView.setText(infos.comments.list.get(index).content);
        holder.timeView.setText(TimeUtils.getTimeShowString(infos.comments.list.get(index).ctime, true));

    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        RelativeLayout replyLayout;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            contentView = (TextView) itemView.findViewById(R.id.comment);
            replyLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
        }
    }

    /**
     * Callbacks from the comment rows; this adapter calls only reply and commentAvatarClick.
     */
    public interface OperationListener {
        void share();

        void star();

        void reply(String sourceName, long targetId);

        void commentAvatarClick(long uid);
    }
}
