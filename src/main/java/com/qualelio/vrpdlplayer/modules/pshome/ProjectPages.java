package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the detail page of a home entry, project, service provider or investor in
 * ProjectInfoActivity, with the extras that screen reads.
 */
final class ProjectPages {

    private ProjectPages() {
    }

    static void open(Context context, String title, String icon, String link) {
        // An entry without a link opens nothing.
        if (link == null || link.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ProjectInfoActivity.class);
        intent.putExtra("tilte", title);
        intent.putExtra("icon", icon);
        intent.putExtra("url", link);
        // The link serves both as the page to load and as the one shared.
        intent.putExtra("share_link", link);
        context.startActivity(intent);
    }
}
