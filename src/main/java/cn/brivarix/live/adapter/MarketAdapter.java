/*
 * Lays out a shop list of mixed items: anything that is neither a CommodityType nor a Commodity
 * becomes the header showing the local user, CommodityType items become category titles, and
 * Commodity items alternate between left and right layouts. getItemViewType picks the type from
 * the item's class and, for goods, from its column; dispatchBind recomputes that same type to
 * choose the binder, so holders and binders stay paired.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.resp.Commodity;
import cn.brivarix.live.bean.resp.CommodityType;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.widget.MarketHeadView;

/**
 * 商城
 */
public class MarketAdapter extends BaseRecyclerAdapter {

    private Context context;

    public MarketAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 0 头部， 1 分类, 2 商品左, 3 商品右
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        Object item = getItem(position);
        if (item instanceof CommodityType) {
            type = 1;
        } else if (item instanceof Commodity) {
            boolean isLeft = isLeftColumn(position);
            type = isLeft ? 2 : 3;
        }
        return type;
    }

    /**
     * Counts the Commodity items directly above position, stopping at the first item of another
     * kind; an even count means left. In header, category, A, B, C, item A has 0 above it and is
     * left, B has 1 and is right, C has 2 and is left, so each category restarts the pairing.
     */
    private boolean isLeftColumn(int position) {
        boolean isLeft = false;
        int count = 0;
        while (--position >= 0) {
            Object item = getItem(position);
            if (item instanceof Commodity) {
                count++;
            } else {
                break;
            }
        }
        isLeft = (count & 1) == 0;
        return isLeft;
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 0:
                View headView = inflater.inflate(R.layout.brivarix_market_header, null);
                holder = new HeadHolder(headView);
                break;
            case 1:
                View titleView = inflater.inflate(R.layout.brivarix_market_title, null);
                holder = new TitleHolder(titleView);
                break;
            case 2:
                View commonditylView = inflater.inflate(R.layout.brivarix_market_commodity_left, null);
                holder = new CommodityHolder(commonditylView);
                break;
            // Any type other than 0, 1 and 2 falls to the right-column layout; both commodity
            // layouts share CommodityHolder.
            default:
                View commodityrView = inflater.inflate(R.layout.brivarix_market_commodity_right, null);
                holder = new CommodityHolder(commodityrView);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object obj, int position) {
        dispatchBind((BaseViewHolder) viewHolder, obj, position);
    }

    protected void dispatchBind(BaseViewHolder holder, Object obj, int position) {
        // Types 2 and 3 both reach bindCommodityHolder through the default branch.
        switch (getItemViewType(position)) {
            case 0:
                ((HeadHolder) holder).headView.setUserInfo(LocalUser.getLocalUser());
                break;
            case 1:
                bindTitleHolder((TitleHolder) holder, (CommodityType) obj);
                break;
            default:
                bindCommodityHolder((CommodityHolder) holder, (Commodity) obj);
                break;
        }
    }

    private void bindTitleHolder(TitleHolder holder, CommodityType title) {
        holder.nameView.setText(title.getName());
        // The category's type is stored on the more label's tag; the label shows the more string
        // only when getHasmore is 1 and is empty otherwise.
        holder.moreView.setTag(title.getType());
        String more = title.getHasmore() == 1 ? context.getString(R.string.brivarix_more_click) : "";
        holder.moreView.setText(more);
    }

    private void bindCommodityHolder(CommodityHolder holder, Commodity commodity) {
        // The default image is passed as the placeholder, and the commodity's type goes on the tag
        // of its container view.
        ImageLoader.get().loadImage(holder.picView, commodity.getPng(), R.drawable.brivarix_image_default);
        holder.commodityView.setTag(commodity.getType());
    }

    /**
     * Header row holding the user info view that dispatchBind fills from the local user.
     */
    static class HeadHolder extends BaseViewHolder {

        MarketHeadView headView;

        public HeadHolder(View itemView) {
            super(itemView);
            headView = (MarketHeadView) itemView.findViewById(R.id.view_userinfo_container);
        }
    }

    static class TitleHolder extends BaseViewHolder {

        TextView nameView, moreView;

        public TitleHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findViewById(R.id.tv_name);
            moreView = (TextView) findViewById(R.id.tv_more);
        }

    }

    static class CommodityHolder extends BaseViewHolder {

        ImageView picView;

        View commodityView;

        public CommodityHolder(View itemView) {
            super(itemView);
            picView = (ImageView) findViewById(R.id.iv_pic);
            commodityView = findViewById(R.id.rl_commodity);
        }

    }

}
