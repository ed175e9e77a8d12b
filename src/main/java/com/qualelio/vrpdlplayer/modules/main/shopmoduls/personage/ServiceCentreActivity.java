/*
 * Shows two customer-service phone numbers and places a direct call to whichever one is tapped.
 * onCreate binds the toolbar and both number views, then registers the activity as the click
 * listener for each. A tap builds an ACTION_CALL intent from that view's current text. The intent
 * is started only if the CALL_PHONE permission is already granted. Otherwise the permission is
 * requested with request code 0, and no call is placed on that tap.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class ServiceCentreActivity extends Activity implements View.OnClickListener {

    private TextView phoneOneView;
    private TextView phoneTwoView;

    private void initViews() {
        Toobar titleBar = (Toobar) findViewById(R.id.toolbar);
        titleBar.setTitle("客服中心");
        titleBar.setLeftImage(R.mipmap.prepay_back);
        titleBar.setOnLeftBarBtnClickListener(new ServiceBackListener(this));
        phoneOneView = (TextView) findViewById(R.id.phone_one);
        phoneTwoView = (TextView) findViewById(R.id.phone_two);
    }

    /**
     * Must run after initViews; before that both view fields are null and setOnClickListener would
     * throw.
     */
    private void bindClicks() {
        phoneOneView.setOnClickListener(this);
        phoneTwoView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_centre);
        initViews();
        bindClicks();
    }

    @Override
    public void onClick(View v) {
        // Both cases are identical except for which view supplies the number.
        switch (v.getId()) {
            case R.id.phone_one:
                Intent phoneOneIntent = new Intent(Intent.ACTION_CALL);
                // The dialed number is whatever the view displays, so the text "4001234567" dials
                // tel:4001234567.
                phoneOneIntent.setData(Uri.parse("tel:" + phoneOneView.getText().toString()));
                // ACTION_CALL dials without the user pressing call, which is why the CALL_PHONE
                // grant is checked before starting it.
                if (ActivityCompat.checkSelfPermission(ServiceCentreActivity.this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED)
                    startActivity(phoneOneIntent);
                else
                    ActivityCompat.requestPermissions(ServiceCentreActivity.this, new String[]{"android.permission.CALL_PHONE"}, 0);
                break;
            case R.id.phone_two:
                Intent phoneTwoIntent = new Intent(Intent.ACTION_CALL);
                phoneTwoIntent.setData(Uri.parse("tel:" + phoneTwoView.getText().toString()));
                if (ActivityCompat.checkSelfPermission(ServiceCentreActivity.this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED)
                    startActivity(phoneTwoIntent);
                else
                    ActivityCompat.requestPermissions(ServiceCentreActivity.this, new String[]{"android.permission.CALL_PHONE"}, 0);
                break;
        }
    }
}
