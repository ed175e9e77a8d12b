package cn.brivarix.live.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.fragment.HomeFragment;
import cn.brivarix.live.util.IntentCacheData;

/**
 * Main screen of the live module: it hosts the live home (followed, hot and latest rooms).
 * The index extra picks the home page to show; a negative index keeps the home's own default.
 */
public class MainActivity extends SuperActivity {

    private static final String EXTRA_INDEX = "INDEX";

    private HomeFragment homeFragment;

    public static Intent getStartActIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        // An already open main screen is brought back instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentCacheData.isMainActivityRunning = true;
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.brivarix_main_container);
        setContentView(container);

        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.brivarix_main_container);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.brivarix_main_container, homeFragment)
                    .commit();
        }
        applyIndex(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the home as a screen of its own (its view exists from here): back closes it, the head opens the user's page
        homeFragment.showSecondTile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        applyIndex(intent);
    }

    private void applyIndex(Intent intent) {
        int index = intent == null ? -1 : intent.getIntExtra(EXTRA_INDEX, -1);
        if (index >= 0 && homeFragment != null) {
            homeFragment.setInitIndex(index);
        }
    }

    @Override
    protected void onDestroy() {
        IntentCacheData.isMainActivityRunning = false;
        super.onDestroy();
    }
}
