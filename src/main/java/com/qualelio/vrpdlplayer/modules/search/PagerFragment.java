/*
 * A single ranking category shown as a list. onCreateView reads the category from the fragment
 * arguments, builds the list view and starts loadRank, which posts the category to the rank
 * endpoint. On a code of 200 the reply fills rankItems and the list adapter is set. The click
 * listener reads the same rankItems by position and opens RankActivity with that entry's id and
 * content.
 */
package com.qualelio.vrpdlplayer.modules.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.search.adapter.RankListAdapter;
import com.qualelio.vrpdlplayer.modules.search.bean.RankItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PagerFragment extends Fragment {

	ListView listView;
	String rankCate;
	/**
	 * Filled by the network callback and read by the click listener; row positions match list
	 * indexes because the adapter is built over this same list.
	 */
	List<RankItem> rankItems = new ArrayList<RankItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() returns null when the fragment was created without a bundle, so the
		// creator must always pass a bundle holding "key".
		rankCate = getArguments().getString("key");
		View v = inflater.inflate(R.layout.fragment_search_pager, null);
		listView = (ListView) v.findViewById(R.id.listview_search_pager);
		loadRank();
		bindListeners();
		return v;
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(getActivity(),RankActivity.class);
					intent.putExtra("id", rankItems.get(position).getId());
					intent.putExtra("key", rankItems.get(position).getContent());
					startActivity(intent);
			}
		});
	}
	
	
	private void loadRank() {
		// The fragment instance and this list outlive its view, so a recreated view would
		// otherwise add a second copy of every entry.
		rankItems.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid", "1");
		params.put("_vs", "0");
		params.put("_os", "android");
		params.put("rank_cate", rankCate);
		params.put("appName", "DemoVrApp");
		HttpClient.request(HttpClient.baseUrl,
				"http://api.videoapp.example/home/player/rank", params,
				new RequestCallback() {

					@Override
					public void onSuccess(String result) {
						// 解析json数据
						try {
							JSONObject res = new JSONObject(result);
							// 返回状态码200表示返回的数据有效
							if (res.getInt("code") == 200) {
								// "data" is read as text and parsed again, so this works whether
								// the server sends an array or the JSON text of one.
								JSONArray rankArray = new JSONArray(res
										.getString("data"));
								JSONObject item;
								for (int i = 0; i < rankArray.length(); i++) {
									item = rankArray.getJSONObject(i);
									RankItem rankItem = new RankItem();
									rankItem.setId(item.getString("id"));
									rankItem.setContent(item
											.getString("content"));
									// Any entry missing "id", "content" or a numeric "c" throws
									// here; entries already added stay in the list but the adapter
									// below is never set.
									rankItem.setCount(item.getInt("c"));
									rankItems.add(rankItem);
								}
								// The adapter is attached only after a 200 reply; any other code
								// or a failed request leaves the list empty.
								listView.setAdapter(new RankListAdapter(
										getActivity(), rankItems));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(Exception exc) {

					}
				});
	}
}
