/*
 * Tabbed home screen with up to four bottom buttons, picked by an int array in the launch intent,
 * each switching one of four fragments in a shared container. onCreate calls init, initViews and
 * initFragments in that order, since the views read the array and fragment setup reads which
 * buttons became visible. The first visible button in video, hot, live, main order is highlighted
 * and its fragment is added. Later clicks hide the current fragment and then show or lazily add
 * the chosen one, keeping selectedIndex, selectedButton and currentFragment in step. In portrait,
 * Back needs two presses to leave; in landscape, Back turns the screen to portrait.
 */
package com.qualelio.vrpdlplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brivarix.live.fragment.HomeFragment;

import com.qualelio.vrpdlplayer.modules.hot.HotFragment;
import com.qualelio.vrpdlplayer.modules.main.MainFragment;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.video.CinemaFragment;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.MyRadioButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private CinemaFragment cinemaFragment;

    private HotFragment hotFragment;

    private MainFragment mainFragment;

    private HomeFragment homeFragment;

    private MyRadioButton videoBtn;

    private MyRadioButton hotBtn;

    private MyRadioButton liveBtn;

    private MyRadioButton mainBtn;


    /**
     * Indexed 0 cinema, 1 hot, 2 home (live tab), 3 main; onClick's selectedIndex and the
     * "tab"+index tags rely on this order.
     */
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * initFragments never writes the initial tab here, so this stays 0 until the first click sets
     * it.
     */
    private int selectedIndex = 0;

    /**
     * The fragment now visible in the container; onClick hides it before showing the next, so only
     * one tab shows at a time.
     */
    private Fragment currentFragment;
    /**
     * Static, so it keeps its value across activity instances while the process lives.
     */
    private static int lastSelectedIndex;

    private MyRadioButton selectedButton;

    private View mainLine;
    private LinearLayout tarLayout;

    private int[] buttonIds;//显示哪几个模块

    /**
     * 0 means no first Back press is pending; otherwise it holds the time of that press in
     * milliseconds.
     */
    long lastBackPressTime = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(MainActivity.this, 0xFF000000);
        setContentView(R.layout.activity_main);
        VRApplication.verifyStoragePermissions(this);
        boolean wifiAvailable = isWifiAvailable(this);
        // Wi-Fi state is stored once at creation and is not refreshed if the network changes
        // later.
        ConfigPrefs.putBoolean(this, PrefKeys.KEY_WIFI, wifiAvailable);
        // Order matters: initViews reads buttonIds, initFragments reads the visibility set by
        // initViews, and setClickListeners needs the views already found.
        init();
        initViews();
        initFragments();
        setClickListeners();
        // 检测版本更新
        UpdateManager manager = new UpdateManager(this);
        // onResume runs the same check, so a fresh start checks twice: once here and once when the
        // activity resumes.
        manager.checkNewVersion();
    }

    // 重启到欢迎界面
    protected void returnToWelcome() {
        // Same steps as BaseActivity.restartToWelcome minus the log, since this class extends
        // AppCompatActivity directly.
        Toast.makeText(getApplicationContext(), "应用被回收重启走流程", Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra reads as 6, which matches no case; only 9 returns to the
        // welcome screen.
        switch (intent.getIntExtra("key_home_action", 6)) {
            case 9:
            returnToWelcome();
            break;
        }
    }

    public void init(){
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an extras bundle; without the "buttonIdArray" key,
        // buttonIds stays null and initViews falls back to its default buttons.
        buttonIds = extras.getIntArray("buttonIdArray");
    }

    private void initViews(){
        tarLayout = (LinearLayout) findViewById(R.id.ll_tars);
        mainLine = findViewById(R.id.mian_line);
        videoBtn = (MyRadioButton) findViewById(R.id.video_btn);
        // All four start hidden, so only the buttons named in buttonIds appear.
        videoBtn.setVisibility(View.GONE);
        hotBtn = (MyRadioButton) findViewById(R.id.hot_btn);
        hotBtn.setVisibility(View.GONE);
        liveBtn = (MyRadioButton) findViewById(R.id.live_btn);
        liveBtn.setVisibility(View.GONE);
        mainBtn = (MyRadioButton) findViewById(R.id.mian_btn);
        mainBtn.setVisibility(View.GONE);
        if (buttonIds != null){
            for (int i=0; i<buttonIds.length; i++){
                // Codes 1 to 4 map to video, hot, live and main; other codes are ignored and
                // repeats are harmless, so {4, 2} shows hot and main.
                switch (buttonIds[i]){
                    case 1:
                        videoBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        hotBtn.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        liveBtn.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        mainBtn.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }else {
            hotBtn.setVisibility(View.VISIBLE);
            mainBtn.setVisibility(View.VISIBLE);
        }

        // Highlights the first visible button in video, hot, live, main order; with {4, 2} that is
        // hot. An empty array shows no button and leaves selectedButton null.
        if(videoBtn.getVisibility()==View.VISIBLE){
            videoBtn.selectButton();
            selectedButton = videoBtn;
        }else if (hotBtn.getVisibility()==View.VISIBLE){
            hotBtn.selectButton();
            selectedButton = hotBtn;
        }else if(liveBtn.getVisibility()==View.VISIBLE){
            liveBtn.selectButton();
            selectedButton = liveBtn;
        }else if (mainBtn.getVisibility()==View.VISIBLE){
            mainBtn.selectButton();
            selectedButton = mainBtn;
        }

    }

    private void initFragments() {
        cinemaFragment = new CinemaFragment();
        hotFragment = new HotFragment();
        homeFragment = new HomeFragment();
        mainFragment = new MainFragment();

        fragments = new ArrayList<Fragment>();
        fragments.add(cinemaFragment);
        fragments.add(hotFragment);
        fragments.add(homeFragment);
        fragments.add(mainFragment);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 恢复时系统已重建上次添加的 fragment，先移除，避免与新建的重叠
        for (int i = 0; i < fragments.size(); i++) {
            // Tags follow the same "tab"+index scheme used when adding, so each restored copy is
            // found by its position.
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if (restored != null) transaction.remove(restored);
        }
        int index = 0;
        // Same precedence as initViews, so the added fragment matches the highlighted button; with
        // no visible button, index stays 0 and the cinema fragment is used.
        if(videoBtn.getVisibility()==View.VISIBLE){
            index = 0;
        }else if (hotBtn.getVisibility()==View.VISIBLE){
            index = 1;
        }else if(liveBtn.getVisibility()==View.VISIBLE){
            index = 2;
        }else if (mainBtn.getVisibility()==View.VISIBLE){
            index = 3;
        }
        // Only the first tab is added now; each other tab is added on its first click.
        transaction.add(R.id.fragment,fragments.get(index),"tab" + index);
        transaction.commit();
        currentFragment = fragments.get(index);
    }

    private void setClickListeners() {
        videoBtn.setOnClickListener(this);
        hotBtn.setOnClickListener(this);
        liveBtn.setOnClickListener(this);
        mainBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_btn:
                // Each case unselects the old button first, so only one stays highlighted;
                // clicking the selected button unselects and reselects it.
                selectedButton.unSelectButton();
                videoBtn.selectButton();
                selectedButton = videoBtn;
                selectedIndex = 0;
                break;
            case R.id.hot_btn:
                selectedButton.unSelectButton();
                hotBtn.selectButton();
                selectedButton = hotBtn;
                selectedIndex = 1;
                break;
            case R.id.live_btn:
                selectedButton.unSelectButton();
                liveBtn.selectButton();
                selectedButton = liveBtn;
                selectedIndex = 2;
                break;
            case R.id.mian_btn:
                selectedButton.unSelectButton();
                mainBtn.selectButton();
                selectedButton = mainBtn;
                selectedIndex = 3;
                break;
        }
        // A tab's first visit adds its fragment under its tag, and later visits only hide and
        // show, so fragments keep their views between switches. Re-clicking the current tab hides
        // and then shows the same fragment, which leaves it visible.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragments.get(selectedIndex).isAdded()) {
            transaction.hide(currentFragment);
            transaction.show(fragments.get(selectedIndex));
            currentFragment = fragments.get(selectedIndex);
        } else {
            transaction.hide(currentFragment);
            transaction.add(R.id.fragment,fragments.get(selectedIndex),"tab" + selectedIndex);
            currentFragment = fragments.get(selectedIndex);
        }
        // Lets a click that arrives after state was saved commit without throwing, though that
        // change may not be restored.
        transaction.commitAllowingStateLoss();
        lastSelectedIndex = selectedIndex;
    }

    public boolean isWifiAvailable(Context paramContext) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
                .getSystemService("connectivity");
        // Type 1 is ConnectivityManager.TYPE_WIFI; a device without Wi-Fi gets null and is
        // reported as unavailable.
        NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(1);
        if (localNetworkInfo == null) {
            return false;
        }
        State localState1 = localNetworkInfo.getState();
        State localState2 = State.CONNECTED;
        // Only CONNECTED counts; CONNECTING and DISCONNECTED both give false.
        return localState2 == localState1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These pair with the start calls in onResume, so page time is measured for each visible
        // stretch.
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity");
        MobclickAgent.onResume(this);
        UpdateManager manager = new UpdateManager(this);
        manager.checkNewVersion();
    }

    /**
     * Shows the bottom tab bar and its divider together; tarGone hides both with GONE, which also
     * frees their layout space.
     */
    public void tarShow(){
        tarLayout.setVisibility(View.VISIBLE);
        mainLine.setVisibility(View.VISIBLE);
    }

    public void tarGone(){
        tarLayout.setVisibility(View.GONE);
        mainLine.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape, Back only turns the screen to portrait and is consumed by
                // returning true.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (lastBackPressTime == 0) {
                    // First press in portrait records the time and returns false without calling
                    // super, so the framework does not track this press and its key-up does not
                    // leave the screen.
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出VR潘多拉视频", Toast.LENGTH_SHORT).show();
                    result = false;
                } else {
                    // Both branches reset the timer and pass Back to the framework, so any second
                    // press leaves: presses 5000 ms apart exit just as presses 500 ms apart do.
                    long pressTime;
                    pressTime = System.currentTimeMillis();
                    if (pressTime - lastBackPressTime < 2000) {
                        lastBackPressTime = 0;
                        result = super.onKeyDown(keyCode, event);
                    } else {
                        lastBackPressTime = 0;
                        result = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // The key-up of Back in landscape also forces portrait and skips super, so the release is
        // not handled as a normal back press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

}
