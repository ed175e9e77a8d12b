package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.ProvinceBean;

import java.util.ArrayList;

/** A province picked: its cities are offered next, the province name starts the address. */
public class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
    private final ProvinceActivity activity;

    public ProvinceItemClickListener(ProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.provinces, the same list the adapter shows, so both must
        // stay one list.
        ProvinceBean province = activity.provinces.get(position);
        Intent intent = new Intent(activity, CityActivity.class);
        // Copied into an ArrayList so the extra is Serializable; getCitys must not be null, which
        // parse always ensures.
        intent.putExtra("city", new ArrayList<>(province.getCitys()));
        intent.putExtra("address", province.getProvince());
        activity.startActivity(intent);
    }
}
