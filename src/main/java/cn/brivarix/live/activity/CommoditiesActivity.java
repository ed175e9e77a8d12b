package cn.brivarix.live.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.adapter.CommodityAdapter;
import cn.brivarix.live.api.LivePay;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.AliPayResp;
import cn.brivarix.live.bean.resp.Commodity;
import cn.brivarix.live.bean.resp.CommodityTypeResp;
import cn.brivarix.live.bean.resp.PriceEntity;
import cn.brivarix.live.bean.resp.RechargeChannels;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.WxPayResp;
import cn.brivarix.live.bean.resp.base.CommodityPayData;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.module.recharge.RechargePresenter;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.PriceUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.List;

/**
 * The store page of one commodity type (e.g. the chat text effects): the commodities of the type
 * (get_love_store) in a CommodityAdapter. Tapping an online commodity asks for a duration and a
 * pay channel, orders it (wx_store_pay / ali_store_pay) and starts the pay SDK through LivePay
 * (scene 1). The list is read again only when LivePay reports the purchase succeeded.
 */
public class CommoditiesActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_NAME = "EXTRA_NAME";
    /**
     * Pay scene of LivePay / PayUtils for a store purchase.
     */
    private static final int PAY_SCENE_COMMODITY = 1;

    private int type;
    private CommodityAdapter adapter;

    public static Intent getStartActIntent(Context context, int type, String name) {
        Intent intent = new Intent(context, CommoditiesActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NAME, name);
        // An activity started from a non-Activity context needs a new task, so the flag is added
        // only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opts this screen into RxBus so that onBought receives EVENT_BUY_COMMODITY_SUCCESS.
     */
    @Override
    protected boolean initRxBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the type is 0. The type also filters purchase events in onBought.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommodityAdapter(this, 0);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        setMainContent(list);
        setMainTitle(getIntent().getStringExtra(EXTRA_NAME));
        loadCommodities();
    }

    /**
     * Replaces the whole list with the server's store of this type. Runs on create and again after
     * a purchase of the same type.
     */
    private void loadCommodities() {
        NetWorkWarpper.getCommoditiesByType(type, 0, new HttpHandler<CommodityTypeResp>() {
            @Override
            public void onSuccess(ServerTip tip, CommodityTypeResp resp) {
                // A reply may arrive after the screen closed. Such a reply, or a null body, leaves
                // the list untouched.
                if (!isFinishing() && resp != null) {
                    adapter.setDataList(resp.getStore());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (!(item instanceof Commodity)) {
            return;
        }
        Commodity commodity = (Commodity) item;
        // Only online == 1 can be bought. Any other value shows the off-shelf toast.
        if (commodity.getOnline() != 1) {
            ToastUtils.showShort(R.string.brivarix_off_shelf);
            return;
        }
        // Without a price there is no duration to offer, so the tap is ignored with no message.
        if (commodity.getPrice() == null || commodity.getPrice().isEmpty()) {
            return;
        }
        chooseDuration(commodity);
    }

    /**
     * Shows one dialog row per PriceEntity, in list order. The tapped row index is therefore the
     * index into getPrice and goes on as priceIndex.
     */
    private void chooseDuration(final Commodity commodity) {
        List<PriceEntity> prices = commodity.getPrice();
        String[] labels = new String[prices.size()];
        for (int i = 0; i < labels.length; i++) {
            PriceEntity price = prices.get(i);
            // For example, a 3-month price reads "3个月  " followed by the brivarix_price text of
            // the short price.
            labels[i] = price.getMonth() + "个月  "
                    + String.format(getString(R.string.brivarix_price), PriceUtils.getPriceStrShort(price.getPrice()));
        }
        new AlertDialog.Builder(this)
                .setTitle(commodity.getName())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseChannel(commodity, which);
                    }
                })
                .show();
    }

    private void chooseChannel(final Commodity commodity, final int priceIndex) {
        // The channel rows keep the order of this list, so the tapped row picks
        // channels.get(which).
        final List<RechargeChannels> channels = RechargePresenter.supportedChannels(null);
        String[] names = new String[channels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = channels.get(i).pname;
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buy(commodity, priceIndex, channels.get(which).ptype);
                    }
                })
                .show();
    }

    private void buy(Commodity commodity, int priceIndex, int ptype) {
        // Type and gid identify the purchase. onBought parses such data and reloads only when its
        // type matches.
        CommodityPayData payData = new CommodityPayData();
        payData.setType(commodity.getType());
        payData.setGid(commodity.getGid());
        final String data = JsonUtils.toJSONString(payData);
        // Any ptype other than PTYPE_WX is reported as "ali" and paid through the Alipay branch
        // below.
        EventReport.onEvent(this, "effects_buy", ptype == RechargePresenter.PTYPE_WX ? "wx" : "ali");
        if (ptype == RechargePresenter.PTYPE_WX) {
            NetWorkWarpper.marketPayWx(commodity, priceIndex, new HttpHandler<WxPayResp>() {
                @Override
                public void onStart() {
                    // The progress dialog covers the order request. onFinish dismisses it.
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ServerTip tip, WxPayResp resp) {
                    if (resp != null) {
                        // LivePay.wxPayResult recognises store purchases by this prefix.
                        LivePay.wxPay(CommoditiesActivity.this, resp, PAY_SCENE_COMMODITY, "COMMODITY_PAY_DATA" + data);
                    }
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }
            });
        } else {
            NetWorkWarpper.marketPayAli(commodity, priceIndex, new HttpHandler<AliPayResp>() {
                @Override
                public void onStart() {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ServerTip tip, AliPayResp resp) {
                    // Both the reply and its param are needed. Otherwise no payment starts and no
                    // message is shown.
                    if (resp != null && resp.param != null) {
                        // Unlike the WeChat call, the data goes to LivePay without the
                        // COMMODITY_PAY_DATA prefix.
                        LivePay.aliPay(CommoditiesActivity.this, resp.param, PAY_SCENE_COMMODITY, data);
                    }
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }
            });
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("EVENT_BUY_COMMODITY_SUCCESS")})
    public void onBought(String purchased) {
        CommodityPayData payData = CommodityPayData.parse(purchased);
        if (payData != null && payData.getType() == type) {
            loadCommodities();
        }
    }
}
