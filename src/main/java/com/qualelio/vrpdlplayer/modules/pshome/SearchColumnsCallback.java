package com.qualelio.vrpdlplayer.modules.pshome;

import com.qualelio.vrpdlplayer.http.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of inv/pro/sea_cols for projects: data {city[], round[], business[]} of {id, name}.
 * Fills the choices of the project library's three filter buttons.
 */
public class SearchColumnsCallback implements RequestCallback {

    private final ProjectLibraryActivity activity;

    public SearchColumnsCallback(ProjectLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // If the data object fails to parse, no column changes. If one column fails, the
            // columns after it in the order city, round, business keep their earlier choices. A
            // failed request changes nothing.
            JSONObject columns = InvReply.dataObject(result);
            InvReply.setFilterItems(columns, "city", activity.cityItems);
            InvReply.setFilterItems(columns, "round", activity.roundItems);
            InvReply.setFilterItems(columns, "business", activity.businessItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(Exception exc) {
    }
}
