/*
 * Hosts the shop behind three bottom tabs. The home and person tabs switch between two fragments
 * in one frame layout, while the cart tab starts CartActivity. initFragments reuses any fragments
 * the FragmentManager still holds under the tags "home" and "person", creates them otherwise, and
 * shows home first. onClick updates the selected tab and currentIndex, then hides currentFragment
 * and shows or adds the fragment at that index. The fragments list order, home at 0 and person at
 * 1, must match the indices onClick sets.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.CartActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.HomeFragment;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.PersonFragment;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.List;

public class Dle_ShopActivity extends AppCompatActivity implements View.OnClickListener{

    //中间内容
    private HomeFragment homeFragment;
    private PersonFragment personFragment;

    /**
     * The fragment now on screen; every switch hides it before showing the next one.
     */
    private Fragment currentFragment;

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    //底部标签
    private MyRadioButton homeTab;
    private MyRadioButton personTab;
    private MyRadioButton cartTab;

    /**
     * The tab drawn as selected; onClick unselects it before selecting the new tab, so only one
     * tab appears selected.
     */
    private MyRadioButton selectedTab;
    //界面索引
    private int currentIndex=0;

    private void initView(){
        homeTab = (MyRadioButton) findViewById(R.id.radio_home);
        cartTab = (MyRadioButton) findViewById(R.id.radio_cart);
        personTab = (MyRadioButton) findViewById(R.id.radio_person);

        selectedTab = homeTab;
        selectedTab.selectButton();
        fragmentManager = getSupportFragmentManager();
        
    }
    private void initListener(){
        homeTab.setOnClickListener(this);
        personTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
    }

    private void initFragments(){
        // After the activity is recreated, the manager may already hold these fragments; looking
        // them up by tag avoids adding a second copy.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        personFragment = (PersonFragment) fragmentManager.findFragmentByTag("person");
        if (homeFragment == null) homeFragment = new HomeFragment();
        if (personFragment == null) personFragment = new PersonFragment();
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(personFragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // If home was restored, show it and hide a restored person fragment so only one is
        // visible. Otherwise add home under its tag so a later lookup finds it.
        if (homeFragment.isAdded()) {
            transaction.show(homeFragment);
            if (personFragment.isAdded()) transaction.hide(personFragment);
        } else {
            transaction.add(R.id.frame_layout,fragments.get(0),"home");
        }
        transaction.commit();
        currentFragment = homeFragment;
    }

    private void initData(){

    }

    /**
     * Goes through performClick so that the tab state and the fragment switch both run through
     * onClick.
     */
    public void selectHomeTab() {
        homeTab.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.radio_home:
                selectedTab.unSelectButton();
                homeTab.selectButton();
                selectedTab = homeTab;
                currentIndex = 0;
                break;
            // currentIndex is left unchanged here, so the transaction below hides and then shows
            // the same current fragment, and the visible page stays as it was.
            case R.id.radio_cart:
                startActivity(new Intent(Dle_ShopActivity.this,CartActivity.class));
                break;
            case R.id.radio_person:
                selectedTab.unSelectButton();
                personTab.selectButton();
                selectedTab = personTab;
                currentIndex = 1;
                break;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragments.get(currentIndex).isAdded()) {
            transaction.hide(currentFragment);
            transaction.show(fragments.get(currentIndex));
            currentFragment = fragments.get(currentIndex);
        } else {
            transaction.hide(currentFragment);
            // The tag comes from the index, so index 1 adds the person fragment as "person",
            // matching the lookup in initFragments.
            transaction.add(R.id.frame_layout, fragments.get(currentIndex), currentIndex == 0 ? "home" : "person");
            currentFragment = fragments.get(currentIndex);
        }
        // Allows the commit even after the activity state has been saved, for example when
        // onNewIntent clicks the home tab. A switch made in that window is not kept if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(this,Color.BLACK);
        setContentView(2130968607);
        initView();
        initListener();
        initFragments();
        initData();
    }

    /**
     * Zero means no first press is pending; otherwise it holds the time of that press in
     * milliseconds.
     */
    long lastBackPressTime = 0;
    
    //两秒内再按一次才交给系统处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode is not checked, so this two-press rule applies to every key. Example: a press at
        // 1000 ms stores the time, shows the toast and returns false without calling the
        // superclass. A press at 2500 ms is 1500 ms later, under 2000, so it resets and passes to
        // the superclass. A press at 4000 ms would be 3000 ms late; it resets, re-enters, and
        // counts as a new first press.
        if(lastBackPressTime==0){
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(Dle_ShopActivity.this,"再按一次退出商城",Toast.LENGTH_SHORT).show();
        }else{
            if(System.currentTimeMillis()-lastBackPressTime<2000){
                lastBackPressTime = 0;
                return super.onKeyDown(keyCode,event);
        }else{
            lastBackPressTime = 0;
            return onKeyDown(keyCode,event);
          }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each new intent delivered to this running activity brings the home tab back into view.
        homeTab.performClick();
        super.onNewIntent(intent);
    }
}
