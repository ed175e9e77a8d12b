package cn.brivarix.live.ui.banner.listener;

/** Told the data position of a banner page the user clicked. */
public interface BannerItemClickListener {
    /**
     * position is an index into the list given to setPages.
     */
    void onItemClick(int position);
}
