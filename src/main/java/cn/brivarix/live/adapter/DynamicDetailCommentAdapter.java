/*
 * Binds comment entries to RecyclerView rows, each showing an avatar, a name line, the content, a
 * time, an authentication tag and a divider. The base adapter calls bindItemData for each row,
 * which casts the item and hands it to fillCommentHolder. Taps on a row or its avatar go to the
 * single OperationListener set through setOnOperationListener. For type 1 comments the name line
 * becomes nickname, reply word and target nickname, with the reply word tinted grey. The divider
 * is hidden on the row whose position is the last index of dataList.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.DynamicDetailPostCommentsBean;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 所有评论
 */
public class DynamicDetailCommentAdapter extends BaseRecyclerAdapter {

    /**
     * Optional callback; while it is null, row and avatar taps do nothing.
     */
    private OperationListener listener;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        // Every element of dataList must be a DynamicDetailPostCommentsBean, otherwise this cast
        // throws ClassCastException.
        bindComment(viewHolder, (DynamicDetailPostCommentsBean) item, position);
    }

    public DynamicDetailCommentAdapter(Context context) {
        super(context);
    }

    public void setOnOperationListener(OperationListener l) {
        listener = l;
    }

    @Override
    public void setDataList(List dataList) {
        // Replaces the list and redraws only when the hash codes differ, so a list whose hashCode
        // equals the current one's is ignored and no refresh happens.
        if(dataList.hashCode() != this.dataList.hashCode()){
            super.setDataList(dataList);
            super.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // With a null root the attach flag has no effect, and the item root's layout_* attributes
        // are not resolved against the RecyclerView.
        View v = inflater.inflate(R.layout.brivarix_item_dynamic_comment, null, true);
        return new CommentViewHolder(v);
    }

    protected void bindComment(RecyclerView.ViewHolder viewHolder, final DynamicDetailPostCommentsBean dynamicDetailPostComments, final int position){
        final CommentViewHolder holder = (CommentViewHolder)viewHolder;
        fillCommentHolder(holder, dynamicDetailPostComments, position);
    }

    private void fillCommentHolder(final CommentViewHolder holder, final DynamicDetailPostCommentsBean dynamicDetailPostComments, final int position){
        // Listeners are set again on every bind so that they capture this row's bean rather than
        // the bean of whatever row the recycled holder showed before.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    // Passes the commenter's nickname and uid, so the listener can address a reply
                    // to this commenter.
                    listener.reply(dynamicDetailPostComments.nickName,dynamicDetailPostComments.uid);
                }
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener) {
                    listener.commentAvatarClick(dynamicDetailPostComments.uid);
                }
            }
        });
        ImageLoader.get().loadImage(holder.avatarView,
                dynamicDetailPostComments.headurl, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750, R.drawable.brivarix_icon_default_avatar);
        String nickName = dynamicDetailPostComments.nickName;
        String toNickName = dynamicDetailPostComments.toNickName;
        String strReply = context.getString(R.string.brivarix_dynamic_detail_comment_reply);
        // Type 1 marks a reply: nickname "Ann" and target "Bo" become "Ann", then the reply word,
        // then "Bo".
        if(dynamicDetailPostComments.type == 1)
            nickName = nickName + strReply + toNickName;

        holder.nameView.setText(nickName);
        // True only when text follows the reply word, which means type 1 with a non-empty target.
        // With a reply word of length r, "Ann" plus the word plus "Bo" has length 5+r, and 5+r >
        // 3+r. Other rows keep the plain text set just above.
        if(nickName.length() > dynamicDetailPostComments.nickName.length() + strReply.length()){

            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.argb(255, 162, 148, 148));

            SpannableStringBuilder builder = new SpannableStringBuilder(nickName);

            // Tints the range from the first occurrence of the reply word to its end. The
            // exclusive-exclusive flag keeps text inserted at either edge of the range untinted.
            builder.setSpan(foregroundSpan, nickName.indexOf(strReply), nickName.indexOf(strReply) + strReply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.nameView.setText(builder);
        }
        holder.contentView.setText(dynamicDetailPostComments.content);
        holder.timeView.setText(TimeUtils.getTimeShowString(dynamicDetailPostComments.ctime, true));

        // Authentication 1 shows the tag image, loaded from tagurl when it is present.
        if(dynamicDetailPostComments.authentication == 1){//认证

            if(!TextUtils.isEmpty(dynamicDetailPostComments.tagurl)){
                ImageLoader.get().loadImage(holder.tipsView, dynamicDetailPostComments.tagurl,
                        R.dimen.brivarix_px_40_w750, R.dimen.brivarix_px_40_w750, R.drawable.brivarix_icon_level);
            }else{
                // With no tag URL, an empty URL is loaded with the level drawable passed as the
                // default image.
                ImageLoader.get().loadImage(holder.tipsView, "",
                        R.dimen.brivarix_px_40_w750, R.dimen.brivarix_px_40_w750, R.drawable.brivarix_icon_level);
            }

            holder.tipsView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the tag's space in the row layout.
            holder.tipsView.setVisibility(View.INVISIBLE);
        }

        // Compares against the current list size, so the last row has no divider below it.
        if(position + 1 == dataList.size()){//最后一条，隐藏分割线

            holder.gapLineView.setVisibility(View.INVISIBLE);
        }else{

            holder.gapLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row's child views once per holder, so binding does not repeat the findViewById
     * calls.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        ImageView tipsView;
        TextView gapLineView;
        RelativeLayout layoutView;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            gapLineView = (TextView) itemView.findViewById(R.id.gap_line);
            contentView = (TextView) itemView.findViewById(R.id.comment);
            layoutView = (RelativeLayout) itemView.findViewById(R.id.layout);
            tipsView = (ImageView)itemView.findViewById(R.id.tips);
        }
    }
    

    /**
     * Receives row taps. reply gets the commenter's nickname and uid, and commentAvatarClick gets
     * the uid; both uids come from the bean's uid field.
     */
    public interface  OperationListener{

        void reply(String nickName, long touId);
        void commentAvatarClick(long touId);
    }
}
