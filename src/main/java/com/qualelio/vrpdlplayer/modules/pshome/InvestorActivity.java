/*
 * Lists investors fetched from the server in a pull-to-refresh ListView. initViews builds the
 * toolbar, the retry layout and the list with its adapter over the investors list. initListeners
 * wires refresh and item clicks, and onCreate then starts the first request. Startup, a pull or a
 * tap on the retry layout each call loadInvestors, whose response goes to InvestorListCallback
 * built with this activity. The views and the list sit in package-visible fields, so that callback
 * and the click listeners can reach them.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Investor;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvestorActivity extends AppCompatActivity {
    LinearLayout retryLayout;
    ProgressBar progressBar;
    TextView emptyText;
    PullRefreshLayout refreshLayout;
    List<Investor> investors;
    private ListView listView;
    BaseListAdapter adapter;

    private void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar_happy_flag);
        toobar.setTitle("投资人");
        toobar.setLeftImage(R.drawable
                .svg_bottom_tab_bar_flag_back);
        toobar.setOnLeftBarBtnClickListener(new Toobar
                .OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
        toobar.setRighTextVImage(this, R.drawable
                .svg_bottom_tab_bar_investor_search);
        toobar.setOnRightBarBtnClickListener(new InvestorSearchClickListener(this));
        retryLayout = (LinearLayout) findViewById(R.id.layout_refresh);
        // Tapping the retry area sends the same request as startup and pull-to-refresh.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInvestors();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);
        emptyText = (TextView) findViewById(R.id.text_empty_message);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        // Created before the adapter is built, since the adapter receives this list.
        investors = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new InvestorListAdapter(this, this, investors, R.layout.item_investor);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInvestors();
            }
        });

        listView.setOnItemClickListener(new InvestorItemClickListener(this));
    }

    /**
     * Sends the common request parameters and passes the response to InvestorListCallback. uid
     * falls back to "0" when no user id is stored.
     */
    final void loadInvestors() {

        HashMap<String, String> params = new HashMap<>();
        params.put("_tk", "xxx");
        params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
        params.put("_vs", DeviceUtil.getVersionName(this));
        params.put("_os", "android");
        params.put("appName", "SampleApp");
        HttpClient.request(HttpClient.client, "http://svr.example/inv" +
                "/inv/inv_list", params, new InvestorListCallback(this));
    }

    /**
     * initViews must run before initListeners, because the listeners are set on refreshLayout and
     * listView, which initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_investor);
        initViews();
        initListeners();
        loadInvestors();

    }
}
