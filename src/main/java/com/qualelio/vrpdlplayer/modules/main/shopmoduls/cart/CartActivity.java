/*
 * Shopping cart screen that lists cart items, lets the user change quantities, select items,
 * delete them and check out, and shows the total of the selected items. onCreate reads the login
 * flag, creates selectedItems, finds the views and posts the cart request whose response goes to
 * CartLoadCallback. Listeners built with this activity call back into increaseCount,
 * decreaseCount, deleteItem, updateSelectAll and updateTotal. setListeners dereferences adapter,
 * which initViews does not assign, so it may only run after adapter has been set. selectedItems is
 * rebuilt by every updateTotal call and, outside mode 1, is what deleteItem indexes into.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.CartAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;
import com.qualelio.vrpdlplayer.widget.MaxListView;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartActivity  extends Activity {

    MaxListView listView;
    CartAdapter adapter;
    List<SpecificationsBean> cartItems;
    List<SpecificationsBean> selectedItems;
    CheckBox selectAllBox;
    /**
     * Starts true, and updateSelectAll resets it to true before looking for any unselected row.
     */
    boolean allSelected = true;
    int mode = 1;
    LinearLayout bottomBar;
    LinearLayout checkoutBar;
    TextView checkoutButton;
    TextView emptyView;
    private TextView totalPriceText;
    boolean loggedIn;
    Toobar toolbar;
    /**
     * Lowers the quantity by one but never below 1: an item at 1 is left as is and no row is
     * refreshed.
     */
    void decreaseCount(int paramInt)
    {
        SpecificationsBean localSpecificationsBean = (SpecificationsBean)cartItems.get(paramInt);
        if (localSpecificationsBean.getNum() != 1) {
            localSpecificationsBean.setNum(-1 + localSpecificationsBean.getNum());
            int i = listView.getFirstVisiblePosition();
            // Converts the adapter position into an index among visible children, e.g. position 7
            // with first visible position 5 gives child 2.
            View localView = listView.getChildAt(paramInt - i);
            adapter.refreshItem(localView, paramInt);
        }
    }

    private void initViews()
    {
        toolbar = ((Toobar)findViewById(R.id.toobar));
        toolbar.setTitle("购物车");
        toolbar.setLeftImage(R.drawable.back_arrow);
        toolbar.setOnLeftBarBtnClickListener(new CartBackListener(this));
        bottomBar = ((LinearLayout)findViewById(R.id.bottom_bar));
        checkoutBar = ((LinearLayout)findViewById(R.id.checkout_bar));
        toolbar.setRightText("编辑");
        toolbar.setOnRightBarBtnClickListener(new EditClickListener(this));
        emptyView = ((TextView)findViewById(R.id.empty_tv));
        emptyView.setText("亲，您的购物车\n还没有东西哟！");
        cartItems = new ArrayList();
        listView = ((MaxListView)findViewById(R.id.cart_list));
        totalPriceText = ((TextView)findViewById(R.id.total_price));
        selectAllBox = ((CheckBox)findViewById(R.id.select_all_box));
        checkoutButton = ((TextView)findViewById(R.id.checkout));
    }

    /**
     * Raises the quantity by one with no upper limit, then redraws only the affected row using the
     * same position-to-child conversion as decreaseCount.
     */
    final void increaseCount(int paramInt) {
        SpecificationsBean localSpecificationsBean = (SpecificationsBean)cartItems.get(paramInt);
        localSpecificationsBean.setNum(1 + localSpecificationsBean.getNum());
        int i = listView.getFirstVisiblePosition();
        View localView = listView.getChildAt(paramInt - i);
        adapter.refreshItem(localView, paramInt);
    }

    final void setListeners()
    {
        emptyView.setOnClickListener(new EmptyCartClickListener(this));
        checkoutButton.setOnClickListener(new CheckoutClickListener(this));
        adapter.setCountChangeListener(new ItemCountChangeListener(this));

        adapter.setSelectChangeListener(new ItemSelectChangeListener(this));
        adapter.setTotalListener(new ItemTotalListener(this));
        selectAllBox.setOnClickListener(new SelectAllClickListener(this));
    }

    /**
     * paramInt is forwarded to DeleteItemCallback, so the callback receives the index in whichever
     * list was used here; only the item's cart id is sent to the server.
     */
    final void deleteItem(int paramInt)
    {
        SpecificationsBean localSpecificationsBean;
        // In mode 1 the index refers to the whole cart, otherwise to the selected items
        if (mode == 1)
            localSpecificationsBean = (SpecificationsBean)cartItems.get(paramInt);
        else {
            localSpecificationsBean = (SpecificationsBean)selectedItems.get(paramInt);
        }
        HashMap localHashMap = new HashMap();
        localHashMap.put("_tk", "xxx");
        localHashMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
        localHashMap.put("_vs", DeviceUtil.getVersionName(this));
        localHashMap.put("_os", "android");
        localHashMap.put("appName", "VideoShopApp");
        localHashMap.put("cart_id", localSpecificationsBean.getCartId());
        HttpClient.request(HttpClient.POST, "http://api.videoshop.example/home/cart/del", localHashMap, new DeleteItemCallback(this, paramInt));
    }

    final void loadCart()
    {
            HashMap localHashMap = new HashMap();
        localHashMap.put("_tk", "xxx");
        localHashMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
        localHashMap.put("_vs", DeviceUtil.getVersionName(this));
        localHashMap.put("_os", "android");
        localHashMap.put("appName", "VideoShopApp");
        HttpClient.request(HttpClient.POST, "http://api.videoshop.example/home/cart", localHashMap, new CartLoadCallback(this));

    }

    /**
     * Reads the adapter's static selection map keyed by position 0 to size minus 1 and stops at
     * the first unselected entry. For states {0: true, 1: false, 2: true} the loop stops at 1 and
     * unchecks the box; an empty map leaves it checked.
     */
    public void updateSelectAll()
    {
        HashMap localHashMap = CartAdapter.getSelectStates();
        allSelected = true;
        selectAllBox.setChecked(true);
        for (int i = 0; i < localHashMap.size(); i++) {
            if (!((Boolean)localHashMap.get(Integer.valueOf(i))).booleanValue()) {
                allSelected = false;
                selectAllBox.setChecked(false);
                break;
            }
        }
    }

    /**
     * Clears selectedItems, then refills it with the selected items of paramList in list order
     * while summing price times quantity. For prices "12.5" x 2 and "3" x 1 the total is 28.0 and
     * is shown as "28.00"; with nothing selected it shows "0.00".
     */
    public void updateTotal(List<SpecificationsBean> paramList)
    {
        selectedItems.clear();
        double d = 0.0D;
        for (int i = 0; i < paramList.size(); i++)
        {
            SpecificationsBean localSpecificationsBean = (SpecificationsBean)paramList.get(i);
            if (localSpecificationsBean.isSelect())
            {
                // Price is stored as a string, so a non-numeric price makes Double.valueOf throw
                // NumberFormatException.
                d += Double.valueOf(localSpecificationsBean.getPrice()).doubleValue() * localSpecificationsBean.getNum();
                selectedItems.add(localSpecificationsBean);
            }
        }
        DecimalFormat localDecimalFormat = new DecimalFormat("0.00");
        totalPriceText.setText(localDecimalFormat.format(d));
    }

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        requestWindowFeature(1);
        setContentView(R.layout.cart);
        loggedIn = PrefsUtil.getBoolean(this, PrefKeys.IS_LOGGED_IN, false);
        // Created before initViews and loadCart because updateTotal and deleteItem use it without
        // a null check.
        selectedItems = new ArrayList();
        initViews();
        loadCart();
    }

    protected void onNewIntent(Intent paramIntent)
    {
        // Both lists are emptied before the reload, so a reused instance does not keep items from
        // the previous load.
        cartItems.clear();
        selectedItems.clear();
        loadCart();
        super.onNewIntent(paramIntent);
    }

    protected void onRestart()
    {
        // Re-reads the stored login flag, since it can change while this screen is stopped.
        loggedIn = PrefsUtil.getBoolean(this, PrefKeys.IS_LOGGED_IN, false);
        super.onRestart();
    }
}
