package cn.brivarix.live.ui.banner.holder;

/** Makes a new page holder for every page the banner builds. */
public interface HolderCreator<H> {
    /**
     * Called for every page built, including rebuilds after setPages.
     */
    H createHolder();
}
