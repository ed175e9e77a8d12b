package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A district picked: "province  city  district" goes back to the address screen, which gets it in
 * onNewIntent; the pickers above it close.
 */
public class AreaItemClickListener implements AdapterView.OnItemClickListener {
    private final AreasActivity activity;

    public AreaItemClickListener(AreasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked district's name is appended to the address text carried from the city picker.
        finishAddress(activity, activity.address + activity.areas.get(position).getName());
    }

    /**
     * Shared with the city picker for cities without districts. The flags close the pickers above
     * the address screen and hand it the text in onNewIntent.
     */
    static void finishAddress(Activity activity, String address) {
        Intent intent = new Intent(activity, NewharvestAddressActivity.class);
        intent.putExtra("address", address);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
