package com.qualelio.vrpdlplayer.modules.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;
import com.qualelio.vrpdlplayer.modules.search.NewsActivity;

/**
 * A tap on a news entry opens its page in the news web page; the banner header is skipped.
 */
public class NewsItemClickListener implements AdapterView.OnItemClickListener {

    private final TitleNewsFragment fragment;

    public NewsItemClickListener(TitleNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the banner header. For example, with one header, position 1 is
        // entry 0.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // A tap on the header gives a negative index and is ignored.
        if (index < 0 || index >= fragment.newsItems.size() || fragment.getActivity() == null) {
            return;
        }
        NewsItem item = fragment.newsItems.get(index);
        if (item.getLink() == null || item.getLink().isEmpty()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), NewsActivity.class);
        // Same extra keys as BannerTouchListener, "tilte" included.
        intent.putExtra("tilte", item.getTitle());
        intent.putExtra("icon", item.getImage());
        intent.putExtra("url", item.getLink());
        fragment.startActivity(intent);
    }
}
