package com.qualelio.vrpdlplayer.modules.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.search.adapter.ResultAdapter;
import com.qualelio.vrpdlplayer.modules.search.bean.SearchRecordItem;
import com.qualelio.vrpdlplayer.modules.search.parser.VideoListParser;
import com.qualelio.vrpdlplayer.modules.video.VideoInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Old search results for the keyword in the "key" extra (home/player/s, read by
 * VideoListParser), a page at a time as the list is scrolled to its end. A result opens the old
 * video detail with its id and type.
 */
public class ResultActivity extends Activity {

    /**
     * This list is only ever appended to, so positions handed to the click listener stay valid.
     */
    final List<SearchRecordItem> results = new ArrayList<SearchRecordItem>();
    ResultAdapter adapter;
    String keyword;
    /**
     * The last page that returned items. An empty reply leaves it unchanged, so the next scroll to
     * the end asks for that same next page again.
     */
    int page = 1;
    /**
     * True while a request is out. loadPage refuses to start another, so repeated idle scrolls at
     * the end send no duplicate requests.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_pager);
        // RankActivity inherits this and reads its "key" extra the same way. Without that extra no
        // page is ever requested.
        keyword = getIntent().getStringExtra("key");
        setTitle(keyword);
        ListView listView = (ListView) findViewById(R.id.listview_search_pager);
        adapter = new ResultAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchRecordItem item = results.get(position);
                Intent intent = new Intent(ResultActivity.this, VideoInfoActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("type", item.getType());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is asked for only when scrolling stops with the last row visible.
                // An empty list never asks, so a first page that found nothing ends paging.
                if (scrollState == SCROLL_STATE_IDLE && !results.isEmpty()
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadPage(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadPage(1);
    }

    final void loadPage(final int newPage) {
        if (loading || keyword == null) {
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("_tk", "xxx");
        params.put("uid", "1");
        params.put("_vs", "0");
        params.put("_os", "android");
        params.put("k", keyword);
        // Pages count from 1. For example, with page at 2 the next scroll to the end sends p=3.
        params.put("p", newPage + "");
        HttpClient.request(HttpClient.REQUEST_METHOD, "http://api.videoapp.example/home/player/s", params,
                new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Cleared before parsing, so a reply that cannot be read still lets the
                        // next scroll try again.
                        loading = false;
                        List<SearchRecordItem> items = VideoListParser.getVideoList(result);
                        // The parser's null is reported as a failed search. The page number stays
                        // where it was.
                        if (items == null) {
                            Toast.makeText(ResultActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!items.isEmpty()) {
                            page = newPage;
                            results.addAll(items);
                            adapter.notifyDataSetChanged();
                        } else if (newPage == 1) {
                            Toast.makeText(ResultActivity.this, "没有找到相关结果", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(Exception exc) {
                        // Clearing the flag on failure as well lets the next scroll to the end
                        // retry the same page.
                        loading = false;
                        Toast.makeText(ResultActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
