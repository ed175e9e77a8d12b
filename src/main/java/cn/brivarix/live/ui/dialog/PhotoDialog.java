package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.util.DensityUtil;

/**
 * Bottom sheet for choosing where a photo comes from: index 0 takes a picture, index 1 picks one
 * from the album. It shows the current photo above the choices when there is one. The listener's
 * answer decides whether the sheet closes.
 */
public class PhotoDialog extends WindowSizedDialog {

    /**
     * Order is the contract: the index given to the listener is the position here, 0 camera, 1
     * album.
     */
    private static final String[] SOURCES = {"拍照", "从相册选择"};

    private final LinearLayout contentView;
    private final ImageView photoView;
    /**
     * Only the source rows are kept, so setStatus can disable them. The cancel row always stays
     * enabled.
     */
    private final TextView[] sourceViews = new TextView[SOURCES.length];
    private boolean hasImage;
    private OnItemSelectedListener listener;

    public static PhotoDialog newInstance(Context context) {
        return new PhotoDialog(context);
    }

    /**
     * Views are built here rather than in onCreate, so setPhotoImage and setStatus work before the
     * first show.
     */
    private PhotoDialog(Context context) {
        super(context, R.style.brivarix_DialogStyleBottom);
        int padding = DensityUtil.dip2px(context, 14);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);

        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setVisibility(View.GONE);
        int photoSize = DensityUtil.dip2px(context, 160);
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(photoSize, photoSize);
        photoParams.gravity = Gravity.CENTER_HORIZONTAL;
        photoParams.topMargin = padding;
        contentView.addView(photoView, photoParams);

        for (int i = 0; i < SOURCES.length; i++) {
            final int index = i;
            sourceViews[i] = addRow(SOURCES[i], padding, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, every choice closes the sheet.
                    if (listener == null || listener.onItemSelected(index, hasImage)) {
                        dismiss();
                    }
                }
            });
        }
        addRow(context.getString(R.string.brivarix_cancel_text), padding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private TextView addRow(String text, int padding, View.OnClickListener clickListener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(clickListener);
        contentView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    @Override
    public int windowWidth() {
        return MainApplication.mScreenWidth;
    }

    /**
     * Shows url as the current photo; empty is true when there is no photo yet, which hides it.
     */
    public void setPhotoImage(String url, boolean empty) {
        // hasImage follows the empty flag alone. A non-empty flag with an empty url reports true
        // while the photo stays hidden.
        hasImage = !empty;
        if (empty || TextUtils.isEmpty(url)) {
            photoView.setVisibility(View.GONE);
        } else {
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.get().loadImage(photoView, url);
        }
    }

    /**
     * Whether the photo may be changed; when false the choices are shown disabled.
     */
    public void setStatus(boolean editable) {
        for (TextView view : sourceViews) {
            view.setEnabled(editable);
            // Dimmed as well as disabled, since the rows use a plain black colour that setEnabled
            // does not change.
            view.setAlpha(editable ? 1f : 0.4f);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        /**
         * index 0 is the camera, 1 the album; hasImage tells whether a photo is already set.
         * Returns true to close the sheet.
         */
        boolean onItemSelected(int index, boolean hasImage);
    }
}
