/*
 * Shows an income history as a RecyclerView list whose rows are chosen by each BaseType item's
 * getType(): 0 is a header with the total income, 1 is a monthly record, 2 is a footer with a
 * rules link and 3 is a footer with an empty-state message. Tapping a record asks the server for
 * its settlement detail. It then builds a page URL from detailUrl, the record's month and amount
 * and the Base64 form of the reply, and opens it in WebActivity. setDetailUrl has to be called
 * before a tap can open anything, since an empty detailUrl makes the built URL empty and the tap
 * then shows nothing.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.WebActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.BaseType;
import cn.brivarix.live.bean.HeaderHistoryitem;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.CashHistoryItem;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.PriceUtils;
import cn.brivarix.live.util.TimeUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

/**
 * 收益记录
 */
public class CashIncomeAdapter extends BaseRecyclerAdapter {
    /**
     * Built once from the constructor's context and used for every row type.
     */
    protected LayoutInflater layoutInflater;
    /**
     * Base page for record details; only setDetailUrl gives it a value, and buildDetailUrl returns
     * "" while it is empty.
     */
    private String detailUrl;
    private Context hostContext;
    /**
     * Rules page opened by the type-2 footer; an empty value makes the rules link do nothing.
     */
    private String footerUrl;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object data, int position) {
        // Every item is cast to BaseType, so the list must hold only BaseType objects.
        bindHolder(holder, (BaseType) data, position);
    }

    public CashIncomeAdapter(Context context, String url) {
        super(context);
        footerUrl = url;
        this.hostContext = context;

        detailUrl = detailUrl;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Types other than 0 to 3 get no holder, and the method returns null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View headerView = layoutInflater.inflate(R.layout.brivarix_item_cash_history_head, null);
            holder = new HeaderHolder(headerView);
        } else if (viewType == 1) {
            View itemView = layoutInflater.inflate(R.layout.brivarix_item_cash_history_item, null);
            holder = new HistoryItemHolder(itemView);
        } else if (viewType == 2 || viewType == 3) {
            // Types 2 and 3 share one layout; binding decides which of its two text views shows.
            View footerView = layoutInflater.inflate(R.layout.brivarix_item_cash_income_footer, null);
            holder = new HistoryFooterItemHolder(footerView);
        }
        return holder;
    }

    protected void bindHolder(RecyclerView.ViewHolder holder, BaseType data, int position) {
        // The type is read again from the item, so each cast below matches the holder that
        // onCreateContentViewHolder built for that same type.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            bindHeader((HeaderHolder) holder, (HeaderHistoryitem) data);
        } else if (viewType == 1) {
            bindHistoryItem((HistoryItemHolder) holder, (CashHistoryItem) data);
        } else if (viewType == 2) {
            bindFooter((HistoryFooterItemHolder) holder);
        } else {
            // Any type other than 0, 1 or 2 lands here, which for the created holders means type
            // 3, the empty footer.
            bindEmptyFooter((HistoryFooterItemHolder) holder);
        }
    }

    public void setDetailUrl(String url) {
        detailUrl = url;
    }

    private void bindHeader(HeaderHolder holder, HeaderHistoryitem item) {
        // A null header item leaves the total text as it was.
        if (item != null) {
            holder.totalIncomeView.setText("" + PriceUtils.getPriceStr(item.totalIncome));
        }
    }

    private void bindHistoryItem(HistoryItemHolder holder, final CashHistoryItem item) {
        if (item != null) {
            // An empty formatted month is written as blank text, so a reused row does not keep the
            // previous month.
            String date = TimeUtils.getTimeYM(item.ctime);
            if (TextUtils.isEmpty(date)) {
                holder.dateView.setText("");
            } else {
                holder.dateView.setText(date);
            }
            // Both amounts get a leading "+"; for example an exp_amount of 30 shows as "+30",
            // while the cash value is formatted by PriceUtils first.
            holder.aidouView.setText("+" + item.exp_amount);
            holder.cashView.setText("+" + PriceUtils.getPriceStr(item.cashable_amout));

            // The listener captures this row's item, so rebinding a reused holder points it at the
            // new row's item.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSettlementDetail(item);
                }
            });
        }
    }

    private void bindFooter(HistoryFooterItemHolder holder) {
        // Both footer views live in one layout, so each bind sets both visibilities to undo
        // whatever the last bind of this holder did.
        holder.emptyView.setVisibility(View.GONE);
        holder.rulesView.setVisibility(View.VISIBLE);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        holder.rulesView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.rulesView.getPaint().setAntiAlias(true);
        holder.rulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(footerUrl)) {
                    AppUtils.launchApp(hostContext, WebActivity.getStartIntent(hostContext, footerUrl));
                }
            }
        });
    }

    private void bindEmptyFooter(HistoryFooterItemHolder holder) {
        holder.emptyView.setVisibility(View.VISIBLE);
        holder.rulesView.setVisibility(View.GONE);
        // The listener is dropped so a holder reused from a type-2 footer does not keep a working
        // rules link.
        holder.rulesView.setOnClickListener(null);
    }

    private void loadSettlementDetail(final CashHistoryItem item) {
        // Only the record's rate is sent; the reply text arrives as data and is later packed into
        // the page URL.
        NetWorkWarpper.getSettlementDetial(item.rate, new HttpHandler<String>() {
            @Override
            public void onSuccess(ServerTip tip, String data) {
                // An empty reply is treated like a failed request and shows the same toast.
                if (data == null || TextUtils.isEmpty(data)) {
                    ToastUtils.showShort("获取收益详情失败！");
                    return;
                }

                String finalUrl = buildDetailUrl(item, data);
                // Nothing opens when detailUrl has not been set.
                if (!TextUtils.isEmpty(finalUrl)) {
                    openIncomeWeb(finalUrl);
                }
            }

            @Override
            public void onFailure(ServerTip errorTip) {
                super.onFailure(errorTip);
                ToastUtils.showShort("获取收益详情失败！");
            }
        });
    }

    private String buildDetailUrl(CashHistoryItem item, String data) {
        String url = detailUrl;
        String finalUrl = "";
        if (TextUtils.isEmpty(detailUrl)) {
            return "";
        }
        // The query starts with "?" or is extended with "&" depending on whether detailUrl already
        // has a "?"; for example a base without one and an exp_amount of 30 becomes base +
        // "?date=<month>&total=30".
        if (url.indexOf("?") == -1) {
            finalUrl = url + "?date=" + TimeUtils.getTimeYMForH5(item.ctime) + "&total=" + item.exp_amount;
        } else {
            finalUrl = url + "&date=" + TimeUtils.getTimeYMForH5(item.ctime) + "&total=" + item.exp_amount;
        }

        // The reply is Base64-encoded, then percent-encoded and appended as param; an empty reply
        // adds no param field.
        String encodeData = encodeParam(data);
        if (!TextUtils.isEmpty(encodeData)) {
            finalUrl += "&param=" + Uri.encode(encodeData);
        }
        return finalUrl;
    }

    private String encodeParam(String param) {
        // Empty input returns "" so buildDetailUrl leaves out the param field.
        if (TextUtils.isEmpty(param)) {
            return "";
        } else {
            // With Base64.NO_WRAP the output has no newlines but can contain '+', '/' and '=', so
            // it is percent-encoded before it goes into the URL. getBytes() uses the platform charset.
            return Base64.encodeToString(param.getBytes(), Base64.NO_WRAP);
        }
    }

    private void openIncomeWeb(String url) {
        Log.e("test", "url:" + url);
        // Opens the built page with a fixed title string.
        AppUtils.launchApp(hostContext, WebActivity.getStartIntent(hostContext, url, "可提现收入"));
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a BaseType; its getType() value is the view type used by both holder
        // creation and binding.
        return ((BaseType) getItem(position)).getType();
    }

    protected class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView totalIncomeView;

        public HeaderHolder(View itemView) {
            super(itemView);
            totalIncomeView = (TextView) itemView.findViewById(R.id.tv_total_income);
        }
    }

    protected class HistoryItemHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView aidouView;
        public TextView cashView;
        /**
         * The whole row view, used as the tap target that loads the detail page.
         */
        public View contentView;

        public HistoryItemHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            aidouView = (TextView) itemView.findViewById(R.id.tv_incom_aidou);
            cashView = (TextView) itemView.findViewById(R.id.tv_incom_cash);
        }
    }

    protected class HistoryFooterItemHolder extends RecyclerView.ViewHolder {
        /**
         * Rules link, shown only by the type-2 footer.
         */
        TextView rulesView;
        /**
         * Empty-state text, shown only by the type-3 footer.
         */
        TextView emptyView;

        public HistoryFooterItemHolder(View itemView) {
            super(itemView);
            rulesView = (TextView) itemView.findViewById(R.id.tv_rules);
            emptyView = (TextView) itemView.findViewById(R.id.tv_empty);
        }
    }
}
