package com.qualelio.vrpdlplayer.modules.pshome;

import com.qualelio.vrpdlplayer.http.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of inv/pro/sea_cols for services: data {city[], business[]} of {id, name}. Fills the
 * choices of the service-provider list's two filter buttons.
 */
public class FilterTypesCallback implements RequestCallback {

    private final ServiceProviderActivity activity;

    public FilterTypesCallback(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            // A non-200 or unreadable reply throws here, before either list is changed. A missing
            // column only empties its own list.
            JSONObject columns = InvReply.dataObject(result);
            InvReply.setFilterItems(columns, "city", activity.cities);
            InvReply.setFilterItems(columns, "business", activity.businesses);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(Exception exc) {
    }
}
