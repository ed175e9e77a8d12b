package com.qualelio.vrpdlplayer.modules.pshome;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The investment platform, from its home (PsHomeFragment, hosted by Robolectric: no screen of the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class PsHomeFragmentTest {
    /**
     * Shared by every test; openHome waits until both home entries and the banner have loaded.
     */
    private PsHomeFragment home;
    private FragmentActivity host;

    @Before
    public void openHome() throws Exception {
        home = new PsHomeFragment();
        host = StandIn.host(home);
        await(() -> home.homeItems.size() == 2 && home.bannerImages != null);
    }

    /**
     * Builds a fresh row through the adapter, so the title can be read without the list having
     * laid out its children.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    /** Home: banner and entries from inv/index; an entry opens its page with the user id. */
    @Test
    public void homeEntryOpensItsPage() throws Exception {
        assertEquals("http://static.cdn.example/inv/b2.jpg", home.bannerImages[1]);
        ListView list = (ListView) home.getView().findViewById(R.id.home_list_view);
        // Home list positions count the header views first; header count + 1 is the second entry.
        assertEquals("融资：VR 教育平台", title(list, list.getHeaderViewsCount() + 1));

        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ProjectInfoActivity page = next(host, ProjectInfoActivity.class);
        // No test here logs in, and the URL carries uid=0.
        assertEquals("http://svr.backend.example/inv/pro/detail?id=303&uid=0",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Investors: the list, and an investor's page. */
    @Test
    public void investorsListAndOpen() throws Exception {
        click(home.getView().findViewById(R.id.btn_investor));
        InvestorActivity investors = next(host, InvestorActivity.class);
        await(() -> investors.investors.size() == 2);
        ListView list = (ListView) investors.findViewById(R.id.listview);
        // The investor list has no header offset here: position 1 is the second investor.
        assertEquals("李安然", title(list, 1));

        list.performItemClick(null, 1, 0);
        // The investor page is opened with its URL in the "url" extra.
        assertEquals("http://svr.backend.example/inv/inv/detail?id=i2",
                shadowOf(investors).getNextStartedActivity().getStringExtra("url"));
    }

    /** Project library: a round filter narrows the list; the search finds projects and keeps the keyword. */
    @Test
    public void projectLibraryFilterThenSearch() throws Exception {
        click(home.getView().findViewById(R.id.btn_project_library));
        ProjectLibraryActivity library = next(host, ProjectLibraryActivity.class);
        await(() -> library.projects.size() == 4 && library.roundItems.size() == 3);

        click(library.roundButton);
        ListView rounds = (ListView) library.popup.getContentView().findViewById(R.id.listview_filter);
        // Position 1 of the round popup; the list narrows from 4 projects to 2, and the dimming
        // overlay is hidden again.
        rounds.performItemClick(null, 1, 1); // A轮
        await(() -> library.projects.size() == 2);
        assertEquals("VR 影院", library.projects.get(0).getName());
        assertEquals(View.GONE, library.overlay.getVisibility());

        click(library, R.id.rightbarimage);
        ProjectSearchActivity search = next(library, ProjectSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_input)).setText("VR");
        click(search, R.id.search_btn);
        await(() -> search.projectResults.size() == 2);
        assertEquals("VR 课堂", search.projectResults.get(1).getName());
        // The searched keyword is stored under "history_data" in "search_data".
        assertEquals("VR", search.getSharedPreferences("search_data", 0).getString("history_data", null));
    }

    /** Service providers: a city filter narrows the list; "publish" opens the authentication screen. */
    @Test
    public void serviceProvidersFilterAndPublish() throws Exception {
        click(home.getView().findViewById(R.id.btn_service_provider));
        ServiceProviderActivity services = next(host, ServiceProviderActivity.class);
        // Both the list and the city filter must be loaded before the popup is opened.
        await(() -> services.serviceList.size() == 3 && services.cities.size() == 3);

        click(services.cityFilter);
        ((ListView) services.filterPopup.getContentView().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        await(() -> services.serviceList.size() == 1);
        assertEquals("云图财税", services.serviceList.get(0).getName());

        click(services, R.id.rightbarimage);
        AuthenticationActivity auth = next(services, AuthenticationActivity.class);
        assertEquals("认证信息", ((TextView) auth.findViewById(R.id.bartext)).getText().toString());
    }

    /** "Join the space" opens its page under its title. */
    @Test
    public void joinSpaceOpensPage() throws Exception {
        click(home.getView().findViewById(R.id.btn_action));
        ActionActivity action = next(host, ActionActivity.class);
        assertEquals("入驻VR/AR空间", ((TextView) action.findViewById(R.id.bartext)).getText().toString());
        assertEquals("http://svr.backend.example/inv/index/auth.html?name=sign&is_app=app",
                shadowOf((WebView) action.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** An empty keyword is not sent; a search that finds nothing says so; the history can be cleared. */
    @Test
    public void searchWithoutResults() throws Exception {
        click(home.getView().findViewById(R.id.btn_investor));
        InvestorActivity investors = next(host, InvestorActivity.class);
        click(investors, R.id.rightbarimage);
        ProjectSearchActivity search = next(investors, ProjectSearchActivity.class);
        // With an empty input the search does nothing, and no history entry is added.
        click(search, R.id.search_btn);
        assertTrue(search.historyKeywords.isEmpty());

        ((EditText) search.findViewById(R.id.search_input)).setText("区块链");
        click(search, R.id.search_btn);
        // The empty-result answer comes after the request, hence the wait.
        await(() -> "没有找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, search.resultAdapter.getCount());

        ((EditText) search.findViewById(R.id.search_input)).setText(""); // the history shows again
        click(search.findViewById(R.id.clear_history));
        assertEquals(0, search.historyAdapter.getCount());
        // Clearing stores the no-history text under the key instead of removing it.
        assertEquals("暂时没有搜索记录", search.getSharedPreferences("search_data", 0).getString("history_data", null));
    }
}
