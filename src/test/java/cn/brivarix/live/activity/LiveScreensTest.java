package cn.brivarix.live.activity;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.bean.LocalUser;

import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.modules.main.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The live module's screens around the rooms, each from where the app (or, where nothing in it
 * starts one, Android) starts it, against the backend stand-in. Users 1601..1604
 * (13800001601..04 / 123456, stubs/server/livesocial.json) are these jobs' own.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    @After
    public void forgetUser() {
        UserSession.getInstance().reset();
        UserDao.getInstance(RuntimeEnvironment.getApplication()).DeleteUser();
        LocalUser.clear();
    }

    /** A screen that nothing in the app starts, as Android starts it. */
    static <T extends Activity> T start(Class<T> type) {
        T a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Texts of the shown views under view, in layout order, each followed by '|'. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Live user search: matches by name or id, a page at a time; a result opens that user's page. */
    @Test
    public void searchUsersOpensResultsPage() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.arv_search_result);
        type(search, R.id.et_search_keyword, "阿杰");
        click(search, R.id.tv_search_go);
        await(() -> texts(results).contains("阿杰游戏台"));
        assertTrue(texts(results), texts(results).contains("2002"));

        // by id: 1601..1604 and nobody else holds "160"
        type(search, R.id.et_search_keyword, "160");
        click(search, R.id.tv_search_go);
        await(() -> texts(results).contains("路人甲"));
        assertEquals(4, results.getAdapter().getItemCount() - 1);
        click(results.getChildAt(1));
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1602L, page.getLongExtra("UserPageActivity_uid", 0));

        // no match: the empty text
        type(search, R.id.et_search_keyword, "不存在的人");
        click(search, R.id.tv_search_go);
        await(() -> search.findViewById(R.id.tv_search_empty).isShown());
        assertEquals("没有找到相关用户", Ui.text(search, R.id.tv_search_empty));
    }
}
