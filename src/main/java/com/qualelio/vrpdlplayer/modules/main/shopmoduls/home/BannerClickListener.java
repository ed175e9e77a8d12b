package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;

import cn.brivarix.live.ui.banner.listener.OnItemClickListener;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.HomeItemBean;

/**
 * A tap on a shop-home banner page opens the goods whose picture the page shows. The fragment keeps
 * only the picture URLs of its banner, so a page showing no listed goods opens nothing.
 */
public class BannerClickListener implements OnItemClickListener {

    private final HomeFragment fragment;

    public BannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        String[] images = fragment.bannerImages;
        // Taps before the banner has loaded, past the end of the array, or after the fragment has
        // detached do nothing.
        if (images == null || position < 0 || position >= images.length || images[position] == null
                || fragment.homeItems == null || fragment.getActivity() == null) {
            return;
        }
        // Matched by picture URL, and the first goods with that logo wins. A banner picture that
        // is no goods' logo opens nothing.
        for (HomeItemBean item : fragment.homeItems) {
            if (images[position].equals(item.getLogo())) {
                Intent intent = new Intent(fragment.getActivity(), GoodsInfoActivity.class);
                intent.putExtra("prod_id", item.getId());
                fragment.startActivity(intent);
                return;
            }
        }
    }
}
