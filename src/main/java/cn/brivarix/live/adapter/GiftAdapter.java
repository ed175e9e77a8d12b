/*
 * Shows one page of the gift picker as a grid of gifts, each with an image, a price and an
 * optional tag, and highlights the selected gift. Selection lives in the shared GiftPagerAdapter:
 * each item's pager-wide index is pageIndex * 10 + position, and it is compared with the pager's
 * selected and last-selected indices to start or stop a pulsing scale animation. A tap sends that
 * index back to the pager, which then notifies the affected pages so they rebind. Two gift ids are
 * drawn specially: -1 with the red packet image, and -2 as a hidden cell that cannot be selected.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.Gift;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.widget.RelativeLayoutWidth1Height1;
import cn.brivarix.live.util.StringUtils;

public class GiftAdapter extends BaseRecyclerAdapter {
    /**
     * Holds the selection state shared by all pages; this adapter reads it while binding and sets
     * it on tap.
     */
    private GiftPagerAdapter pagerAdapter;
    private Context context;
    private boolean lightTheme;
    /**
     * Zero-based page number, used to turn a local position into the pager-wide gift index.
     */
    private int pageIndex;
    /**
     * Theme-dependent background selector; it reacts to the selected state that bindGift sets on
     * the item view.
     */
    private int selectorRes;
    private ImageLoader imageLoader;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object itemData, int position) {
        bindGift((GiftItemHolder) holder, (Gift) itemData, position);
    }

    public GiftAdapter(Context context, GiftPagerAdapter pagerAdapter, int pageIndex, boolean lightTheme) {
        super(context);
        this.context = context;
        this.pagerAdapter = pagerAdapter;
        this.pageIndex = pageIndex;
        this.lightTheme = lightTheme;
        this.imageLoader = ImageLoader.get();
        selectorRes = lightTheme ? R.drawable.brivarix_selector_send_gift_light : R.drawable.brivarix_selector_send_gift;
    }

    @Override
    public GiftItemHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        Log.i("GiftAdapter", "onCreateViewHolder");
        // The price color follows the theme: the normal text color on the light theme and white
        // otherwise.
        int priceTextColorRes = lightTheme ? R.color.brivarix_text_normal_color : R.color.brivarix_white;
        int priceTextColor = context.getResources().getColor(priceTextColorRes);
        // The theme color and selector are applied once per holder in its constructor, not on each
        // bind.
        return new GiftItemHolder(inflater.inflate(R.layout.brivarix_item_gift_send, null), priceTextColor, selectorRes);
    }

    protected void bindGift(GiftItemHolder holder, final Gift item, final int position) {
        if (item != null) {
            // Example: on the second page (pageIndex 1), position 3 maps to index 13, so if the
            // pager's selected index is 13 this item pulses and is marked selected.
            if (pagerAdapter.getSelectPos() == pageIndex * 10 + position) {
                ScaleAnimation scaleAnimation = createScaleAnimation();
                // Clearing first restarts the pulse when the same view is rebound, rather than
                // leaving an earlier animation running on it.
                holder.giftImage.clearAnimation();
                holder.giftImage.startAnimation(scaleAnimation);
                holder.itemView.setSelected(true);
            } else {
                // Only the item that was selected just before gets its animation cleared; other
                // unselected items only lose the selected state.
                if(pagerAdapter.getLastSelectedPos() == pageIndex * 10 + position) {
                    holder.giftImage.clearAnimation();
                }
                holder.itemView.setSelected(false);
            }

            // itemRoot is made visible in this branch and the normal branch because a recycled
            // view may have been hidden by the -2 case.
            if (item.gid == -1) {
                holder.itemRoot.setVisibility(View.VISIBLE);
                holder.giftImage.setImageResource(R.drawable.brivarix_gift_redpacket);
                holder.priceText.setText("红包");
                holder.tagText.setVisibility(View.GONE);
            } else if (item.gid == -2) {
                // The cell keeps its slot in the grid but its content is invisible, and its click
                // is ignored below.
                holder.itemRoot.setVisibility(View.INVISIBLE);
                holder.giftImage.setImageResource(R.drawable.brivarix_gift_redpacket);
                holder.priceText.setText("空礼物");
                holder.tagText.setVisibility(View.GONE);
            } else {
                holder.itemRoot.setVisibility(View.VISIBLE);
                // An empty image URL shows the loading placeholder drawable instead of starting a
                // load.
                if(StringUtils.isEmpty(item.img)) {
                    holder.giftImage.setImageResource(R.drawable.brivarix_bg_gift_loading);
                } else {
                    imageLoader.loadImage(holder.giftImage, item.img, R.dimen.brivarix_px_100_w750, R.dimen.brivarix_px_100_w750);
                }
                holder.priceText.setText(String.valueOf(item.price));
                // Tag visibility is set in both branches so a recycled view never shows a stale
                // tag.
                if (TextUtils.isEmpty(item.tag)) {
                    holder.tagText.setVisibility(View.GONE);
                } else {
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setText(item.tag);
                }
            }
            //设置选择礼物
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only -2 cells are skipped; any other gid, including -1, sets the pager's
                    // selection, which rebinds the old and new items.
                    if (item.gid != -2) {
                        pagerAdapter.setSelectPos(pageIndex * 10 + position);
                    }
                }
            });
        }
    }

    /**
     * 创建及初始化ScaleAnimation对象
     *
     * @return ScaleAnimation对象
     */
    private ScaleAnimation createScaleAnimation() {
        // 创建及初始化ScaleAnimation对象
        ScaleAnimation scaleAnimation;
        // Scales from full size down to 80% around the view's center; with REVERSE mode and a
        // repeat count of Integer.MAX_VALUE it pulses in and out until it is cleared.
        scaleAnimation = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // 设置动画执行的时间
        scaleAnimation.setDuration(800);
        // 设置重复模式
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // 设置重复次数
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
        // 返回ScaleAnimation对象
        return scaleAnimation;
    }

    static class GiftItemHolder extends BaseViewHolder {
        ImageView giftImage;
        TextView priceText;
        TextView tagText;
        RelativeLayoutWidth1Height1 itemRoot;

        public GiftItemHolder(View itemView, int priceTextColor, int selectorRes) {
            super(itemView);
            // This selector gives the highlight once bindGift calls setSelected on the item view.
            itemView.setBackgroundResource(selectorRes);
            giftImage = (ImageView) findViewById(R.id.iv_gift);
            priceText = (TextView) findViewById(R.id.tv_charge);
            priceText.setTextColor(priceTextColor);
            tagText = (TextView) findViewById(R.id.tv_tag);
            itemRoot = (RelativeLayoutWidth1Height1) findViewById(R.id.gift_item_root_layout);
        }
    }
}
