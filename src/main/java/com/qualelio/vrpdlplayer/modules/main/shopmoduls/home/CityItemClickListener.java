package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.CitysBean;

import java.util.ArrayList;

/**
 * A city picked: its districts are offered next; a city without districts completes the address
 * (see AreaItemClickListener).
 */
public class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final CityActivity activity;

    public CityItemClickListener(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CitysBean city = activity.cities.get(position);
        // Two spaces separate the earlier address text from the city name.
        String address = activity.address + "  " + city.getCity();
        // With a null or empty district list, the address ends at the city and the pickers close
        // at once.
        if (city.getCitys() == null || city.getCitys().isEmpty()) {
            AreaItemClickListener.finishAddress(activity, address);
            return;
        }
        Intent intent = new Intent(activity, AreasActivity.class);
        // Copied into an ArrayList so it goes into the Intent as Serializable, whatever list type
        // getCitys returns.
        intent.putExtra("city", new ArrayList<>(city.getCitys()));
        intent.putExtra("address", address);
        // This screen is not finished, so back from the district picker returns here.
        activity.startActivity(intent);
    }
}
