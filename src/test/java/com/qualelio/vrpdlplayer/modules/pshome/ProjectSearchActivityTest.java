package com.qualelio.vrpdlplayer.modules.pshome;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectSearchActivityTest {

    /** A service search remembers its keyword in the service history only; clearing restores the placeholder. */
    @Test
    public void serviceKeywordsKeepTheirOwnHistory() {
        Intent intent = new Intent().putExtra("key", 1);
        ProjectSearchActivity search = Robolectric.buildActivity(ProjectSearchActivity.class, intent).setup().get();
        search.searchInput.setText("VR");
        new SearchButtonClickListener(search).onClick(null);
        new SearchEditorActionListener(search).onEditorAction(search.searchInput, 3, null);

        assertEquals("VR", search.getSharedPreferences("service_search_data", Context.MODE_PRIVATE)
                .getString("service_history_data", null));
        assertEquals(null, search.getSharedPreferences("search_data", Context.MODE_PRIVATE)
                .getString("history_data", null));
        assertEquals(1, search.historyKeywords.size());

        new ClearHistoryClickListener(search).onClick(null);
        assertEquals("暂时没有搜索记录", search.getSharedPreferences("service_search_data", Context.MODE_PRIVATE)
                .getString("service_history_data", null));
        assertEquals(0, search.historyAdapter.getCount());
    }
}
