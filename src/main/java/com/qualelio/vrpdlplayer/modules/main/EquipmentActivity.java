/*
 * Lets the user pick a device model per zone and save the choice. onCreate reads the stored uid,
 * loads the layout and requests the user's equipment, with MyEquipsCallback handling the reply.
 * Grid taps go to EquipItemClickListener. showPopupAt finds the grid child for a zone and has
 * equipAdapter show a popup there. showPopupWindow lists the given models in a drop-down handled
 * by ModelItemClickListener. The confirm layout triggers EquipConfirmClickListener, and saveEquip
 * sends the current equipId and modelId fields, with SaveEquipCallback handling the reply.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.modules.main.adapter.EquipAdapter;
import com.qualelio.vrpdlplayer.modules.main.adapter.ModelListAdapter;
import com.qualelio.vrpdlplayer.modules.main.bean.EquipInfo;
import com.qualelio.vrpdlplayer.modules.main.bean.ModelInfo;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.HashMap;
import java.util.List;

public class EquipmentActivity extends Activity {

    ModelInfo selectedEquip;

    LinearLayout equipLayout;
    GridView equipGrid;
    PopupWindow popupWindow;

    TextView titleView;
    List<EquipInfo> popupItems;

    String equipId;
    String modelId;
    private String uid;
    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("我的设备");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.txt_title);

        equipGrid = (GridView) findViewById(R.id.equipGrid);
        equipLayout = (LinearLayout) findViewById(R.id.makeSure);
    }

    /**
     * getChildAt indexes only the grid's on-screen children, so a zone outside the visible range
     * yields a null view. equipAdapter must already be assigned when this is called.
     */
    final void showPopupAt(int zone, int col){
        View view = equipGrid.getChildAt(zone);
        equipAdapter.showPopup(view,zone,col);
    }

    EquipAdapter equipAdapter;

    /**
     * Builds a new PopupWindow on every call and stores it in popupWindow. The zone is passed on
     * to ModelItemClickListener so that a model choice can be tied to the zone that opened the
     * popup.
     */
    public final void showPopupWindow(View anchorView,final int zone, List<ModelInfo> models){
        popupWindow = new PopupWindow();
        View contentView = View.inflate(EquipmentActivity.this,2130968727,null);
        ListView listview = (ListView) contentView.findViewById(R.id.popupListView);
        listview.setAdapter(new ModelListAdapter(EquipmentActivity.this,models));
        listview.setOnItemClickListener(new ModelItemClickListener(
                this,models,zone
        ));
        popupWindow.setContentView(contentView);
        // One third of the screen width after removing 40dp. Example: on a 1080px-wide screen
        // where 40dp converts to 120px, the width is (1080 - 120) / 3 = 320px.
        popupWindow.setWidth((getResources().getDisplayMetrics().widthPixels-DensityUtils.dip2px(EquipmentActivity.this,40.0F))/3);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets older Android versions dismiss the popup on an
        // outside touch; a transparent one keeps that behaviour without a visible frame.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Drops the popup 5 pixels below the anchor, with no horizontal offset.
        popupWindow.showAsDropDown(anchorView,0, 5);
    }

    private void initListener() {
        equipGrid.setOnItemClickListener(new EquipItemClickListener(this));
        equipLayout.setOnClickListener(new EquipConfirmClickListener(this));
    }

    /**
     * Sends the uid field, which onCreate sets before calling this method.
     */
    private void requestMyEquips(){

        HashMap<String,String> params=new HashMap<String,String>();
        params.put("_tk","xxx");
        params.put("uid",uid);
        params.put("_vs","0");
        params.put("_os","android");
        params.put("appName","SampleClient");
        HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/vr/my_equips",
                params, new MyEquipsCallback(this));
    }

    /**
     * equipId and modelId are sent as they stand when this is called, so whatever sets them must
     * run first.
     */
    final void saveEquip(){
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("_tk","xxx");
        params.put("uid",uid);
        params.put("_vs","0");
        params.put("_os","android");
        params.put("appName","SampleClient");
        params.put("equip_id",equipId);
        params.put("model_id",modelId);

        HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/vr/save_equip",
                params, new SaveEquipCallback(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before requestMyEquips, since that request reads the uid field.
        uid = PrefsUtil.getString(this, PrefKeys.KEY_USER_ID,"0");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968608);
        initView();
        initListener();
        requestMyEquips();
    }
}
