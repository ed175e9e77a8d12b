/*
 * Displays a mixed list of BaseType items. LiveRoom entries become live room cards, and
 * UnAttention entries become a recommendation block with a tip, a banner and up to two recommended
 * rooms. getItemViewType reads each item's holderType. onCreateContentViewHolder turns 0 into an
 * AttentionViewHolder and 1 into a LiveAdapter.CustomViewHolder, and bindItemView dispatches on
 * the item's class, so holderType and class must agree or the holder casts fail. Tapping a card
 * opens PlayActivity and tapping an avatar opens UserPageActivity, and each tap also reports an
 * event through EventReport.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.PlayActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.BaseType;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.bean.LiveRoom;
import cn.brivarix.live.bean.UnAttention;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.CmUitls;
import cn.brivarix.live.util.StringUtils;

import com.hwangjr.rxbus.RxBus;

public class AttentionAdapter extends BaseRecyclerAdapter {

    public AttentionAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindNoDataView(NoDataViewHolder holder) {
        super.bindNoDataView(holder);
        holder.tipView.setText(R.string.brivarix_latest_nodata);
    }

    /**
     * Holder for the recommendation block. It holds the tip text, the banner, and the left and
     * right slots that bindRecommendView fills from the same set of child ids.
     */
    public static class AttentionViewHolder extends RecyclerView.ViewHolder {
        private TextView tipsView;

        private RelativeLayout leftLayout, rightLayout;
        private ImageView bannerView;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            tipsView = (TextView) itemView.findViewById(R.id.tv_follow_tips);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.rl_left_recommend);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.rl_right_recommend);
            bannerView = (ImageView) itemView.findViewById(R.id.iv_attention_banner);
        }

    }

    /**
     * Fills one recommendation slot. The child views are looked up on each call rather than cached
     * in a holder, so the same method serves both the left and the right slot.
     */
    private void bindRecommendView(View view, final LiveRoom room) {
        TextView nameView = (TextView) view.findViewById(R.id.tv_anchor_name);
        TextView numView = (TextView) view.findViewById(R.id.tv_live_num);
        Button attentionBtn = (Button) view.findViewById(R.id.btn_attention);
        ImageView logoView = (ImageView) view.findViewById(R.id.iv_attention_logo);
        ImageView levelView = (ImageView) view.findViewById(R.id.iv_auth_logo);
        ImageView statusView = (ImageView) view.findViewById(R.id.iv_attention_tag);
        nameView.setText(room.nickname);
        numView.setText(String.format("%d人", room.online));
        view.setVisibility(View.VISIBLE);

        // The verified badge shows only when auth is exactly 1. Its image then comes from tagurl,
        // or falls back to the default level icon below.
        levelView.setVisibility(room.auth == 1 ? View.VISIBLE : View.GONE);
        if (!StringUtils.isEmpty(room.category_url)) {
            statusView.setVisibility(View.VISIBLE);
            ImageLoader.get().loadImage(statusView, room.category_url);
        } else {
            // Clearing the bitmap before hiding keeps a recycled slot from showing the previous
            // room's category image if it is shown again.
            statusView.setImageBitmap(null);
            statusView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(room.tagurl)) {
            ImageLoader.get().loadAuthImage(levelView, room.tagurl);
        } else {
            levelView.setImageResource(R.drawable.brivarix_icon_level);
        }
        // The anchor's head image doubles as the slot's logo, with the small loading drawable as
        // placeholder.
        getImageLoader().loadImage(logoView, room.head, R.drawable.brivarix_bg_loading_small);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayExtras extras = new LivePlayExtras(room);
                AppUtils.launchApp(context, PlayActivity.getStartActIntent(context, extras));
                EventReport.onEvent(context, "fragment_attention_click", "recommend");
                EventReport.onEvent(context, "main_enter_live_room", "attention_recommend");
            }
        });
        // The button label is the first entry of brivarix_follow_tips when hasfollow is 0 and the
        // second otherwise; for example, hasfollow 1 picks tips[1].
        String[] tips = context.getResources().getStringArray(R.array.brivarix_follow_tips);
        attentionBtn.setText(room.hasfollow == 0 ? tips[0] : tips[1]);
        // A User carrying only uid and hasfollow is built for CmUitls.follow, which receives the
        // button twice.
        User user = new User();
        user.uid = room.uid;
        user.hasfollow = room.hasfollow;
        CmUitls.follow(attentionBtn, attentionBtn, user);
    }

    private void bindUnAttentionView(AttentionViewHolder holder, final UnAttention un) {
        holder.tipsView.setText(un.tips);
        // A banner tap posts tag EVENT_HOME_MESSAGE with value 1 on RxBus for whichever subscriber
        // handles it, then reports the click.
        holder.bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("EVENT_HOME_MESSAGE", 1);
                EventReport.onEvent(context, "fragment_attention_click", "go_hot_page");
            }
        });
        // Worked cases: one room binds the left slot and makes the right one INVISIBLE, which
        // keeps its space unlike GONE. Three rooms show only the first two. Zero rooms hide both
        // slots. un.rooms must be non-null.
        int size = un.rooms.size();
        if (size == 1) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.INVISIBLE);
            bindRecommendView(holder.leftLayout, un.rooms.get(0));
        } else if (size >= 2) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            bindRecommendView(holder.leftLayout, un.rooms.get(0));
            bindRecommendView(holder.rightLayout, un.rooms.get(1));
        } else {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a live room card from the room's avatar, badges, name, viewer count, title, cover and
     * location, and wires the card and avatar taps.
     */
    private void bindLiveRoomView(final LiveAdapter.CustomViewHolder holder, final LiveRoom room) {
        getImageLoader().loadAvatar(holder.avatar, room.head, R.dimen.brivarix_px_70_w750, R.dimen.brivarix_px_70_w750);

        // Any non-zero auth shows the badge here, while bindRecommendView requires exactly 1.
        int vavisible = room.auth == 0 ? View.GONE : View.VISIBLE;
        holder.authBadge.setVisibility(vavisible);

        if (!StringUtils.isEmpty(room.tagurl)) {
            ImageLoader.get().loadImage(holder.authBadge, room.tagurl);
        } else {
            holder.authBadge.setImageResource(R.drawable.brivarix_icon_level);
        }

        if (!StringUtils.isEmpty(room.category_url)) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            ImageLoader.get().loadImage(holder.tagIcon, room.category_url);
        } else {
            holder.tagIcon.setImageBitmap(null);
            holder.tagIcon.setVisibility(View.GONE);
        }

        holder.nameText.setText(room.nickname);
        holder.countText.setText(String.format("%d人", room.online));

        // An empty or null title hides the line; otherwise it gets a leading "#", so "music"
        // becomes "#music".
        if (TextUtils.isEmpty(room.title)) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText("#" + room.title);
        }
        // The head image is used both for the small avatar above and as the card's large cover
        // photo.
        getImageLoader().loadImage(holder.photo, room.head, R.drawable.brivarix_bg_loading);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayExtras extras = new LivePlayExtras(room);
                AppUtils.launchApp(context, PlayActivity.getStartActIntent(context, extras));
                EventReport.onEvent(context, "fragment_attention_click", "liveroom");
                EventReport.onEvent(context, "main_enter_live_room", "attention_liveroom");
            }
        });
        holder.locationText.setText(room.location);
        // An avatar tap goes to the anchor's user page instead of the live room that the card tap
        // opens.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUserPage(room.uid);
            }
        });
    }

    /**
     * A uid of -1 is skipped: no event is reported and no page opens.
     */
    public void jumpUserPage(long uid) {
        if (uid != -1) {
            EventReport.onEvent(context, "attention_head_click");
            AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, uid));
        }
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object obj, int position) {
        bindItemView(holder, (BaseType) obj, position);
    }

    protected void bindItemView(RecyclerView.ViewHolder holder, final BaseType bean, int position) {
        // Items that are neither LiveRoom nor UnAttention are left unbound.
        if (bean instanceof LiveRoom) {
            bindLiveRoomView((LiveAdapter.CustomViewHolder) holder, (LiveRoom) bean);
        } else if (bean instanceof UnAttention) {
            bindUnAttentionView((AttentionViewHolder) holder, (UnAttention) bean);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder hp = null;
        // Both handled layouts are inflated without a parent, so their root layout params come
        // only from RecyclerView.
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.brivarix_item_unattention, null);
                hp = new AttentionViewHolder(view);
                break;
            case 1:
                final View convert = inflater.inflate(R.layout.brivarix_item_live_custom, null, false);
                hp = new LiveAdapter.CustomViewHolder(convert);
                break;
        }
        return hp;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own holderType decides the view type, so every entry in dataList must be a
        // BaseType.
        int type = ((BaseType) dataList.get(position)).holderType;
        return type;
    }

}
