/*
 * Project library screen: a pull-to-refresh list of projects filtered by city, round and business,
 * plus a tap target that opens ProjectSearchActivity. onCreate creates the lists, builds views and
 * wires listeners. It then sends two requests: the project list with the current filters, and the
 * search columns, each answered through a callback holding this activity. showPopup opens a
 * half-screen dropdown of FilterItem rows with a tappable overlay beneath it, and a key press
 * while it is showing closes it. Package-visible fields hold the filters, lists and views that
 * these helper classes read and change.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.adapter.FilterAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.FilterItem;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;
import com.qualelio.vrpdlplayer.widget.MySelectButton;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectLibraryActivity extends AppCompatActivity implements View
        .OnClickListener {
    /**
     * Reset to 3 whenever a key press closes the popup.
     */
    int selectedMode = 3;
    /**
     * Option lists for the dropdowns, created empty in onCreate before any request.
     */
    List<FilterItem> cityItems;
    List<FilterItem> roundItems;
    List<FilterItem> businessItems;
    /**
     * Empty strings are the starting filters; they are sent as-is in the first request and reused
     * on each pull-to-refresh.
     */
    String cityFilter = "";
    String roundFilter = "";
    String businessFilter = "";
    /**
     * Replaced by a new PopupWindow on every showPopup call; null until the first one.
     */
    PopupWindow popup;
    TextView overlay;
    LinearLayout searchLayout;
    ProgressBar progressBar;
    TextView emptyText;
    PullRefreshLayout refreshLayout;
    List<Project> projects;
    TextView typeText;
    private LinearLayout filterLayout;
    /**
     * Sent as the "key" extra when the filter layout opens ProjectSearchActivity; it stays 0
     * within this class.
     */
    private int searchType = 0;
    private ListView projectList;
    BaseListAdapter projectAdapter;
    MySelectButton cityButton;
    MySelectButton roundButton;
    MySelectButton businessButton;
    MySelectButton sortButton;

    /**
     * Builds a fresh popup whose list shows the given items, with item clicks going to
     * FilterItemClickListener along with the same list and adapter. Its height is half the screen,
     * e.g. 960 px on a display 1920 px tall, and it drops 13 dp below the anchor. Because it is
     * not focusable, it leaves key events to the activity, which lets onKeyDown close it.
     */
    final void showPopup(View anchor, List<FilterItem> filterItem) {
        popup = new PopupWindow();
        View contentView = View.inflate(this, R.layout.view_filter_item, null);
        ListView listView = (ListView) contentView.findViewById(R.id
                .listview_filter);
        FilterAdapter filterAdapter = new FilterAdapter(this, filterItem);
        listView.setAdapter(filterAdapter);
        listView.setOnItemClickListener(new FilterItemClickListener(this, filterItem, filterAdapter));
        popup.setContentView(contentView);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(getResources().getDisplayMetrics().heightPixels / 2);
        popup.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popup.setBackgroundDrawable(dw);
        popup.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        popup.showAsDropDown(anchor, 0, DensityUtils.dip2px(this, 13));
        overlay.setVisibility(View.VISIBLE);
    }


    /**
     * Empties the list and refreshes the adapter before sending, so stale rows vanish while the
     * new page loads. The filters go as the city, round and business parameters, and uid falls
     * back to "0".
     */
    final void loadProjects(String city, String round, String business) {
        projects.clear();
        projectAdapter.notifyDataSetChanged();
        HashMap<String, String> params = new HashMap<>();
        params.put("_tk", "xxx");
        params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
        params.put("_vs", DeviceUtil.getVersionName(this));
        params.put("_os", "android");
        params.put("appName", "SampleApp");
        params.put("city", city);
        params.put("round", round);
        params.put("business", business);
        HttpClient.request(HttpClient.client, "http://svr.example/inv" +
                "/pro/pro_list", params, new ProjectListCallback(this));
    }

    private void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar_happy_flag);
        toobar.setTitle("项目库");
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
                .svg_bottom_tab_bar_project_database_search);
        toobar.setOnRightBarBtnClickListener(new ProjectSearchClickListener(this));
        searchLayout = (LinearLayout) findViewById(R.id.layout_refresh);
        searchLayout.setOnClickListener(new ProjectRetryClickListener(this));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        emptyText = (TextView) findViewById(R.id.text_empty_message);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        typeText = (TextView) findViewById(R.id.text_project_type);
        filterLayout = (LinearLayout) findViewById(R.id
                .layout_project_filter);
        cityButton = (MySelectButton) findViewById(R.id.btn_city);
        roundButton = (MySelectButton) findViewById(R.id.btn_round);
        // The round and business buttons get center and end positions; the city button keeps its
        // default.
        roundButton.setPosition(Gravity.CENTER);
        businessButton = (MySelectButton) findViewById(R.id.btn_business);
        businessButton.setPosition(Gravity.END);
        overlay = (TextView) findViewById(R.id.text_overlay);
        projectList = (ListView) findViewById(R.id.listview);
        // projects must already exist, which onCreate ensures before calling initViews.
        projectAdapter = new ProjectListAdapter(this, this, projects, R.layout.item_investor);
        projectList.setAdapter(projectAdapter);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProjects(cityFilter, roundFilter, businessFilter);
            }
        });
        projectList.setOnItemClickListener(new ProjectItemClickListener(this));
        overlay.setOnClickListener(new OverlayClickListener(this));
        filterLayout.setOnClickListener(this);
        cityButton.setOnClickListener(new CityButtonClickListener(this));
        roundButton.setOnClickListener(new RoundButtonClickListener(this));
        businessButton.setOnClickListener(new BusinessButtonClickListener(this));
    }

    /**
     * Asks for the project-type search columns; the reply goes to SearchColumnsCallback.
     */
    private void loadSearchColumns() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_tk", "xxx");
        params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
        params.put("_vs", DeviceUtil.getVersionName(this));
        params.put("_os", "android");
        params.put("appName", "SampleApp");
        params.put("type", "project");

        HttpClient.request(HttpClient.client, "http://svr.example/inv/pro/sea_cols",
                params, new SearchColumnsCallback(this));
    }

    /**
     * Only filterLayout is registered with this handler; it opens the search screen with
     * searchType as "key".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_project_filter:
                Intent intent = new Intent(ProjectLibraryActivity.this, ProjectSearchActivity.class);
                intent.putExtra("key", searchType);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_project_library);
        // The lists must exist before initViews, which passes projects to the adapter.
        cityItems = new ArrayList<>();
        roundItems = new ArrayList<>();
        businessItems = new ArrayList<>();
        projects = new ArrayList<>();
        initViews();
        initListeners();
        loadProjects(cityFilter, roundFilter, businessFilter);
        loadSearchColumns();
    }

    /**
     * While the popup is showing, any key, not just back, hides the overlay, dismisses the popup,
     * deselects the sort button and restores selectedMode 3; returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (popup != null && popup.isShowing()) {
            overlay.setVisibility(View.GONE);
            popup.dismiss();
            sortButton.deselect();
            selectedMode = 3;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
