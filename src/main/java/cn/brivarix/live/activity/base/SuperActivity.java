package cn.brivarix.live.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import cn.brivarix.live.manager.CacheActivityManager;
import cn.brivarix.live.manager.ImageLoader;

import com.hwangjr.rxbus.RxBus;

/**
 * Root of the live module's screens. It keeps the activity stack in CacheActivityManager, registers
 * the screen on RxBus when initRxBus() says so, tints the status bar and offers a shared progress
 * dialog.
 */
public class SuperActivity extends FragmentActivity {

    protected Context mContext;
    private ProgressDialog progressDialog;
    private boolean rxBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered first here and removed last in onDestroy, so the manager's stack covers the
        // screen's whole life.
        CacheActivityManager.getAppManager().onCreate(this);
        int color = getStatusBarColor();
        // Window.setStatusBarColor exists only from API 21 (Lollipop) on. Older devices keep the
        // theme's bar.
        if (color != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        }
        // The flag, not a second initRxBus() call, decides unregistering, so onDestroy undoes
        // exactly what was registered here.
        if (initRxBus()) {
            RxBus.get().register(this);
            rxBusRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window is torn down, so the dialog never outlives the activity.
        dismissProgressDialog();
        if (rxBusRegistered) {
            RxBus.get().unregister(this);
            rxBusRegistered = false;
        }
        CacheActivityManager.getAppManager().onDestroy(this);
        super.onDestroy();
    }

    /**
     * Colour resource for the status bar; 0 leaves the theme's colour.
     */
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * Whether this screen receives RxBus events (its @Subscribe methods).
     */
    protected boolean initRxBus() {
        return false;
    }

    public void showProgressDialog() {
        // A finishing activity gets no dialog, since its window may already be gone.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // One dialog is reused. Touches outside it do not close it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.get();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
