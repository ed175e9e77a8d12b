package cn.brivarix.live.ui.banner.listener;

/** BannerItemClickListener under the name the video-module banners implement. */
public interface OnItemClickListener extends BannerItemClickListener {
}
