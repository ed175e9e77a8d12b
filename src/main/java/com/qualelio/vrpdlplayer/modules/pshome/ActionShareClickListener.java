package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.utils.ShareUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

/**
 * The share button of the page shares its title and share link through the system share sheet.
 */
public class ActionShareClickListener implements Toobar.OnRightBarBtnClickListener {

    private final ActionActivity activity;

    public ActionShareClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void rightBarBtnClickListener(View v) {
        // A null title is passed on as an empty string.
        String title = activity.title == null ? "" : activity.title;
        ShareUtil.share(activity, activity.shareLink, null, title, "", true);
    }
}
