/*
 * Adapter for the folder list in DirPopupWindow, with one row per FileBean showing a cover
 * thumbnail from its first picture path, a name and an image count. A row click reports its
 * adapter position to OnDirSelectedListener. ChoosePicActivity uses that position to index its own
 * dirBeans, the same list passed in here, so the positions line up.
 */
package cn.brivarix.live.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.FileBean;
import cn.brivarix.live.manager.ImageLoader;

import java.io.File;
import java.util.List;

public class DirAdapter extends RecyclerView.Adapter<DirAdapter.DirViewHolder> {
    private Context context;

    private LayoutInflater inflater;
    private List<FileBean> dirs;

    /**
     * Null until DirPopupWindow.setListener runs; row clicks before then are ignored.
     */
    private OnDirSelectedListener listener;


    public void setOnDirSelectedListener(OnDirSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDirSelectedListener {
        void onSelected(int position);
    }

    public DirAdapter(Context context, List<FileBean> dirs) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dirs = dirs;

    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.brivarix_item_dir, null);
        DirViewHolder holder = new DirViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(final DirViewHolder holder, int i) {
        FileBean fileBean = dirs.get(i);

        // Loads the folder's cover into a square sized by the px_150 dimension, with pictures_no
        // as the placeholder.
        ImageLoader.get().loadImage(holder.image, fileBean.getFirstPicPath(), R.dimen.brivarix_px_150_w750, R.dimen.brivarix_px_150_w750, R.drawable.pictures_no);

        // The row shows only the last path component of getName.
        File file = new File(fileBean.getName());

        holder.dirNameView.setText(file.getName());
        holder.fileCountView.setText(String.valueOf(fileBean.getCount()));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so a reused holder reports its current row.
                    listener.onSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dirs == null ? 0 : dirs.size();
    }

    class DirViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private RelativeLayout itemLayout;
        private TextView dirNameView;
        private TextView fileCountView;

        DirViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.pic);
            itemLayout = (RelativeLayout) view.findViewById(R.id.layout);
            dirNameView = (TextView) view
                    .findViewById(R.id.dir_name);
            fileCountView = (TextView) view
                    .findViewById(R.id.file_count);
        }
    }
}
