package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Intent;

import cn.brivarix.live.ui.banner.listener.OnItemClickListener;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;

/**
 * A tap on an investment-home banner page opens the news entry of that page (the fragment's
 * newsList, in banner order) in the module's web page screen, shareable by its link.
 */
public class BannerListener implements OnItemClickListener {

	private final PsHomeFragment fragment;

	public BannerListener(PsHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int position) {
		// Taps before the first banner reply, taps outside newsList, and taps after detaching do
		// nothing.
		if (fragment.newsList == null || position < 0 || position >= fragment.newsList.size()
				|| fragment.getActivity() == null) {
			return;
		}
		NewsItem item = fragment.newsList.get(position);
		// An entry with no link opens nothing.
		if (item.getLink() == null || item.getLink().isEmpty()) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), ActionActivity.class);
		// The title goes under both "tilteBar" and "tilte". The link is both the page to load and
		// the one to share.
		intent.putExtra("tilteBar", item.getTitle());
		intent.putExtra("tilte", item.getTitle());
		intent.putExtra("icon", item.getImage());
		intent.putExtra("url", item.getLink());
		intent.putExtra("share_link", item.getLink());
		fragment.startActivity(intent);
	}
}
