package com.qualelio.vrpdlplayer.modules.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.bean.FollowUser;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.utils.ImgUtil;

import java.util.List;

/** Rows of "my follows": avatar, nickname and an unfollow button for that row's user. */
class FollowAdapter extends BaseListAdapter<FollowUser> {
    private final MyFollowActivity owner;

    FollowAdapter(Context context, MyFollowActivity owner, List<FollowUser> data, int layoutId) {
        super(context, data, layoutId);
        this.owner = owner;
    }

    /**
     * Runs on every bind, with views that may be reused from another row.
     */
    @Override
    public void convert(ViewHolder holder, final FollowUser item, final int position) {
        ((TextView) holder.getView(R.id.follow_nickname)).setText(item.getNickname());
        ImgUtil.loadImg(context, item.getAvatar(), (ImageView) holder.getView(R.id.follow_avatar),
                R.drawable.vr_user_icon, true);
        // A new listener is set on every bind, because a reused row must capture this item and
        // position rather than the ones it was bound to before.
        holder.getView(R.id.follow_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets both the id to unfollow and the row position of that user.
                owner.cancelFollow(item.getFollowId(), position);
            }
        });
    }
}
