package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.util.Log;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.CitysBean;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.ProvinceBean;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.Qubean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the region list bundled as the asset "province.json" off the main thread:
 * [{"name":province, "city":[{"name":city, "area":[district, ..]}]}], then shows it in the list.
 */
public class ProvinceLoadThread extends Thread {
    static final String ASSET = "province.json";
    private final ProvinceActivity activity;

    public ProvinceLoadThread(ProvinceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays empty when reading or parsing fails, so the list is then cleared rather than left
        // stale.
        final List<ProvinceBean> loaded = new ArrayList<ProvinceBean>();
        try {
            InputStream in = activity.getAssets().open(ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at end of stream; the whole file is held in memory
            // before parsing.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            // The asset must be UTF-8 text.
            loaded.addAll(parse(new JSONArray(out.toString("UTF-8"))));
        } catch (IOException | JSONException e) {
            Log.e("ProvinceLoadThread", "region list not readable", e);
        }
        // The shown list changes only on the UI thread; this thread never touches provinces
        // itself.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.provinces.clear();
                activity.provinces.addAll(loaded);
                activity.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Non-object entries are skipped; a missing "city" or "area" array gives an empty list and a
     * missing name gives "". Example: [{"name":"A","city":[{"name":"B"}]}] yields province A with
     * one city B and no districts.
     */
    static List<ProvinceBean> parse(JSONArray array) {
        List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject p = array.optJSONObject(i);
            if (p == null) continue;
            List<CitysBean> cities = new ArrayList<CitysBean>();
            JSONArray cityArray = p.optJSONArray("city");
            for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                JSONObject c = cityArray.optJSONObject(j);
                if (c == null) continue;
                List<Qubean> areas = new ArrayList<Qubean>();
                JSONArray areaArray = c.optJSONArray("area");
                for (int k = 0; areaArray != null && k < areaArray.length(); k++) areas.add(new Qubean(areaArray.optString(k)));
                cities.add(new CitysBean(c.optString("name"), areas));
            }
            provinces.add(new ProvinceBean(p.optString("name"), cities));
        }
        return provinces;
    }
}
