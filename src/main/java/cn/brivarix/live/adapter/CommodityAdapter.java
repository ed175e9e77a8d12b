/*
 * Lists shop commodities with their name, one-month price, validity date, picture and a buy or
 * renew button; the button and picture view carry the commodity as their tag for click handlers
 * set elsewhere. When built with chooseMode -1 it also shows a star on each row that opens a
 * two-radio group for choosing whether that item is in use. A radio tap sends the choice to the
 * server and, on success, marks one commodity per type as selected and redraws the list; on
 * failure it posts a refresh event on RxBus instead. Open groups close one second after a choice
 * through a message on handler, and opening one group closes all others, which is why bound
 * holders are kept in viewHolders.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.Commodity;
import cn.brivarix.live.bean.resp.PriceEntity;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.BaseResult;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.PriceUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityAdapter extends BaseRecyclerAdapter {
    /**
     * 为 -1 时启用选择模式
     */
    private int chooseMode;
    /**
     * Holders by the position they were last bound to, filled only in choose mode; a reused holder
     * is put again under its new position, so one holder can sit under several keys, which is
     * harmless because hiding only sets visibility.
     */
    private Map<Integer, CommodityViewHolder> viewHolders;
    /**
     * Message code for the delayed close of the radio groups.
     */
    private final int hideMessageWhat = 100;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the adapter, so the
     * delayed hide runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hideMessageWhat) {
                hideAllChoose();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
        // Items must be Commodity objects and holders CommodityViewHolder, which is the only
        // holder onCreateContentViewHolder builds.
        bindCommodity((BaseViewHolder) holder, (Commodity) data, position);
    }

    public CommodityAdapter(Context context, int chooseMode) {
        super(context);
        this.chooseMode = chooseMode;
        // The holder map exists only in choose mode; hideAllChoose checks for null before using
        // it.
        if (chooseMode == -1) {
            viewHolders = new HashMap<Integer, CommodityViewHolder>();
        }
    }

    @Override
    public BaseViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType.
        View view = inflater.inflate(R.layout.brivarix_item_commodity, null);
        CommodityViewHolder holder = new CommodityViewHolder(view);
        return holder;
    }

    protected void bindCommodity(BaseViewHolder baseHolder, final Commodity data, int position) {
        final CommodityViewHolder holder = (CommodityViewHolder) baseHolder;
        if (chooseMode == -1) {
            bindChooseState(data, holder);
        } else {
            // Outside choose mode the star and radio group are hidden and the name always shows.
            holder.starView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.chooseGroup.setVisibility(View.GONE);
        }
        holder.nameView.setText(data.getName());
        setPriceText(data, holder.priceView);
        setValidityText(data, holder.validityView);
        ImageLoader.get().loadImage(holder.picView, data.getPng(), R.drawable.brivarix_image_default);
        // The picture tap target is enabled only when online is 1; its tag lets a click handler
        // find the commodity.
        holder.picClickView.setEnabled(data.getOnline() == 1);
        holder.picClickView.setTag(data);

        setBuyButton(data, holder.buyButton);

        if (chooseMode == -1) {
            // Stored after binding so hideAllChoose can reach every bound holder.
            viewHolders.put(position, holder);
        }
    }

    private void bindChooseState(final Commodity commodity, final CommodityViewHolder holder) {
        final int state; // 0：不可选 -1：已下架 -2：已过期 1：未选中 2：已选中
        // The checks run in priority order, so an item that is both unselectable and off shelf
        // gets state 0, and an expired item that is still selected gets -2 rather than 2.
        if (commodity.getSelectbale() == 0) {
            state = 0;
        } else if (commodity.getOnline() == 0) {
            state = -1;
        } else if (commodity.getStatus() == 2) {
            state = -2;
        } else if (commodity.getSelected() != 1) {
            state = 1;
        } else {
            state = 2;
        }

        // State 0 hides the star, so no radio group can be opened for that row.
        if (state == 0) {
            holder.starView.setVisibility(View.GONE);
            holder.chooseGroup.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
        } else if (state > 0) {
            holder.starView.setVisibility(View.VISIBLE);
            if (state == 1) {
                // The checked radio mirrors the current selection: left for not in use, right for
                // in use.
                holder.leftRadio.setChecked(true);
                holder.starView.setImageResource(R.drawable.brivarix_shop_icon_star_normal);
            } else {
                holder.rightRadio.setChecked(true);
                holder.starView.setImageResource(R.drawable.brivarix_shop_icon_star_selected);
            }
        } else {
            // Off-shelf and expired items still show a plain star with the left radio checked, so
            // the group can open but either radio only shows a toast.
            holder.starView.setVisibility(View.VISIBLE);
            holder.starView.setImageResource(R.drawable.brivarix_shop_icon_star_normal);
            holder.leftRadio.setChecked(true);
        }

        // Listeners are set again on every bind so they point at this row's commodity and state.
        holder.starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.chooseGroup.getVisibility() == View.VISIBLE) {
                    hideChoose(holder);
                } else {
                    // Closing every other group first keeps at most one group open.
                    hideAllChoose();
                    // Repeats the state-0 rule, so an unselectable item never opens its group.
                    if (commodity.getSelectbale() != 0) {
                        holder.nameView.setVisibility(View.GONE);
                        holder.chooseGroup.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        holder.leftRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state is fixed at bind time while getSelected() is read at tap time, so the
                // off-shelf and expired checks use the bound state and the no-change check uses
                // the item's current flag.
                if (state == -2) {
                    ToastUtils.showShort(R.string.brivarix_expired);
                } else if (state == -1) {
                    ToastUtils.showShort(R.string.brivarix_off_shelf);
                } else if (commodity.getSelected() == 0) {
                    // Tapping the radio that already matches the selection only closes the group,
                    // with no request.
                    hideChoose(holder);
                } else {
                    // The star changes at once, before the server answers; updateSelection later
                    // redraws every row from the data.
                    holder.starView.setImageResource(R.drawable.brivarix_shop_icon_star_normal);
                    scheduleHide();
                    // A gid of 0 asks the server to clear the choice for this commodity type.
                    selectItem(commodity.getType(), 0);
                }
            }
        });
        holder.rightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == -2) {
                    ToastUtils.showShort(R.string.brivarix_expired);
                } else if (state == -1) {
                    ToastUtils.showShort(R.string.brivarix_off_shelf);
                } else if (commodity.getSelected() == 1) {
                    hideChoose(holder);
                } else {
                    holder.starView.setImageResource(R.drawable.brivarix_shop_icon_star_selected);
                    scheduleHide();
                    // Sends this commodity's gid to make it the chosen one for its type.
                    selectItem(commodity.getType(), commodity.getGid());
                }
            }
        });
    }

    public void hideAllChoose() {
        // Cancels any pending delayed hide so it does not fire after this one.
        handler.removeMessages(hideMessageWhat);
        // Does nothing outside choose mode or before any row has been bound in choose mode.
        if (chooseMode != -1 || viewHolders == null || viewHolders.size() <= 0)
            return;
        for (CommodityViewHolder holder : viewHolders.values()) {
            if (holder != null) {
                hideChoose(holder);
            }
        }
    }

    private void hideChoose(CommodityViewHolder holder) {
        handler.removeMessages(hideMessageWhat);
        // Exceptions from the visibility changes are caught and printed only when
        // HttpConfig.DEV_MODEL is on.
        try {
            if (holder.nameView.getVisibility() != View.VISIBLE) {
                holder.nameView.setVisibility(View.VISIBLE);
            }
            if (holder.chooseGroup.getVisibility() != View.GONE) {
                holder.chooseGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (HttpConfig.DEV_MODEL) {
                e.printStackTrace();
            }
        }
    }

    private void scheduleHide() {
        handler.removeMessages(hideMessageWhat);
        // Each new choice restarts the one-second timer, so only the latest choice's hide fires.
        handler.sendEmptyMessageDelayed(hideMessageWhat, 1000);
    }

    private void selectItem(final int type, final int gid) {
        // The analytics label is "off" for clearing (gid 0) and "on" for any other gid.
        String label = gid == 0 ? "off" : "on";
        EventReport.onEvent(context, "enter_effect_status", label);
        NetWorkWarpper.selectStoreItem(type, gid, new HttpHandler<BaseResult>() {
            @Override
            public void onSuccess(ServerTip tip, BaseResult data) {
                // Local flags change only after the server accepts the choice.
                updateSelection(type, gid);
            }

            @Override
            public void onFailure(ServerTip errorTip) {
                super.onFailure(errorTip);
                // On failure the star already changed by the tap stays as it is until the row is
                // redrawn.
                RxBus.get().post("EVENT_REFRESH_MYSTORE", -1);
            }
        });
    }

    private void updateSelection(int type, int gid) {
        List<Commodity> commodities = getDataList();
        if (commodities == null || commodities.size() == 0) {
            return;
        }
        for (Commodity commodity : commodities) {
            // Only items of the chosen type change: the one whose gid matches becomes selected and
            // the rest are cleared, so gid 0 clears the whole type unless an item has gid 0.
            // Example: gids 7 and 9 with 9 chosen give 7 → 0 and 9 → 1.
            if (commodity.getType() == type) {
                if (commodity.getGid() == gid) {
                    commodity.setSelected(1);
                } else {
                    commodity.setSelected(0);
                }
            }
        }
        // Full redraw so every row's star and radio reflect the new flags.
        notifyDataSetChanged();
    }

    private void setPriceText(Commodity data, TextView priceView) {
        // With no price list the view keeps the text it already had.
        if (data.getPrice() == null) {
            return;
        }
        List<PriceEntity> prices = data.getPrice();
        int priceInt = 0;
        // Only the one-month entry counts; if several exist the last one wins, and with none the
        // price shown is 0.
        for (PriceEntity entity : prices) {
            //取一个月的价格
            if (entity.getMonth() == 1) {
                priceInt = entity.getPrice();
            }
        }
        String price = PriceUtils.getPriceStrShort(priceInt);
        // The shortened price string is placed into the brivarix_price format string.
        price = String.format(context.getString(R.string.brivarix_price), price);
        priceView.setText(price);
    }

    private void setValidityText(Commodity data, TextView validityView) {
        try {
            String dateSource, validity;
            // Status 2 shows the expired text instead of a date.
            if (data.getStatus() == 2) {// 过期了
                validity = context.getString(R.string.brivarix_expired);
            } else {
                dateSource = data.getEtime();
                // etime must be in "yyyy-MM-dd HH:mm:ss" form; it is rewritten with the pattern
                // from brivarix_validity_format.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateSource);
                SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.brivarix_validity_format));
                validity = sdf.format(date);
            }
            validityView.setText(validity);
        } catch (ParseException e) {
            // On a parse error the view keeps its previous text.
            e.printStackTrace();
        }
    }

    private void setBuyButton(Commodity data, Button buyButton) {
        // online=0 下架
        // status=1、2 时显示续费，否则显示购买
        if (data.getOnline() == 0) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.brivarix_off_shelf);
        } else {
            buyButton.setEnabled(true);
            // Status 1 or 2 shows renew; 0 and any other value show buy.
            switch (data.getStatus()) {
                case 0:
                default:
                    buyButton.setText(R.string.brivarix_buy);
                    break;
                case 2:
                case 1:
                    buyButton.setText(R.string.brivarix_renewals);
                    break;
            }
        }
        // The tag lets the button's click handler find the commodity.
        buyButton.setTag(data);
    }

    static class CommodityViewHolder extends BaseViewHolder {
        TextView nameView;
        ImageView picView;
        TextView priceView;
        TextView validityView;
        Button buyButton;
        View picClickView;
        ImageView starView;
        RadioGroup chooseGroup;
        RadioButton leftRadio;
        RadioButton rightRadio;

        /**
         * All child views are looked up once, when the holder is built.
         */
        public CommodityViewHolder(View view) {
            super(view);
            nameView = (TextView) findViewById(R.id.tv_name);
            picView = (ImageView) findViewById(R.id.iv_pic);
            priceView = (TextView) findViewById(R.id.tv_price);
            validityView = (TextView) findViewById(R.id.tv_validity_date);
            buyButton = (Button) findViewById(R.id.btn_buy);
            picClickView = findViewById(R.id.iv_pic_click);
            starView = (ImageView) findViewById(R.id.iv_star);
            chooseGroup = (RadioGroup) findViewById(R.id.rg_choose);
            leftRadio = (RadioButton) findViewById(R.id.rb_left);
            rightRadio = (RadioButton) findViewById(R.id.rb_right);
        }
    }
}
