package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.ShareUtil;

/** "Share" of the share-to-earn screen: shares the invite link carrying the user's id. */
class ShareClickListener implements View.OnClickListener {
    private final Activity owner;

    ShareClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The stored user id is appended to the link; with none stored, "0" is sent.
        ShareUtil.share(owner, " http://www.videoapp.example/index/share?user_id=",
                PrefsUtil.getString(owner, PrefKeys.KEY_USER_ID, "0"),
                "和我一起用VR星球，VR资源福利多多", "各种VR资源等着你", true);
    }
}
