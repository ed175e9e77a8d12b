/*
 * Base activity whose restartToWelcome shows a long toast, opens WelcomeActivity, logs which
 * screen called it and finishes that screen.
 */
package com.qualelio.vrpdlplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 重启到欢迎界面
    protected void restartToWelcome() {
        Toast.makeText(getApplicationContext(), "应用被回收重启走流程", Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, WelcomeActivity.class));
        // getClass() gives the runtime subclass, so the log shows which screen triggered the
        // restart.
        Log.e("CXL", "protectApp: " + getClass().getName());
        finish();
    }

}
