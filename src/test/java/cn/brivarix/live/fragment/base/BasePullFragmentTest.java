package cn.brivarix.live.fragment.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BasePullFragmentTest {

    /** Page that records each load it is asked for as "seq/isFirst". */
    public static class RecordingPage extends BasePullFragment {
        final List<String> loads = new ArrayList<>();

        @Override
        public void updateData(long seq, boolean isFirst) {
            loads.add(seq + "/" + isFirst);
        }
    }

    /**
     * setup() resumes the activity, and commitNow adds the page synchronously. The page's first
     * resume has therefore already happened when this returns.
     */
    private RecordingPage show(ActivityController<FragmentActivity> controller) {
        FragmentActivity activity = controller.setup().get();
        RecordingPage page = new RecordingPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void firstPageLoadsOnceOnFirstResume() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        RecordingPage page = show(controller);
        assertEquals(1, page.loads.size());
        // The first load asks for sequence 0 with isFirst true.
        assertEquals("0/true", page.loads.get(0));

        // A later resume of the same page must not trigger a second load.
        controller.pause().resume();
        assertEquals(1, page.loads.size());
    }

    @Test
    public void noticeShowsTextAndHidesOnEmpty() {
        RecordingPage page = show(Robolectric.buildActivity(FragmentActivity.class));
        page.showNotifyText("nothing live");
        assertEquals(View.VISIBLE, page.notifyView.getVisibility());
        assertEquals("nothing live", page.notifyView.getText().toString());

        // A null text hides the notice as GONE, so it takes no space.
        page.showNotifyText(null);
        assertEquals(View.GONE, page.notifyView.getVisibility());
    }
}
