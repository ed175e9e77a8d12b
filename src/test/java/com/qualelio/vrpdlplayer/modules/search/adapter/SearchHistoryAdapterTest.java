package com.qualelio.vrpdlplayer.modules.search.adapter;

import static org.junit.Assert.assertEquals;

import com.qualelio.vrpdlplayer.modules.search.bean.SearchHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A tapped history row hands its keyword over through the row's tag, newest keyword first. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAdapterTest {

    @Test
    public void rowTagIsKeywordNewestFirst() {
        List<SearchHistoryItem> items = new ArrayList<>();
        for (String k : new String[]{"old", "new"}) {
            SearchHistoryItem item = new SearchHistoryItem();
            item.setKeyword(k);
            items.add(item);
        }
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(RuntimeEnvironment.getApplication(), items);
        // Mode 1 shows the list newest first, so row 0 is the last item added. Mode 2 keeps the
        // given order.
        adapter.setMode(1);
        assertEquals("new", adapter.getView(0, null, null).getTag());
        adapter.setMode(2);
        assertEquals("old", adapter.getView(0, null, null).getTag());
    }
}
