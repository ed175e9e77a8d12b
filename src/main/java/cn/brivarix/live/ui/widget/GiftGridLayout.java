/*
 * Shows a shop's gift images in a fixed three-by-three grid of absolutely positioned cells inside
 * a FrameLayout. While status is 0 it overlays a cover whose button posts EVENT_JUMP_SHOP with the
 * shop id. A tap on a cell posts that cell's LiveGifTextItem as EVENT_SEND_CHAT_GIF, but only once
 * status is 1, which hideCover sets. Status is read at click time, so hiding the cover enables
 * cells that were already added.
 */
package cn.brivarix.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.LiveGifTextItem;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.DensityUtil;

import com.hwangjr.rxbus.RxBus;

import java.util.List;

public class GiftGridLayout extends FrameLayout {

    private int containerHeight;
    private int columns = 3;
    private int rows = 3;
    private int gap = DensityUtil.dip2px(MainApplication.get(), 5);
    /**
     * Only the height constructor sets the cell sizes. The XML constructor leaves them, and the
     * container height, at 0.
     */
    int cellWidth;
    int cellHeight;
    private List<LiveGifTextItem> items;
    private int status;
    private View coverView;
    private int shopId;
    private final int tagKey = R.id.brivarix_fiximage_tag;

    public GiftGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGridLayout(Context context, int height) {
        super(context);
        containerHeight = height;
        // Three columns share the screen width after four gaps; e.g. width 1080 and gap 15 give
        // (1080 - 60) / 3 = 340. Rows split the given height the same way.
        cellWidth = (DensityUtil.width() - (columns + 1) * gap) / columns;
        cellHeight = (containerHeight - (rows + 1) * gap) / rows;
    }

    /**
     * Adds views without removing earlier ones. The shop id and status are stored only when items
     * is non-null.
     */
    public void setShowItem(List<LiveGifTextItem> items, int shopId, int status) {
        this.items = items;

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                LayoutParams params = createLayoutParams(i);
                loadItemImage(imageView, items.get(i));
                bindItemClick(imageView, items.get(i));
                addView(imageView, params);
            }

            this.shopId = shopId;
            this.status = status;
            // The cover is added after the images, so it draws over them.
            if (status == 0) {
                addCover();
            }
        }
    }

    private LayoutParams createLayoutParams(int i) {
        LayoutParams params = new LayoutParams(cellWidth, cellHeight);
        // Cells fill row by row. For example, index 4 lands in column 1, row 1, at left 1 * (15 +
        // 340) + 15 = 370 with gap 15 and cell width 340. Indexes past 8 fall below the third row.
        int column = i % columns;
        int row = i / rows;

        int leftMargin = column * (gap + cellWidth) + gap;
        int topMargin = row * (gap + cellHeight) + gap;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        return params;
    }

    private void loadItemImage(ImageView imageView, LiveGifTextItem item) {
        if (imageView != null) {
            String png = item.png;
            ImageLoader.get().loadImage(imageView, png, R.drawable.brivarix_icon_default_avatar);
        }
    }

    private void bindItemClick(View view, LiveGifTextItem item) {
        // The item is kept in the view's tag under tagKey and read back on click.
        view.setTag(tagKey, item);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run on each click: the tag must hold a LiveGifTextItem, and status
                // must be 1, meaning the cover is gone.
                if ((v.getTag(tagKey) instanceof LiveGifTextItem) && status == 1) {
                    LiveGifTextItem item = (LiveGifTextItem)v.getTag(tagKey);
                    RxBus.get().post("EVENT_SEND_CHAT_GIF", item);
                }
            }
        });
    }

    private void addCover() {
        coverView = LayoutInflater.from(getContext()).inflate(R.layout.brivarix_live_layout_cover, null);
        coverView.findViewById(R.id.brivarix_btn_goshop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // shopId is read when the button is pressed, so it reflects the most recent
                // setShowItem that had items.
                RxBus.get().post("EVENT_JUMP_SHOP", shopId);
            }
        });
        addView(coverView);
    }

    public void hideCover() {
        // Setting status first enables clicks even when no cover was ever added.
        status = 1;
        try {
            if (coverView != null) {
                coverView.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
