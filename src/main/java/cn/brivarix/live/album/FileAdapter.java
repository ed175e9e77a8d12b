/*
 * Shows one folder's images in a grid, with a camera tile at position 0, and tracks the selection
 * as full paths. files holds bare names, and each path is built from dirPath. The select icon
 * toggles a pick within the activity's limit and refreshes its Next label, while a tap on the
 * image itself goes to OnItemClickListener. selects survives setDatas, so picks from several
 * folders add up.
 */
package cn.brivarix.live.album;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brivarix.live.R;
import cn.brivarix.live.manager.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<String> files;
    /**
     * Directory that the names in files are relative to; setDatas changes it only together with
     * files.
     */
    private String dirPath;

    /**
     * Side of each square cell: a quarter of the screen width minus 1px, so a 1080px screen gives
     * 269.
     */
    private int itemSize;
    /**
     * Full paths of the chosen images, in the order they were picked; ChoosePicActivity passes
     * this list on as it is.
     */
    private ArrayList<String> selects;

    public ArrayList<String> getSelects() {
        return selects;
    }

    public void setSelects(ArrayList<String> selects) {
        this.selects = selects;
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemOnClick(int position);
    }

    public FileAdapter(Context context, List<String> datas, String dirPath) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        files = datas;
        this.dirPath = dirPath;
        selects = new ArrayList<>();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        itemSize = dm.widthPixels / 4 - 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.brivarix_item_file, null);

        view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        FileViewHolder viewHolder = new FileViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int i) {
        // Position 0 is always drawn as the camera tile, whatever its name, and has no select
        // icon.
        if (i == 0) {
            holder.imageView.setImageResource(R.drawable.icon_camera);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.selectIcon.setImageBitmap(null);
        } else {
            // The placeholder, scale type and icon are reset first because holders are recycled
            // between the camera tile and image cells.
            holder.imageView.setImageResource(R.drawable.pictures_no);
            holder.imageView.setScaleType(holder.defaultScaleType);
            holder.selectIcon.setImageResource(R.drawable.icon_photo_select_normal);

            // For example, "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg", which is the key
            // stored in selects.
            final String path = dirPath + "/" + files.get(i);

            ImageLoader.get().loadImage(holder.imageView, path, R.drawable.pictures_no);

            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof ChoosePicActivity) {
                        ChoosePicActivity activity = (ChoosePicActivity) context;
                        // Deselecting is always allowed. A new pick at the limit is refused with a
                        // toast; otherwise it is added and the cell is dimmed with a translucent
                        // black overlay.
                        if (selects.contains(path)) {
                            selects.remove(path);
                            holder.selectIcon.setImageResource(R.drawable.icon_photo_select_normal);
                            holder.imageView.setColorFilter(Color.parseColor("#00000000"));
                        } else if (selects.size() >= activity.getMAXCHOOSE()) {
                            Toast.makeText(context, "最多选择" + activity.getMAXCHOOSE() + "张图片", Toast.LENGTH_SHORT).show();
                        } else {
                            selects.add(path);
                            holder.selectIcon.setImageResource(R.drawable.icon_photo_select_selected);
                            holder.imageView.setColorFilter(Color.parseColor("#77000000"));

                        }
                        // Runs after every branch, including a refused pick.
                        activity.setChooseCount(selects.size());
                    }
                }
            });

            // Reapplies the selection state on each bind so a recycled holder does not keep
            // another image's mark.
            if (selects.contains(path)) {
                holder.selectIcon.setImageResource(R.drawable.icon_photo_select_selected);
                holder.imageView.setColorFilter(Color.parseColor("#77000000"));
            } else {
                holder.selectIcon.setImageResource(R.drawable.icon_photo_select_normal);
                holder.imageView.setColorFilter(null);
            }
        }

        // Set for every position, including the camera tile, and reports the adapter position at
        // click time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemOnClick(holder.getAdapterPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView selectIcon;
        private ImageView.ScaleType defaultScaleType;

        FileViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.pic);
            defaultScaleType = imageView.getScaleType();
            selectIcon = (ImageView) view.findViewById(R.id.is_select);
        }
    }

    public void setDatas(List<String> datas, String dirPath) {
        // Compares content-based hash codes, so a new list with the same names causes no refresh
        // and leaves dirPath unchanged.
        if (datas.hashCode() != files.hashCode()) {
            this.dirPath = dirPath;
            files = datas;
            notifyDataSetChanged();
        }
    }
}
