/*
 * Builds the points-mall home screen and starts loading its data. onCreateView inflates the layout
 * and wires the toolbar, coupon row and pull-to-refresh. It also sets up a list whose header holds
 * a banner and three shortcut links, then sends the home-data request. The response goes to a
 * HomeDataCallback that holds this fragment, and the list's adapter is built over the same
 * homeItems list kept in a package-visible field. initBanner reads bannerImages, so that array
 * must be filled before it is called.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import cn.brivarix.live.ui.banner.ConvenientBanner;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.DayTaskActiviy;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.HomeItemBean;
import com.qualelio.vrpdlplayer.modules.video.SubjectInfoActivity;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {
    List<HomeItemBean> homeItems;
    private ListView listView;
    BaseListAdapter adapter;
    private TextView subjectTextView;
    private TextView taskTextView;
    private TextView luckTextView;
    private ConvenientBanner banner;
    String[] bannerImages;

    LinearLayout couponLayout;
    ProgressBar progressBar;
    TextView progressText;

    PullRefreshLayout refreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found and the adapter is bound before the request is sent, so the list and
        // adapter exist by the time the callback runs. The refresh listener is set last because
        // refreshLayout is only assigned inside initViews.
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        initViews(view);
        loadData();
        setRefreshListener();

        return view;
    }

    private void setRefreshListener() {
        // The listener gets the fragment itself rather than a view, so it can reach the fragment's
        // package-visible members.
        refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));
    }

    private void initViews(View view) {
        Toobar toobar = (Toobar) view.findViewById(R.id.toolbar);
        toobar.setTitle("积分商城");
        toobar.setLeftImage(R.mipmap.back);
        toobar.setOnLeftBarBtnClickListener(new HomeBackListener(this));

        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(new HomeCouponClickListener(this));
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressText = (TextView) view.findViewById(R.id.progress_text);


        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);

        // The list is created before the adapter below, so the adapter is given this exact list
        // instance.
        homeItems = new ArrayList<>();
        View headView = View.inflate(getActivity(), R.layout.shop_head_view, null);
        banner = (ConvenientBanner) headView.findViewById(R.id.convenientBanner);
        banner.setOnItemClickListener(new BannerClickListener(this));
        luckTextView = (TextView) headView.findViewById(R.id.longHuDou);
        luckTextView.setOnClickListener(this);
        taskTextView = (TextView) headView.findViewById(R.id.dailyTask);
        taskTextView.setOnClickListener(this);
        subjectTextView = (TextView) headView.findViewById(R.id.subject);
        subjectTextView.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.order_list);
        // The header goes in before setAdapter because ListView on older platform versions rejects
        // headers added after an adapter is set. The header also counts as position 0, which
        // shifts every goods row's position by one.
        listView.addHeaderView(headView);


        // The adapter receives the fragment, the host activity, the shared item list and the row
        // layout for each goods entry.
        adapter = new HomeGoodsAdapter(this, getActivity(), homeItems, R.layout.item_goods_info);
        listView.setAdapter(adapter);

    }

    /**
     * Builds the query map from a token, the saved user id, the app version name, the OS name and
     * the app name, then sends the request. The user id falls back to "0" when none is stored. The
     * result arrives through HomeDataCallback rather than as a return value.
     */
    final void loadData() {

        HashMap<String, String> uMap = new HashMap<>();
        uMap.put("_tk", "xxx");
        uMap.put("uid", PrefsUtil.getString(getActivity(), PrefKeys.KEY_USER_ID, "0"));
        uMap.put("_vs", DeviceUtil.getVersionName(getContext()));
        uMap.put("_os", "android");
        uMap.put("appName", "MallPlayerApp");

        HttpClient.request(HttpClient.REQUEST_TYPE, "http://svr.mallservice.example/home/mallv1", uMap, new HomeDataCallback(this));
    }


    /**
     * Arrays.asList throws NullPointerException on a null array, so bannerImages must be set
     * before this runs. The indicator takes two images for the unselected and selected dots and is
     * aligned to the right edge.
     */
    final void initBanner() {
        banner.setPages(new BannerHolderCreator(this), Arrays.asList(bannerImages))
                .setPageIndicator(new int[]{R.mipmap.point_nomal, R.mipmap.point_select})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }


    /**
     * Routes clicks from the three header links by view id; ids that match no case are ignored.
     */
    @Override
    public void onClick(View v) {
        PrefsUtil.getBoolean(getActivity(), PrefKeys.SHARE_FLAG, false);
        switch (v.getId()) {
            case R.id.longHuDou:
                startActivity(new Intent(getActivity(), LuckActivity.class));
                break;
            case R.id.dailyTask:
                startActivity(new Intent(getActivity(), DayTaskActiviy.class));
                break;
            case R.id.subject:
                Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
                // The subject link always opens the same topic, passed as the string extra
                // "topic_id".
                intent.putExtra("topic_id", "128");
                startActivity(intent);
                break;
        }
    }
}
