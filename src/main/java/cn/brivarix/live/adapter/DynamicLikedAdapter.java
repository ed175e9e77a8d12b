/*
 * Lists the users who liked a post, one row each with avatar, name, optional authentication badge,
 * time and divider. The base adapter calls bindItemData, which casts and delegates to
 * bindLikedItem. setDataList replaces the list and redraws all rows.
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
import cn.brivarix.live.bean.DynamicDetailPostLikeBean;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.TimeUtils;

import java.util.List;

/**
 * 动态详情点赞列表
 */
public class DynamicLikedAdapter extends BaseRecyclerAdapter {


    public DynamicLikedAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        // Every element of dataList must be a DynamicDetailPostLikeBean, otherwise this cast
        // throws ClassCastException.
        bindLikedItem((LikedViewHolder) viewHolder, (DynamicDetailPostLikeBean) item, position);
    }

    @Override
    public LikedViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new LikedViewHolder(inflater.inflate(R.layout.brivarix_item_dynamic_liked, null));
    }

    protected void bindLikedItem(LikedViewHolder holder, DynamicDetailPostLikeBean likeBean, int position) {
        // Uses the loader overload without a default drawable, at the 60px-per-750 dimension for
        // both sides.
        ImageLoader.get().loadImage(holder.avatarView, likeBean.headurl,
                R.dimen.brivarix_px_60_w750, R.dimen.brivarix_px_60_w750);

        // The name is written only when it is non-empty. Otherwise the view keeps the text it
        // already holds, which for a reused holder is the previous row's name.
        if (!TextUtils.isEmpty(likeBean.cnickName)) {
            holder.nameView.setText(likeBean.cnickName);
        }
        // Authentication 1 shows the badge, loaded from tagurl when it is present.
        if (likeBean.authentication == 1) {
            if(!TextUtils.isEmpty(likeBean.tagurl)){
                ImageLoader.get().loadImage(holder.tipsView, likeBean.tagurl,
                        R.dimen.brivarix_px_34_w750, R.dimen.brivarix_px_34_w750,R.drawable.brivarix_icon_level);
            }else{
                // With no tag URL, an empty URL is loaded with the level drawable passed as the
                // default image.
                ImageLoader.get().loadImage(holder.tipsView, "",
                        R.dimen.brivarix_px_34_w750, R.dimen.brivarix_px_34_w750,R.drawable.brivarix_icon_level);
            }

            holder.tipsView.setVisibility(View.VISIBLE);
        } else {
            holder.tipsView.setVisibility(View.INVISIBLE);
        }

        // Formats ctime through TimeUtils with the same true flag the comment list uses.
        holder.timeView.setText(TimeUtils.getTimeShowString(likeBean.ctime, true));
        // The last row, by current list size, hides its divider.
        if (position + 1 == dataList.size()) {//最后一个点赞，隐藏分割线
            holder.gapLineView.setVisibility(View.INVISIBLE);
        } else {
            holder.gapLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDataList(List dataList) {
        // Replaces the list and redraws every row without checking whether it changed.
        super.setDataList(dataList);
        super.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per holder.
     */
    class LikedViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView tipsView;
        private TextView nameView;
        private TextView timeView;
        private TextView gapLineView;

        public LikedViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            tipsView = (ImageView) itemView.findViewById(R.id.tips);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            gapLineView = (TextView) itemView.findViewById(R.id.gap_line);
        }
    }
}
