package com.qualelio.vrpdlplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Launcher: shows the welcome screen for a moment, then opens MainActivity with the tabs
 * video(1), hot(2), live(3) and main(4), and finishes.
 */
public class WelcomeActivity extends Activity {

    private static final long SHOW_MILLIS = 1500;

    private final Handler handler = new Handler();

    private final Runnable goMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            // Tab ids in display order, read by MainActivity as buttonIdArray.
            intent.putExtra("buttonIdArray", new int[]{1, 2, 3, 4});
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        handler.postDelayed(goMain, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Leaving within the 1.5 s then neither opens MainActivity nor calls finish on a destroyed
        // screen.
        handler.removeCallbacks(goMain);
        super.onDestroy();
    }
}
