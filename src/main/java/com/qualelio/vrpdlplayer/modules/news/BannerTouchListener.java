package com.qualelio.vrpdlplayer.modules.news;

import android.content.Intent;

import cn.brivarix.live.ui.banner.listener.OnItemClickListener;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;
import com.qualelio.vrpdlplayer.modules.search.NewsActivity;

/**
 * A tap on a news-channel banner page opens that page's news entry (the fragment's newsList, in
 * banner order) in the news web page.
 */
public class BannerTouchListener implements OnItemClickListener {

    private final TitleNewsFragment fragment;

    public BannerTouchListener(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // Taps outside newsList, or after the fragment has left its activity, are ignored. The
        // intent needs an activity as its context.
        if (fragment.newsList == null || position < 0 || position >= fragment.newsList.size()
                || fragment.getActivity() == null) {
            return;
        }
        NewsItem item = fragment.newsList.get(position);
        // An entry without a link opens nothing.
        if (item.getLink() == null || item.getLink().isEmpty()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), NewsActivity.class);
        // NewsActivity reads the title under the key "tilte".
        intent.putExtra("tilte", item.getTitle());
        intent.putExtra("icon", item.getImage());
        intent.putExtra("url", item.getLink());
        fragment.startActivity(intent);
    }
}
