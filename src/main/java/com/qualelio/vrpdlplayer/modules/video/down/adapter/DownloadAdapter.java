package com.qualelio.vrpdlplayer.modules.video.down.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.down.db.DownloadStateManager;
import com.qualelio.vrpdlplayer.modules.video.down.model.FileState;

import java.util.List;

/**
 * Rows of the old download list: file name, progress bar and bytes done of the total, or
 * "下载完成" once finished. The rows are drawn from the list; the stored states are saved by the
 * screen.
 */
public class DownloadAdapter extends BaseAdapter {
    private Context context;
    private List<FileState> states;

    public DownloadAdapter(Context context, List<FileState> states, DownloadStateManager stateManager) {
        this.context = context;
        this.states = states;
    }

    /**
     * Replacing the list does not redraw. Call notifyDataSetChanged() afterwards so the rows show
     * the new list.
     */
    public void setList(List<FileState> states) {
        this.states = states;
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every view is set again on each call, so a reused row keeps nothing
        // from its earlier position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_down_state, null);
        }
        FileState state = states.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.down_state_name);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.down_state_progress);
        TextView sizeText = (TextView) convertView.findViewById(R.id.down_state_size);
        nameText.setText(state.getName());
        int total = state.getFileSize();
        // An unknown size (0) would give a max of zero. The bar gets 100 instead and stays empty.
        progressBar.setMax(total > 0 ? total : 100);
        progressBar.setProgress(total > 0 ? state.getCompleteSize() : 0);
        if (state.getState() == FileState.STATE_DONE) {
            sizeText.setText("下载完成");
        } else {
            sizeText.setText(formatMb(state.getCompleteSize()) + "/" + formatMb(total));
        }
        return convertView;
    }

    private static String formatMb(int bytes) {
        // Converts bytes to mebibytes with one decimal, e.g. 5,242,880 gives "5.0M". Locale.US
        // keeps a point as the decimal separator.
        return String.format(java.util.Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }
}
