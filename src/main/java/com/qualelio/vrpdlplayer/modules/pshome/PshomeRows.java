package com.qualelio.vrpdlplayer.modules.pshome;

import android.net.Uri;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

/**
 * Shared bits of the investment-platform list rows.
 */
final class PshomeRows {

    private PshomeRows() {
    }

    /** Shows the picture at url; an empty url leaves the placeholder. */
    static void showImage(SimpleDraweeView view, String url) {
        // A null or empty url sets a null Uri. This clears the view, so a recycled row never keeps
        // the previous row's picture.
        if (url != null && !url.isEmpty()) {
            view.setImageURI(Uri.parse(url));
        } else {
            view.setImageURI((Uri) null);
        }
    }

    /** Logo, name and summary of a project or service-provider row. */
    static void showProject(BaseListAdapter.ViewHolder holder, Project item) {
        // Every row layout that uses this needs views with the ids img, title and desc.
        showImage((SimpleDraweeView) holder.getView(R.id.img), item.getLogo());
        ((TextView) holder.getView(R.id.title)).setText(item.getName());
        ((TextView) holder.getView(R.id.desc)).setText(item.getSummary());
    }
}
