package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.support.v4.app.Fragment;

import cn.brivarix.live.ui.banner.holder.CBViewHolderCreator;
import com.qualelio.vrpdlplayer.modules.banner.StringBannerHolder;

/**
 * Page holders of a banner whose pages are picture URLs (shop home, investment home, news channel).
 * The fragment showing the banner is taken as the callers pass it; the pages need nothing from it.
 */
public class BannerHolderCreator implements CBViewHolderCreator<StringBannerHolder> {

    /**
     * The owner is accepted from the callers but not kept; the holders never refer to it.
     */
    public BannerHolderCreator(Fragment owner) {
    }

    @Override
    public StringBannerHolder createHolder() {
        // A new holder for each page; holders share no state.
        return new StringBannerHolder();
    }
}
