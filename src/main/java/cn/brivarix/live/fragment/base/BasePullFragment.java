package cn.brivarix.live.fragment.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivarix.live.ui.widget.AutoRecyclerView;

/**
 * Paged list page: an AutoRecyclerView (pull to refresh, load more at the bottom) with a notice
 * text over it for empty or failed loads. Subclasses load a page in updateData(seq, isFirst):
 * seq 0 with isFirst asks for the first page. The first page is loaded the first time the page
 * resumes.
 */
public abstract class BasePullFragment extends SuperFragment {

    protected AutoRecyclerView pullView;
    protected TextView notifyView;
    /**
     * Kept on the fragment, not the view, so a recreated view does not load the first page again.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        pullView = new AutoRecyclerView(inflater.getContext());
        root.addView(pullView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        notifyView = new TextView(inflater.getContext());
        notifyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        notifyView.setGravity(Gravity.CENTER);
        notifyView.setVisibility(View.GONE);
        // Added after the list, so it draws on top of it; hidden until a notice is shown.
        root.addView(notifyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads; later resumes keep the data already shown.
        if (!loaded) {
            loaded = true;
            updateData(0, true);
        }
    }

    /**
     * Loads one page; seq is the paging cursor (0 for the first page).
     */
    public abstract void updateData(long seq, boolean isFirst);

    /**
     * Called by the host when the page should show fresh data; btnRefresh is true when the user
     * asked for it (tab re-tap). Before the page is added its reply is dropped (the pages ignore
     * replies while not added), so such a call does not count as the first load.
     */
    public void onRefreshData(boolean btnRefresh) {
        // Once the page is added, a host refresh counts as the first load, so onResume will not
        // load again.
        if (isAdded()) {
            loaded = true;
        }
    }

    /**
     * Shows the notice text; null or empty hides it.
     */
    public void showNotifyText(String text) {
        // Null before onCreateView; the call is then ignored.
        if (notifyView == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            notifyView.setVisibility(View.GONE);
        } else {
            notifyView.setText(text);
            notifyView.setVisibility(View.VISIBLE);
        }
    }

    public void showNotifyResId(int resId) {
        if (notifyView != null) {
            // Uses the view's resources, so it does not need the activity reference.
            showNotifyText(notifyView.getResources().getString(resId));
        }
    }
}
