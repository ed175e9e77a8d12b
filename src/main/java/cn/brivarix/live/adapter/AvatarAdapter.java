/*
 * Shows User entries as circular avatars, each with an auth or level mark, a rank crown and a
 * border coloured by rank. For the local user, a saved path from AvatarUtils replaces the server
 * head when one exists. setDataList swaps in a new list and refreshes all rows only when the new
 * list's hash differs from the current one.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.AvatarUtils;
import cn.brivarix.live.util.LiveRoomUtils;
import cn.brivarix.live.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AvatarAdapter extends BaseRecyclerAdapter {

    public AvatarAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object obj, int position) {
        bindUserView((AvatarViewHolder) holder, (User) obj, position);
    }

    protected void bindUserView(AvatarViewHolder holder, final User user, int position) {
        if (user != null) {
            String localAvatar = AvatarUtils.getLocalAvatar();
            // For example, the local user with a saved path gets that path. Other users, or the
            // local user with none saved, get user.head.
            boolean isLocalAvatar = (user.isLocal() && !TextUtils.isEmpty(localAvatar));
            String path = isLocalAvatar ? localAvatar : user.head;
            // Clearing first stops a recycled view from showing the previous user's image while
            // the new one loads.
            holder.avatarView.setImageBitmap(null);
            if (StringUtils.isEmpty(path)) {
                holder.avatarView.setImageResource(R.drawable.brivarix_icon_default_avatar);
            } else {
                getImageLoader().loadAvatar(holder.avatarView, path, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);
            }
            // Auth 1 shows an auth mark from tagurl or the default level icon. Otherwise
            // getLevelIcon picks an icon by level, and its -1 result hides the mark.
            if (user.auth == 1) {
                holder.markView.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(user.tagurl)) {
                    ImageLoader.get().loadAuthImage(holder.markView, user.tagurl);
                } else {
                    holder.markView.setImageResource(R.drawable.brivarix_icon_level);
                }
            } else {
                int icon = LiveRoomUtils.getLevelIcon(user.level);
                if (icon != -1) {
                    holder.markView.setVisibility(View.VISIBLE);
                    holder.markView.setImageResource(icon);
                } else {
                    holder.markView.setVisibility(View.GONE);
                }
            }

            // The crown resource and the border colour both come from rank through LiveRoomUtils.
            // The empty view shows only for a rank above 0.
            holder.crownView.setImageResource(LiveRoomUtils.setRankCrown(user.rank));
            if (user.rank > 0) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
            int color = LiveRoomUtils.setRankCrownBorderColor(context, user.rank);
            holder.avatarView.setBorderColor(color);
        }
    }

    @Override
    public AvatarViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        ViewGroup convert = (ViewGroup) inflater.inflate(R.layout.brivarix_item_ximageview, null);
        // Explicit WRAP_CONTENT params are needed because inflating with a null parent gives the
        // root none.
        convert.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AvatarViewHolder(convert);
    }

    @Override
    public void setDataList(List dataList) {
        // List.hashCode is computed from the elements in order, so a list with the same elements
        // in the same order is ignored and nothing refreshes. The current dataList must already be
        // non-null.
        if (dataList.hashCode() != this.dataList.hashCode()) {
            super.setDataList(dataList);
            notifyDataSetChanged();
        }
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        View emptyView;
        CircleImageView avatarView;
        ImageView markView, crownView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.view_empty);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            markView = (ImageView) itemView.findViewById(R.id.iv_mark);
            crownView = (ImageView) itemView.findViewById(R.id.iv_crown);
        }
    }
}
