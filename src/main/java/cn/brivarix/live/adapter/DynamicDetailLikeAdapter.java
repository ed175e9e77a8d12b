/*
 * Shows the avatars of users who liked a post, where the list may end in marker entries whose
 * headurl equals a string resource. bindLikeItem picks one of four renderings: expand text on an
 * end marker in the last position, "..." on a marker in the second-to-last position, a blank cell
 * for the empty marker, and otherwise an avatar with a badge. The tap handler then reads
 * moreView's text and visibility to decide whether to report an expand tap or an avatar tap to the
 * LikeItemListener. The pageSize given at construction chooses between the two expand texts.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.DynamicDetailPostLikeBean;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.LiveRoomUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 点赞用户头像
 */
public class DynamicDetailLikeAdapter extends BaseRecyclerAdapter {

    /**
     * Number of avatars per page. The list size is divided by it at bind time, so it must be
     * non-zero.
     */
    private int pageSize;
    private LikeItemListener itemListener;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object item, int position) {

        // Every element of dataList must be a DynamicDetailPostLikeBean, otherwise this cast
        // throws ClassCastException.
        bindLikeItem((ViewHolder) viewHolder, (DynamicDetailPostLikeBean) item, position);
    }

    public DynamicDetailLikeAdapter(Context context, int pageSize) {
        super(context);
        this.pageSize = pageSize;
    }

    public void setOnItemOnClickListener(LikeItemListener listener){
        this.itemListener = listener;
    }

    @Override
    public ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the item root's layout_* attributes are not resolved
        // against the RecyclerView.
        View view = inflater.inflate(R.layout.brivarix_item_dynamic_detail_like_avatar, null);
        return new ViewHolder(view);
    }

    @Override
    public void setDataList(List dataList) {
        // Replaces the list and redraws every row without checking whether it changed.
        super.setDataList(dataList);
        super.notifyDataSetChanged();
    }

    protected void bindLikeItem(final ViewHolder holder, final DynamicDetailPostLikeBean post, final int position){
        // Handles the last row when its headurl equals the end marker string. headurl must be
        // non-null here because equals is called on it.
        if(position + 1 == dataList.size() && post.headurl.equals(context.getString(R.string.brivarix_dynamic_detail_end))){//点赞头像末尾

            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.moreView.setVisibility(View.VISIBLE);
            // Integer division, so with pageSize 10, 12 entries give 1 and show the first expand
            // text, while 25 entries give 2 and show the second.
            if(dataList.size() / pageSize <= 1) {
                holder.moreView.setText(context.getString(R.string.brivarix_dynamic_detail_spread));
            }else{
                holder.moreView.setText(context.getString(R.string.brivarix_dynamic_detail_spread_1));
            }
            holder.moreView.setTextColor(Color.argb(255, 87, 107, 149));
        }else if (position + 2 == dataList.size() && post.headurl.equals(context.getString(R.string.brivarix_dynamic_detail_last_but_one))){

            // Reached for the second-to-last row carrying the second marker. It shows a black
            // "..." in place of an avatar.
            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setText("...");
            holder.moreView.setTextColor(Color.BLACK);

        }else if(post.headurl.equals(context.getString(R.string.brivarix_dynamic_detail_empty))){

            // Empty marker: the cell shows neither an avatar nor text.
            holder.avatarView.setVisibility(View.INVISIBLE);
            holder.moreView.setVisibility(View.GONE);
        }else {

            // Restores the avatar only when a recycled holder last showed a marker. A holder whose
            // avatar is already visible already has moreView gone.
            if(holder.avatarView.getVisibility() != View.VISIBLE) {

                holder.avatarView.setVisibility(View.VISIBLE);
                holder.moreView.setVisibility(View.GONE);
            }

            ImageLoader.get().loadImage(holder.avatarView, post.headurl, R.dimen.brivarix_px_60_w750, R.dimen.brivarix_px_60_w750, R.drawable.brivarix_icon_default_avatar);
            // Badge priority is tagurl first, then a level icon, then the authentication default,
            // otherwise hidden. So a user with no tagurl whose level has an icon gets the level
            // icon even when authenticated.
            if(!TextUtils.isEmpty(post.tagurl)){

                holder.tipsView.setVisibility(View.VISIBLE);
                ImageLoader.get().loadAuthImage(holder.tipsView,post.tagurl);
            }else if(LiveRoomUtils.getLevelIcon(post.level) != -1){
                holder.tipsView.setVisibility(View.VISIBLE);
                ImageLoader.get().loadImage(holder.tipsView, "", R.dimen.brivarix_px_34_w750, R.dimen.brivarix_px_34_w750, LiveRoomUtils.getLevelIcon(post.level));
            }else if(post.authentication == 1){
                holder.tipsView.setVisibility(View.VISIBLE);
                ImageLoader.get().loadImage(holder.tipsView, "", R.dimen.brivarix_px_34_w750, R.dimen.brivarix_px_34_w750, R.drawable.brivarix_icon_level);
            }else {
                holder.tipsView.setVisibility(View.INVISIBLE);
            }
        }

        // The listener captures position and holder at bind time and decides what to report from
        // moreView's state when tapped.
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != itemListener){

                    // An expand tap counts only on the last row showing one of the two expand
                    // texts. The text is passed on so the listener can tell which one was tapped.
                    if(position + 1 == dataList.size() && (holder.moreView.getText().toString().equals(context.getString(R.string.brivarix_dynamic_detail_spread))||
                            holder.moreView.getText().toString().equals(context.getString(R.string.brivarix_dynamic_detail_spread_1)))){//点击展开
                        itemListener.onTextClick(holder.moreView.getText().toString());
                    }else if(!holder.moreView.getText().toString().equals(context.getString(R.string.brivarix_dynamic_detail_empty))&&holder.moreView.getVisibility() == View.GONE){
                        itemListener.onAvatarClick(position);
                    }
                }
            }
        });
    }

    /**
     * Holds the avatar, badge, marker text and tappable layout for one cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarView;
        public ImageView tipsView;
        public TextView moreView;
        public RelativeLayout layoutView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            this.moreView = (TextView) itemView.findViewById(R.id.more);
            this.layoutView = (RelativeLayout)itemView.findViewById(R.id.layout);
            this.tipsView = (ImageView)itemView.findViewById(R.id.tips);
        }
    }

    /**
     * onAvatarClick receives the adapter position of the tapped cell, and onTextClick receives the
     * expand text shown on it.
     */
    public interface LikeItemListener{

        void onAvatarClick(int position);
        void onTextClick(String itemStr);
    }


}
