/*
 * Shows live rooms as tiles with the room's head image, nickname, auth badge and an optional
 * category tag, and opens the play screen for a room when its tile is tapped. The base adapter
 * calls bindItemData, which casts each item and passes it to bindRoom. Each tap also reports two
 * analytics events.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.PlayActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.bean.LiveRoom;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.StringUtils;

public class HomeLastedRoomsAdapter extends BaseRecyclerAdapter {
    private ImageLoader imageLoader;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object itemData, int position) {
        bindRoom((RoomItemHolder) holder, (LiveRoom) itemData, position);
    }

    public HomeLastedRoomsAdapter(Context context) {
        super(context);
        imageLoader = ImageLoader.get();
    }

    protected void bindRoom(RoomItemHolder holder, final LiveRoom room, int position) {
        if (room != null) {
            // The head image is requested square from one dimension resource, with a loading
            // drawable as its placeholder.
            imageLoader.loadImage(holder.avatarImage, room.head, R.dimen.brivarix_px_200_w750, R.dimen.brivarix_px_200_w750, R.drawable.brivarix_bg_loading);
            holder.nicknameText.setText(room.nickname);
            // Only auth == 1 shows the badge; visibility is set on each bind because tiles are
            // recycled.
            int authVisibility = room.auth == 1 ? View.VISIBLE : View.GONE;
            holder.authLogo.setVisibility(authVisibility);

            // With a category URL the tag is shown and loaded with 0 as the width argument and a
            // fixed height; without one its bitmap is cleared and it is hidden, so a recycled tile
            // does not keep another room's tag.
            if (!StringUtils.isEmpty(room.category_url)) {
                holder.latestTag.setVisibility(View.VISIBLE);
                ImageLoader.get().loadImage(holder.latestTag, room.category_url, 0, R.dimen.brivarix_px_66_w750);
            } else {
                holder.latestTag.setImageBitmap(null);
                holder.latestTag.setVisibility(View.GONE);
            }

            // A tag URL replaces the badge image; otherwise the default level icon is set.
            if (!StringUtils.isEmpty(room.tagurl)) {
                ImageLoader.get().loadAuthImage(holder.authLogo, room.tagurl);
            } else {
                holder.authLogo.setImageResource(R.drawable.brivarix_icon_level);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the room from this bind, so the extras are built from
                    // the room the tile currently shows.
                    LivePlayExtras extras = new LivePlayExtras(room);
                    context.startActivity(PlayActivity.getStartActIntent(context, extras));
                    // One tap reports two events, each with a different event name and label.
                    EventReport.onEvent(context, "fragment_latest_click", "live_room");
                    EventReport.onEvent(context, "main_enter_live_room", "latest_liveroom");
                }
            });
        }
    }

    @Override
    public RoomItemHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own root layout params are not applied here.
        View view = inflater.inflate(R.layout.brivarix_item_lasted_rooms, null);
        return new RoomItemHolder(view);
    }

    static class RoomItemHolder extends BaseViewHolder {
        ImageView avatarImage;
        TextView nicknameText;
        TextView onlineCountText;
        ImageView authLogo;
        ImageView latestTag;

        public RoomItemHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) findViewById(R.id.iv_avatar);
            nicknameText = (TextView) findViewById(R.id.tv_nickname);
            onlineCountText = (TextView) findViewById(R.id.tv_online_count);
            authLogo = (ImageView) findViewById(R.id.iv_auth_logo);
            latestTag = (ImageView) findViewById(R.id.iv_latest_tag);
        }
    }
}
