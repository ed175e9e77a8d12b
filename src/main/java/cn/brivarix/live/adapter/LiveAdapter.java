/*
 * Feeds a RecyclerView list that mixes banner carousels, live room cards and ad images.
 * getItemViewType reads each item's holderType, and onCreateContentViewHolder maps 0 to a banner
 * holder, 1 to a room card and 2 to an ad image. bindItemData casts the data to BaseType, and
 * bindItem then routes it by its runtime class. Banner and ad clicks go through handleJump:
 * targets beginning with "brivarix" go to DeepLinkDispatcher, and other targets branch on the jump
 * code. Room cards open PlayActivity, avatars open the user page, and most clicks also report an
 * event through EventReport.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.PlayActivity;
import cn.brivarix.live.activity.WebActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.api.LiveConfig;
import cn.brivarix.live.bean.AdItem;
import cn.brivarix.live.bean.BaseType;
import cn.brivarix.live.bean.HotBanner;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.bean.LiveRoom;
import cn.brivarix.live.bean.resp.Banner;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.DeepLinkDispatcher;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.banner.ConvenientBanner;
import cn.brivarix.live.ui.banner.holder.HolderCreator;
import cn.brivarix.live.ui.banner.holder.PageHolder;
import cn.brivarix.live.ui.banner.listener.BannerItemClickListener;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.UpdateDetectionUtils;

import java.util.List;

public class LiveAdapter extends BaseRecyclerAdapter {

    /**
     * Shared loader used by BannerPageView to fetch each banner page image.
     */
    private ImageLoader imageLoader = ImageLoader.get();

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
        // Every item is cast to BaseType here, so a list element of another type throws
        // ClassCastException before bindItem's null and instanceof checks run.
        bindItem(holder, (BaseType) data, position);
    }

    public LiveAdapter(Context context) {
        super(context);
    }

    //轮播图布局
    private void bindBanner(BannerViewHolder holder, final List<Banner> banners) {
        // Pages are rebuilt on each bind. The creator makes a fresh BannerPageView per page, and
        // each one holds its own ImageView.
        holder.banner.setPages(new HolderCreator<BannerPageView>() {
            @Override
            public BannerPageView createHolder() {
                return new BannerPageView();
            }
        }, banners);
        // With two or more banners the carousel loops, shows the two-state indicator and advances
        // every 5 seconds (5 * 1000L = 5000 ms). stopTurning runs first so a holder rebound with
        // new banners starts turning afresh from this bind.
        if (banners.size() > 1) {
            holder.banner.stopTurning();
            holder.banner.setCanLoop(true);
            holder.banner.setPageIndicator(new int[]{
                    R.drawable.brivarix_icon_change_normal,
                    R.drawable.brivarix_icon_change_pressed});
            holder.banner.startTurning(5 * 1000L);
        } else {
            // With one banner or none there is no loop, and both indicator states use a
            // transparent color.
            holder.banner.setCanLoop(false);
            holder.banner.setPageIndicator(new int[]{
                    R.color.brivarix_transparent,
                    R.color.brivarix_transparent});
        }
        holder.banner.setOnItemClickListener(new BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The page index passed in by the banner is both reported and used to pick the
                // Banner whose jump and target are handled.
                EventReport.onEvent(context, "fragment_hot_rooms_click", "banner position:" + position);
                Banner banner = banners.get(position);
                if (banner != null) {
                    handleJump(banner.jump, banner.getTarget());
                }
            }
        });
    }

    //直播广告布局
    public void onBindLiveAd(AdViewHolder holder, final AdItem ad) {
        // The loading drawable is the placeholder while the ad image loads.
        ImageLoader.get().loadImage(holder.adImage, ad.getImg(), R.drawable.brivarix_bg_loading);
        holder.adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An ad with an empty target does nothing on click: no jump and no event.
                if (!StringUtils.isEmpty(ad.getTarget())) {
                    String target = ad.getTarget();
                    if (ad != null)
                        handleJump(ad.getJump(), target);
                    EventReport.onEvent(context, "hot_ad_click", "position:" + ad.getPos());
                }
            }
        });
    }

    //按跳转类型打开网页、下载安装包或分发应用内链接
    private void handleJump(int jump, String target) {
        // A target with the "brivarix" prefix is dispatched as an in-app link whatever the jump
        // code is, so even jump 0 with such a target skips WebActivity.
        if (target != null && target.startsWith("brivarix")) {
            DeepLinkDispatcher.dispatchEvent(context, Uri.parse(target));
        } else {
            switch (jump) {
                // Jump 0 opens the target in WebActivity, but only when the target is neither null
                // nor empty.
                case 0:
                    if (!TextUtils.isEmpty(target)) {
                        AppUtils.launchApp(context, WebActivity.getStartIntent(context, target));
                    }
                    break;
                case 1:
                    // Jump 1 hands the target to downAPK. The second argument is a fixed prefix
                    // plus the current time in milliseconds, so each call passes a different
                    // value.
                    UpdateDetectionUtils.downAPK(target, "tuiguang" + System.currentTimeMillis());
                    break;
                // Jump 2 dispatches a target without the prefix as a link too, again only when it
                // is non-empty.
                case 2:
                    if (!TextUtils.isEmpty(target)) {
                        DeepLinkDispatcher.dispatchEvent(context, Uri.parse(target));
                    }
                    break;
                // Any other jump code opens WebActivity with no emptiness check, so a null or
                // empty target is passed on as is.
                default:
                    AppUtils.launchApp(context, WebActivity.getStartIntent(context, target));
                    break;
            }
        }
    }

    //跳转个人页面
    public void jumpUserPage(long uid) {
        // A uid of -1 is ignored: nothing is reported and no page opens.
        if (uid != -1) {
            EventReport.onEvent(context, "hot_room_head_click");
            AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, uid));
        }
    }

    //热门直播布局
    public void onBindLiveRoom(CustomViewHolder holder, final LiveRoom room) {
        // The same dimension resource is passed for both size arguments.
        getImageLoader().loadAvatar(holder.avatar, room.head, R.dimen.brivarix_px_70_w750, R.dimen.brivarix_px_70_w750);
        // The auth badge is shown unless room.auth is 0. When shown, it uses the room's tag image
        // if one is set, else the default level icon.
        int image = View.VISIBLE;
        if (room.auth == 0) {
            image = View.GONE;
        }
        holder.authBadge.setVisibility(image);
        if (!StringUtils.isEmpty(room.tagurl)) {
            ImageLoader.get().loadAuthImage(holder.authBadge, room.tagurl);
        } else {
            holder.authBadge.setImageResource(R.drawable.brivarix_icon_level);
        }
        if (!StringUtils.isEmpty(room.category_url)) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            ImageLoader.get().loadImage(holder.tagIcon, room.category_url);
        } else {
            // The bitmap is cleared before hiding so a recycled holder does not keep the previous
            // room's category icon.
            holder.tagIcon.setImageBitmap(null);
            holder.tagIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(room.nickname);
        // Under isYuntu the count is the bare number, and onCreateContentViewHolder inflates a
        // different layout. Otherwise online 120 becomes "120人在看".
        if (LiveConfig.getInstance().isYuntu()) {
            holder.countText.setText(String.valueOf(room.online));
        } else {
            holder.countText.setText(String.format("%d人在看", room.online));
        }
        // Visibility is set both ways on each bind because holders are recycled across rooms.
        if (TextUtils.isEmpty(room.title)) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
        }
        holder.titleText.setText(room.title);
        // The large photo loads room.head, the same image as the avatar, with the loading drawable
        // as placeholder.
        getImageLoader().loadImage(holder.photo, room.head, R.drawable.brivarix_bg_loading);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card opens PlayActivity with extras built from the room captured at
                // bind time, then reports two events.
                LivePlayExtras extras = new LivePlayExtras(room);
                AppUtils.launchApp(context, PlayActivity.getStartActIntent(context, extras));
                EventReport.onEvent(context, "fragment_hot_rooms_click", "live_room");
                EventReport.onEvent(context, "main_enter_live_room", "hot_liveroom");
            }
        });
        // The avatar has its own listener, so a tap on it opens the user page instead of the room.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUserPage(room.uid);
            }
        });
        holder.locationText.setText(room.location);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, BaseType data, int position) {
        // A null holder or null data is skipped, and data of any type other than the three below
        // is left unbound.
        if (holder != null && data != null) {
            if (data instanceof HotBanner) {
                List<Banner> banners = ((HotBanner) data).banners;
                // The holder cast relies on this item's holderType having produced a
                // BannerViewHolder; a mismatch throws ClassCastException.
                bindBanner((BannerViewHolder) holder, banners);
            } else if (data instanceof LiveRoom) {
                onBindLiveRoom((CustomViewHolder) holder, (LiveRoom) data);
            } else if (data instanceof AdItem) {
                onBindLiveAd((AdViewHolder) holder, (AdItem) data);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // View types other than 0, 1 and 2 fall through and return a null holder.
        RecyclerView.ViewHolder viewHolder = null;
        View itemview = null;
        switch (viewType) {
            case 0:
                // With a null root the attachToRoot flag is ignored, and the item view gets no
                // parent layout params from inflation.
                itemview = inflater.inflate(R.layout.brivarix_item_live_banner, null, true);
                viewHolder = new LiveAdapter.BannerViewHolder(itemview);
                break;
            case 1:
                // Room cards use another layout under isYuntu, and both layouts must contain every
                // id that CustomViewHolder looks up.
                int layout = R.layout.brivarix_item_hot_rooms;
                if (LiveConfig.getInstance().isYuntu()) {
                    layout = R.layout.brivarix_item_hot_yuntu_rooms;
                }
                itemview = inflater.inflate(layout, null, true);
                viewHolder = new LiveAdapter.CustomViewHolder(itemview);
                break;
            case 2:
                itemview = inflater.inflate(R.layout.brivarix_item_live_ad, null, true);
                viewHolder = new LiveAdapter.AdViewHolder(itemview);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is returned only for a null or empty list. Otherwise the result is the holderType of
        // the item at position.
        int itemType = -1;
        if (dataList != null && dataList.size() > 0) {
            itemType = ((BaseType) dataList.get(position)).holderType;
        }
        return itemType;

    }

    //banner的viewpager内容设置调用
    public class BannerPageView implements PageHolder<Banner> {

        /**
         * Set in createView and reused by UpdateUI, so createView must run before UpdateUI for
         * each page.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            imageLoader.loadImage(imageView, data.getImg());
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView adImage;

        public AdViewHolder(View itemView) {
            super(itemView);
            adImage = (ImageView) itemView.findViewById(R.id.iv_ad);
        }

    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        private ConvenientBanner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (ConvenientBanner) itemView.findViewById(R.id.cb_banner);
        }
    }

    /**
     * Views of one room card; every id must exist in both room layouts.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView avatar;
        public ImageView authBadge;
        public TextView nameText;
        public TextView countText;
        public TextView titleText;
        public ImageView photo;
        public TextView locationText;
        public ImageView tagIcon;

        public CustomViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.iv_live_logo);
            authBadge = (ImageView) itemView.findViewById(R.id.iv_live_auth);
            nameText = (TextView) itemView.findViewById(R.id.tv_live_name);
            countText = (TextView) itemView.findViewById(R.id.tv_live_count);
            titleText = (TextView) itemView.findViewById(R.id.tv_live_title);
            photo = (ImageView) itemView.findViewById(R.id.iv_live_photo);
            locationText = (TextView) itemView.findViewById(R.id.tv_live_location);
            tagIcon = (ImageView) itemView.findViewById(R.id.iv_live_tag);
        }
    }
}
