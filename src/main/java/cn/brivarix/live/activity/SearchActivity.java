package cn.brivarix.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.adapter.SearchAdapter;
import cn.brivarix.live.bean.SearchUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.SearchResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.ui.widget.AutoRecyclerView;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.util.network.HttpHandler;

/**
 * Live user search (cmd search_users) by nickname or id. The first page is asked with minseq 0,
 * the next ones with the seq of the last user shown, while the server says hasmore. Tapping a row
 * opens the user's page (SearchAdapter).
 */
public class SearchActivity extends BaseTitleActivity {

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private EditText keywordEdit;
    private TextView emptyView;
    private AutoRecyclerView resultView;
    private SearchAdapter adapter;
    /**
     * Kept between pages, so load-more pages ask for the same keyword as their first page.
     */
    private String keyword = "";
    /** Bumped per new search so a late reply of an older search is dropped. */
    private int searchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContent(R.layout.brivarix_activity_search);
        setMainTitle("搜索");
        keywordEdit = (EditText) findViewById(R.id.et_search_keyword);
        TextView searchButton = (TextView) findViewById(R.id.tv_search_go);
        emptyView = (TextView) findViewById(R.id.tv_search_empty);
        resultView = (AutoRecyclerView) findViewById(R.id.arv_search_result);
        emptyView.setText("没有找到相关用户");
        emptyView.setVisibility(View.GONE);

        adapter = new SearchAdapter(this);
        resultView.setRefreshEnable(false);
        resultView.setLayoutManager(new LinearLayoutManager(this));
        resultView.setAdapter(adapter);
        // Load-more stays off until a first page reports that there is more.
        resultView.onLoadComplete(false);
        resultView.setOnLoadListener(new LoadListenerHost.OnLoadListener() {
            @Override
            public void onLoad() {
                List<SearchUser> shown = adapter.getDataList();
                // The next page starts after the seq of the last shown user. An empty list asks
                // for the first page (0).
                load(shown.isEmpty() ? 0 : shown.get(shown.size() - 1).seq);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, so the Enter key is checked only when an
                // event is given.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    void search() {
        // Blank or whitespace-only input does nothing and keeps the current results.
        String text = keywordEdit.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        keyword = text;
        // Bumped before the clear, so replies of the previous search that arrive later are
        // dropped.
        searchId++;
        adapter.setKeyWords(keyword);
        adapter.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        load(0);
    }

    private void load(final int minSeq) {
        final int id = searchId;
        NetWorkWarpper.searchByKeys(minSeq, keyword, new HttpHandler<SearchResp>() {
            @Override
            public void onSuccess(ServerTip tip, SearchResp data) {
                if (isFinishing() || id != searchId) {
                    return;
                }
                List<SearchUser> users = data == null ? null : data.users;
                // There are more pages only when the server says hasmore == 1 and this page
                // brought users. An empty page ends paging, so the same seq is not asked for
                // again.
                boolean hasMore = data != null && data.hasmore == 1 && users != null && !users.isEmpty();
                if (users != null && !users.isEmpty()) {
                    adapter.addDataList(users);
                }
                adapter.notifyDataSetChanged();
                // The empty hint shows only when no user is listed at all, not after an empty
                // later page.
                emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
                resultView.onLoadComplete(hasMore);
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                // Failures of an older search, or failures after closing, are ignored.
                if (!isFinishing() && id == searchId) {
                    // a failed page may be asked again by scrolling to the bottom
                    resultView.onLoadComplete(minSeq != 0);
                }
            }
        });
    }
}
