package cn.brivarix.live.refresh;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cn.brivarix.live.ui.widget.UserCenterRootLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshBaseTest {

    private UserCenterRootLayout root;
    private int refreshes;
    private int headerHeight;
    private int slop;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new UserCenterRootLayout(activity);
        root.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<FrameLayout>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
                refreshes++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
            }
        });
        // A fixed 480x800 size gives the header a real height. At rest the layout is scrolled by
        // that height to keep the header hidden, so scrollY reads as the header height.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        headerHeight = root.getScrollY();
        // The first move must pass the touch slop before the layout treats the gesture as a pull.
        slop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** Presses at y=100, drags down by distance and lets go. */
    private void pull(int distance) {
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // One pixel past the slop starts the drag. The next move then carries the actual pull
        // distance from y=100.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100 + slop + 1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 100 + distance, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 100 + distance, 0));
    }

    @Test
    public void headerIsHiddenAtRest() {
        assertTrue(headerHeight > 0);
    }

    @Test
    public void pullPastHeaderRefreshesUntilComplete() {
        // The content follows the finger at half speed, so twice the header height plus a
        // margin is needed.
        pull(2 * headerHeight + 40);
        assertEquals(1, refreshes);
        // A scrollY of 0 means the header is fully shown while the refresh runs.
        assertEquals(0, root.getScrollY());

        root.onPullDownRefreshComplete();
        // Completing the refresh scrolls back by the header height, which hides the header again.
        assertEquals(headerHeight, root.getScrollY());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        // At half speed this moves the content only half the header height. That is below the
        // threshold, so the header springs back.
        pull(headerHeight);
        assertEquals(0, refreshes);
        assertEquals(headerHeight, root.getScrollY());
    }

    @Test
    public void noPullWhenSubclassIsNotReady() {
        // Reports that the content cannot be pulled yet, so even a long pull is ignored.
        root.setCanRefresh(false);
        pull(2 * headerHeight + 40);
        assertEquals(0, refreshes);
    }
}
