package com.qualelio.vrpdlplayer.modules.search;

import static com.qualelio.vrpdlplayer.StandIn.rows;
import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.StandIn;
import com.qualelio.vrpdlplayer.modules.video.VideoInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old search (Search2Activity, started by Android) and its ranking page (PagerFragment, hosted by Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class Search2ActivityTest {

    /** A hot word searched is kept in the history; the history opens its results, a page at a time; a result opens its detail. */
    @Test
    public void hotWordHistoryResults() throws Exception {
        Search2Activity search = Robolectric.setupActivity(Search2Activity.class);
        GridView hot = (GridView) search.findViewById(R.id.search_hotsearch_grid);
        // The hot words load after the screen starts.
        await(() -> hot.getAdapter().getCount() == 3);
        hot.performItemClick(null, 0, 0);
        assertEquals("太空", search.searchInput.getText().toString());
        // Searching from the keyboard's search action is what records the word in the history.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Emptying the input shows the history list in the same ListView.
        search.searchInput.setText("");
        ListView history = (ListView) search.findViewById(R.id.listview_search_pager);
        assertEquals("[太空]", rows(history, android.R.id.text1).toString());
        // A real row view is passed because the tapped row hands its keyword over through its tag.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        ResultActivity results = next(search, ResultActivity.class);
        ListView list = (ListView) results.findViewById(R.id.listview_search_pager);
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("太空漫游 VR", rows(list, R.id.file_title).get(0));
        // Selecting the last of the 4 rows and idling lets the scroll listener see the end; the
        // idle state then loads the next page (4 to 5).
        list.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getCount() == 5);

        // Position 4 is the row from the second page.
        list.performItemClick(null, 4, 4);
        assertEquals("9007", next(results, VideoInfoActivity.class).getIntent().getStringExtra("id"));

        hot.performItemClick(null, 1, 1);
        click(search, R.id.search_searchbutton);
        assertFalse(search.isFinishing());
        // The history is stored comma-separated, oldest first, and the button search keeps the
        // screen open.
        assertEquals("太空,深海", search.getSharedPreferences("search_history", 0).getString("history", ""));
    }

    /** A ranking lists its keywords, most searched first; a keyword opens what it finds. */
    @Test
    public void rankingOpensResults() throws Exception {
        PagerFragment ranking = new PagerFragment();
        Bundle args = new Bundle();
        // The ranking shown is chosen by the "key" argument.
        args.putString("key", "1");
        ranking.setArguments(args);
        FragmentActivity host = StandIn.host(ranking);
        await(() -> ranking.listView.getAdapter() != null);
        // Each row is numbered by rank with a "1. " style prefix.
        assertEquals("[1. 太空, 2. 鲸, 3. 雪山]", rows(ranking.listView, android.R.id.text1).toString());

        // Position 1 is the second keyword, which finds one video.
        ranking.listView.performItemClick(null, 1, 1);
        RankActivity found = next(host, RankActivity.class);
        ListView list = (ListView) found.findViewById(R.id.listview_search_pager);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("[深海鲸歌]", rows(list, R.id.file_title).toString());
    }

    /** The search page shows. */
    @Test
    public void searchPageShows() {
        SearchFragment page = new SearchFragment();
        StandIn.host(page);
        assertNotNull(page.getView());
    }

    /** Clearing the history empties it; a keyword that finds nothing says so. */
    @Test
    public void clearedHistoryAndNothingFound() throws Exception {
        Search2Activity search = Robolectric.setupActivity(Search2Activity.class);
        search.searchInput.setText("火星");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.searchInput.setText("");
        ListView history = (ListView) search.findViewById(R.id.listview_search_pager);
        // A real row view again, since the keyword travels in the row's tag.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        next(search, ResultActivity.class);
        await(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));

        click(search, R.id.search_clear_history);
        // Clearing empties the same adapter the history list shows.
        assertEquals(0, history.getAdapter().getCount());
    }
}
