package cn.brivarix.live.ui.banner.holder;

/** HolderCreator under the name the video-module banners implement. */
public interface CBViewHolderCreator<H> extends HolderCreator<H> {
}
