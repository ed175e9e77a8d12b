package com.qualelio.vrpdlplayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares an invitation link (link + user id) as text through the system share sheet.
 */
public class ShareUtil {

    /**
     * @param link        the page address; the user id is appended to it
     * @param showChooser always ask which app to use instead of a remembered default
     */
    public static void share(Activity activity, String link, String userId, String title, String text,
                             boolean showChooser) {
        // userId is appended with no separator, so link must end where the id goes, e.g.
        // "...?uid=" + "42".
        String url = (link == null ? "" : link.trim()) + (userId == null ? "" : userId);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null title or text appears as "null" in the shared text.
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
        try {
            activity.startActivity(showChooser ? Intent.createChooser(intent, title) : intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可用于分享的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
