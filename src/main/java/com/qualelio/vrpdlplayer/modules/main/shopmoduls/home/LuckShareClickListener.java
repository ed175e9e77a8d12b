package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.ShareUtil;

/** "分享" of the lottery: shares the lottery link with the user id and remembers the share. */
public class LuckShareClickListener implements View.OnClickListener {
    private final LuckActivity activity;

    public LuckShareClickListener(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The stored user id goes to the share helper alongside the link ending in "uid="; with no
        // id stored, "0" is passed.
        ShareUtil.share(activity, "http://www.mallservice.example/act/cj?uid=",
                PrefsUtil.getString(activity, PrefKeys.KEY_USER_ID, "0"), "幸运抽奖", "快来积分商城抽奖吧", true);
        // Set as soon as the share call returns; its outcome is not checked.
        ConfigPrefs.putBoolean(activity, PrefKeys.SHARE_FLAG, true);
    }
}
