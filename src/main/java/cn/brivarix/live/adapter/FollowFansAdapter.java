/*
 * Binds follow or fan entries into fixed-height rows, each showing an avatar, a nickname and an
 * auth badge, and opens that user's page when a row is tapped. The base adapter hands each item to
 * bindItemData, which casts it and passes it to bindHolder. onCreateContentViewHolder builds each
 * row view, and its holder looks up the child views once.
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
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.resp.FollowFansMebResp;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.AvatarUtils;
import cn.brivarix.live.util.StringUtils;

public class FollowFansAdapter extends BaseRecyclerAdapter {
    /**
     * Row height in pixels, read once from a dimension resource in the constructor and applied to
     * every row that is created.
     */
    private final int itemHeight;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object itemData, int position) {
        // The base adapter supplies untyped items, so the casts assume every item is a
        // FollowFansMebResp and every holder was made by onCreateContentViewHolder.
        bindHolder((FollowFansHolder) holder, (FollowFansMebResp) itemData, position);
    }

    public FollowFansAdapter(Context context) {
        super(context);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
    }

    protected void bindHolder(FollowFansHolder holder, final FollowFansMebResp follower, int position) {
        // The local user can be null when no one is signed in; the check below then keeps the
        // avatar sent for the follower.
        User user = LocalUser.getLocalUser();
        String headimg = follower.head;
        // the signed-in user's own row shows the locally stored avatar, if any
        if (user != null && user.uid == follower.uid) {
            String localavater = AvatarUtils.getLocalAvatar();
            if (!TextUtils.isEmpty(localavater)) {
                headimg = localavater;
            }
        }
        // The same dimension resource is passed for width and height, so the avatar is requested
        // square.
        getImageLoader().loadAvatar(holder.avatarImage, headimg, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);
        holder.nameText.setText(follower.nickname);

        // Only auth == 1 shows the badge and any other value hides it; visibility is set on every
        // bind because holders are recycled.
        int authVisibility = follower.auth == 1 ? View.VISIBLE : View.GONE;
        holder.authIcon.setVisibility(authVisibility);
        // A tag image URL replaces the badge image; without one the default level icon is set, so
        // a recycled row never keeps another user's tag.
        if (!StringUtils.isEmpty(follower.tagurl)) {
            ImageLoader.get().loadAuthImage(holder.authIcon, follower.tagurl);
        } else {
            holder.authIcon.setImageResource(R.drawable.brivarix_icon_level);
        }

        // A new listener is set on each bind so the click uses this row's follower, not the one
        // the view showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, follower.uid));
            }
        });
    }

    @Override
    public FollowFansHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the next line supplies full width and the
        // fixed row height.
        View view = inflater.inflate(R.layout.brivarix_item_follow_fans, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new FollowFansHolder(view);
    }

    public static class FollowFansHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView avatarImage;
        private TextView nameText;
        private ImageView authIcon;

        public FollowFansHolder(View itemView) {
            super(itemView);
            root = itemView;
            avatarImage = (ImageView) itemView.findViewById(R.id.civ_logo);
            nameText = (TextView) itemView.findViewById(R.id.tv_follow_fans_name);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_follow_auth);
        }
    }
}
