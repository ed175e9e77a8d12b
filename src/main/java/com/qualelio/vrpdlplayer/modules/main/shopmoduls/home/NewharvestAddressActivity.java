/*
 * Form for creating or editing a delivery address. The intent carries a title, an optional
 * serialized AddressBean used to prefill the fields, and an int under "stata" kept in pageStatus.
 * The title sets the toolbar and picks the save mode. Tapping the region row opens
 * ProvinceActivity, and a chosen region comes back through onNewIntent as an "address" string
 * shown in areaText. On save, the name, phone and detail fields are checked in that order and the
 * first failure shows a toast. Once all pass, an add or an update request is posted.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.AddressBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.HashMap;

public class NewharvestAddressActivity extends Activity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText phoneEdit;
    private LinearLayout regionLayout;
    TextView areaText;
    private EditText detailEdit;
    CheckBox defaultCheck;
    private TextView saveButton;

    /**
     * Sent as the is_default parameter, as "1" or "0". It starts at 1 and drops to 0 when an
     * edited address arrives with is_default "0".
     */
    int isDefault = 1;
    private String title;
    AddressBean address;
    /**
     * Taken from the "stata" extra and left at 0 when that extra is absent.
     */
    public int pageStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_harvest_address);
        // onClick calls title.equals, so every caller must supply a "title" extra.
        title = getIntent().getStringExtra("title");
        address = (AddressBean) getIntent().getSerializableExtra("address");
        pageStatus = getIntent().getIntExtra("stata", 0);
        initViews();
        initListeners();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The region string replaces whatever area text was shown before.
        String add = intent.getStringExtra("address");
        areaText.setText(add);
        super.onNewIntent(intent);
    }

    private void initViews() {
        Toobar toobar = (Toobar) findViewById(R.id.toolbar);
        toobar.setTitle(title);
        toobar.setLeftImage(R.mipmap.back);
        toobar.setOnLeftBarBtnClickListener(new AddressBackListener(this));

        regionLayout = (LinearLayout) findViewById(R.id.region_layout);
        areaText = (TextView) findViewById(R.id.area_text);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        detailEdit = (EditText) findViewById(R.id.detail_edit);
        defaultCheck = (CheckBox) findViewById(R.id.default_check);
        saveButton = (TextView) findViewById(R.id.save_button);

        // Prefills only when an address was passed. Only an is_default of exactly "0" unchecks the
        // box; "1" or any other value leaves the box and isDefault untouched.
        if (address != null) {
            nameEdit.setText(address.getShr());
            phoneEdit.setText(address.getTel());
            areaText.setText(address.getArea());
            detailEdit.setText(address.getDetail_area());
            String status = address.getIs_default();
            if (status.equals("0")) {
                defaultCheck.setChecked(false);
                isDefault = 0;
            }
        }
    }

    private void initListeners() {
        regionLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        defaultCheck.setOnClickListener(new AddressDefaultCheckListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_layout:
                startActivity(new Intent(this, ProvinceActivity.class));
                break;

            case R.id.save_button:
                // Any title other than the new-address title goes to updateAddress, which uses the
                // address bean, so editing callers must also pass the "address" extra.
                if (title.equals("新建收货地址")) {
                    addAddress();
                } else {
                    updateAddress();
                }
                break;
        }
    }

    /**
     * The checks are nested, so only the first failing field is reported. For example, a filled
     * name with an empty phone shows the phone toast and stops there. A phone that fails
     * DensityUtils.isMobileNO also clears the phone field. The area text is never checked, so it
     * is sent as shown, even when empty.
     */
    private void addAddress() {

        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name))
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
        else {
            String phone = phoneEdit.getText().toString();

            if (TextUtils.isEmpty(phone))
                Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
            else {
                if (!DensityUtils.isMobileNO(phone)) {
                    Toast.makeText(this, "手机号非法", Toast.LENGTH_SHORT).show();
                    phoneEdit.setText("");
                } else {
                    String detailArea = detailEdit.getText().toString();
                    if (TextUtils.isEmpty(detailArea))
                        Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("_tk", "xxx");
                        map.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
                        map.put("_vs", DeviceUtil.getVersionName(this));
                        map.put("_os", "android");
                        map.put("appName", "MallPlayerApp");
                        map.put("shr", name);
                        map.put("tel", phone);
                        map.put("area", areaText.getText().toString());
                        map.put("detail_area", detailArea);
                        map.put("is_default", isDefault + "");
                        // The callback gets the entered name, phone and detail along with the
                        // activity.
                        HttpClient.request(HttpClient.REQUEST_TYPE, "https://svr.mallservice.example/home/mallv1/add_address", map, new AddAddressCallback(this, name, phone, detailArea));
                    }
                }
            }
        }
    }

    /**
     * Runs the same checks in the same order as addAddress, but copies each value into the address
     * bean as it goes. If a later check fails, the fields already copied stay changed on the bean.
     * For example, a valid name with an empty phone has already called setShr before the phone
     * toast appears.
     */
    private void updateAddress() {

        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name))
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
        else {
            address.setShr(name);
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone))
                Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
            else {
                address.setTel(phone);
                if (!DensityUtils.isMobileNO(phone)) {
                    Toast.makeText(this, "手机号非法", Toast.LENGTH_SHORT).show();
                    phoneEdit.setText("");
                } else {
                    String detailArea = detailEdit.getText().toString();
                    if (TextUtils.isEmpty(detailArea))
                        Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    else {
                        address.setArea(areaText.getText().toString());
                        address.setDetail_area(detailArea);
                        address.setIs_default(isDefault + "");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("_tk", "xxx");
                        map.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
                        map.put("_vs", DeviceUtil.getVersionName(this));
                        map.put("_os", "android");
                        map.put("appName", "MallPlayerApp");
                        // The bean's id tells the server which stored address the update replaces.
                        map.put("id", address.getId());
                        map.put("shr", name);
                        map.put("tel", phone);
                        map.put("area", areaText.getText().toString());
                        map.put("detail_area", detailArea);
                        map.put("is_default", isDefault + "");
                        HttpClient.request(HttpClient.REQUEST_TYPE, "https://svr.mallservice.example/home/mallv1/update_ad", map, new UpdateAddressCallback(this));
                    }
                }
            }
        }
    }
}
