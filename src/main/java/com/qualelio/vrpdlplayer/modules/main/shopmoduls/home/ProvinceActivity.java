/*
 * First step of region selection. A list is bound to ProvinceAdapter over an empty provinces list,
 * and then ProvinceLoadThread is started with this activity to fill that list. Item taps are
 * handled by ProvinceItemClickListener, which also receives this activity.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.ProvinceBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends Activity {
    private ListView listView;
    BaseListAdapter adapter;

    List<ProvinceBean> provinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_layout);
        initViews();
        initListeners();
        loadProvinces();
    }


    private void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toolbar);
        toobar.setTitle("选择地区");
        toobar.setLeftImage(R.mipmap.back);
        toobar.setOnLeftBarBtnClickListener(new ProvinceBackListener(this));

        // The list is created before the adapter so that both the adapter and the loader, through
        // this package-visible field, work on the same instance.
        provinces = new ArrayList<>();
        listView = (ListView) findViewById(R.id.location_no);
        adapter = new ProvinceAdapter(this, this, provinces, R.layout.location_item);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnItemClickListener(new ProvinceItemClickListener(this));
    }


    private void loadProvinces() {
        // Loading starts only after the views and listeners exist, so results always have an
        // adapter and list to land in.
        new ProvinceLoadThread(this).start();
    }

}
