package com.qualelio.vrpdlplayer.modules.pshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectLibraryActivityTest {

    private static final String COLUMNS = "{\"code\":200,\"msg\":\"ok\",\"data\":{"
            + "\"city\":[{\"id\":\"bj\",\"name\":\"北京\"}],"
            + "\"round\":[{\"id\":\"a\",\"name\":\"A轮\"},{\"id\":\"b\",\"name\":\"B轮\"}],"
            + "\"business\":[]}}";

    /** Choosing a round in the popup keeps it as the round filter, closes the popup and lists again. */
    @Test
    public void chosenRoundBecomesTheFilter() {
        ProjectLibraryActivity library = Robolectric.buildActivity(ProjectLibraryActivity.class).setup().get();
        new SearchColumnsCallback(library).onSuccess(COLUMNS);
        new ProjectListCallback(library).onSuccess("{\"code\":200,\"msg\":\"ok\",\"data\":["
                + "{\"id\":\"1\",\"name\":\"P\",\"logo\":\"\",\"summary\":\"s\",\"link\":\"http://x.example/p?id=1\"}]}");
        assertEquals(1, library.projectAdapter.getCount());

        library.roundButton.performClick();
        assertTrue(library.popup.isShowing());
        assertEquals(1, library.selectedMode);
        ListView choices = (ListView) library.popup.getContentView().findViewById(R.id.listview_filter);
        assertEquals(2, choices.getAdapter().getCount());

        choices.performItemClick(null, 1, 1);
        assertEquals("b", library.roundFilter);
        assertEquals("", library.cityFilter);
        assertFalse(library.popup.isShowing());
        assertEquals(View.GONE, library.overlay.getVisibility());
        assertEquals(3, library.selectedMode);
        assertEquals(0, library.projects.size());
    }

    /** A reply that is not code 200 leaves the list empty and offers the retry layout. */
    @Test
    public void refusedListOffersRetry() {
        ProjectLibraryActivity library = Robolectric.buildActivity(ProjectLibraryActivity.class).setup().get();
        new ProjectListCallback(library).onSuccess("{\"code\":500,\"msg\":\"busy\",\"data\":\"\"}");
        assertEquals(View.VISIBLE, library.searchLayout.getVisibility());
        assertEquals(0, library.projectAdapter.getCount());
    }
}
