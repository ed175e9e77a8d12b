package cn.brivarix.live.activity;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.usercenter.PostMsgActivity;
import cn.brivarix.live.activity.usercenter.UserInfoCompActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.album.ChoosePicActivity;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.fragment.AttentionFragment;
import cn.brivarix.live.main.MainActivity;
import cn.brivarix.live.ui.dialog.DownloadDialog;

import com.qualelio.vrpdlplayer.Ui;
import com.qualelio.vrpdlplayer.modules.main.PhoneMedia;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.modules.main.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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

    /** The first view under root that shows text (a button or label the code made without an id). */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A live command (or posts address) as the stand-in answers it now for the user with that live token (to see what a job stored). */
    static JSONObject live(String cmd, String token, String data) throws Exception {
        String url = cmd.startsWith("http") ? cmd : "http://api.live.appsite.example/cgi-bin/" + cmd;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"token\":\"" + token + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    static void login(String phone) throws InterruptedException {
        Ui.login(Ui.tabs(4).get(), phone, "123456");
        long uid = Long.parseLong(phone.substring(7));
        await(() -> LocalUser.getLocalUser() != null && LocalUser.getLocalUser().uid == uid);
    }

    /**
     * First live login (started by Android: nothing calls LiveLogin.logined with a first user): the user
     * completes nickname, gender and a gallery photo as avatar (uploaded to the bucket; mod_user_info), goes
     * on to the live home; the recommended anchors
     * screen follows the checked ones (batch_follow) and opens the live home, whose followed page lists them.
     */
    @Test
    public void firstLoginCompletesProfileAndFollowsRecommendedAnchors() throws Exception {
        login("13800001603");
        UserInfoCompActivity comp = start(UserInfoCompActivity.class);
        EditText nick = (EditText) find(root(comp), "新朋友1603");
        nick.setText("小新");
        find(root(comp), "男").performClick();
        // the avatar (above the nickname) from the phone's gallery
        File photo = picture("me.jpg");
        click(((ViewGroup) nick.getParent()).getChildAt(0));
        pickFromGallery(comp, photo);
        click(find(root(comp), comp.getString(R.string.brivarix_confirm_text)));
        await(comp::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(comp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小新", LocalUser.getLocalUser().nickname);
        JSONObject me = live("search_users", "lt-1603", "{\"search\":\"1603\"}").getJSONArray("users").getJSONObject(0);
        assertEquals("小新", me.getString("nickname"));
        assertEquals(1, me.getInt("sex"));
        assertEquals(LocalUser.getLocalUser().head, me.getString("head"));
        await(() -> uploaded(me.optString("head")));

        RecommendFollowActivity recommend = start(RecommendFollowActivity.class);
        RecyclerView anchors = (RecyclerView) find(root(recommend), RecyclerView.class);
        await(() -> anchors.getAdapter().getItemCount() > 0);
        String shown = texts(anchors);
        assertTrue(shown, shown.contains("主播小鹿") && shown.contains("阿杰游戏台") && shown.contains("旅行的猫"));
        // the user unchecks 阿杰游戏台, then follows the rest
        for (int i = 0; i < anchors.getChildCount(); i++) {
            if (texts(anchors.getChildAt(i)).contains("阿杰游戏台")) anchors.getChildAt(i).findViewById(R.id.cb_follow).performClick();
        }
        click(((ViewGroup) anchors.getParent()).getChildAt(1)); // the screen's 关注 under the list; each row's check reads 关注 too
        MainActivity home = Ui.next(recommend, MainActivity.class);
        JSONArray followed = live("get_live_rooms", "lt-1603", "{\"type\":1,\"minseq\":0}").getJSONArray("rooms");
        String rooms = followed.toString();
        assertTrue(rooms, rooms.contains("晚间聊天室") && rooms.contains("云南古城夜景") && !rooms.contains("新赛季冲分"));
        String first = followed.getJSONObject(0).getString("title");
        await(() -> texts(followedPage(home)).contains(first));
        assertTrue(!texts(followedPage(home)).contains("新赛季冲分"));
    }

    /**
     * Start a live from the live tab: the broadcaster app is not installed, so the download dialog offers
     * it and its download goes to Android's DownloadManager, from the stand-in's address.
     */
    @Test
    public void startLiveOffersBroadcasterDownload() throws Exception {
        com.qualelio.vrpdlplayer.MainActivity main = Ui.tabs(3).get();
        click(main, R.id.tv_start_live);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DownloadDialog && offer.isShowing());
        click(offer.findViewById(R.id.iv_bg));
        assertTrue(!offer.isShowing());
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("http://apk.example/apk/app.apk", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/brivarix.apk"));
        try (InputStream apk = new URL(request.getUri().toString()).openStream()) {
            assertEquals(256 * 1024, apk.readAllBytes().length);
        }
    }

    /**
     * Private messages over NIM, whose service cannot run here: the message centre (started by Android;
     * the live tab hides its icon) opens with empty lists, telling that the recent chats could not be had.
     * The live helper (started by Android; the list would open it) is the backend's: it answers a question.
     */
    @Test
    public void messageCentreOpensEmptyAndHelperAnswers() throws Exception {
        login("13800001601");
        start(P2PMsgListAcitivty.class);
        await(() -> "获取最近联系人失败".equals(ShadowToast.getTextOfLatestToast()));

        LiveHelperActivity helper = start(LiveHelperActivity.class);
        await(() -> texts(root(helper)).contains("星光小助手"));
        type(helper, R.id.et_msg_send, "怎么开播");
        click(helper, R.id.btn_send);
        RecyclerView messages = (RecyclerView) helper.findViewById(R.id.prv_message);
        await(() -> texts(messages).contains("有什么疑问和建议可以在这里告诉我们。"));
        assertTrue(texts(messages), texts(messages).indexOf("怎么开播") < texts(messages).indexOf("有什么疑问"));
    }

    /** The view with id inside the first list row (a direct child of a RecyclerView) under root that shows text. */
    static View inRow(View root, String text, int id) {
        if (root instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) root).getChildCount(); i++) {
                View row = ((RecyclerView) root).getChildAt(i);
                if (texts(row).contains(text)) return row.findViewById(id);
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = inRow(((ViewGroup) root).getChildAt(i), text, id);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * User page from a room's anchor on the live tab: the anchor's profile and posts (newest first), follow,
     * a like on a post; its private-message button opens the chat (get_session_info), where NIM, which
     * cannot run here, fails the message sent.
     */
    @Test
    public void anchorsPageFromLiveTabFollowsLikesAndOpensChat() throws Exception {
        login("13800001602");
        UserPageActivity page = anchorsPage();
        String shown = texts(root(page));
        assertTrue(shown, shown.contains("主播小鹿|2001|"));
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.arv_dynamic_layout);
        assertTrue(texts(posts.getChildAt(0)).contains("谢谢大家的礼物"));
        click(inRow(root(page), "谢谢大家的礼物", R.id.chk_dynamic_like));
        assertEquals("1", ((TextView) inRow(root(page), "谢谢大家的礼物", R.id.chk_dynamic_like)).getText().toString());
        await(() -> postLikes(2) == 1);
        scrollTo(posts, "今晚八点准时开播");
        int fans = live("get_user_info", "lt-1602", "{\"tuid\":2001}").getInt("fancnt");
        assertEquals("粉丝 " + fans, Ui.text(page, R.id.tv_userpage_fans_count));

        String[] follow = page.getResources().getStringArray(R.array.brivarix_follow_tips);
        assertEquals(follow[0], Ui.text(page, R.id.tv_follow));
        click(page, R.id.tv_follow);
        await(() -> follow[1].equals(Ui.text(page, R.id.tv_follow)));
        assertEquals("粉丝 " + (fans + 1), Ui.text(page, R.id.tv_userpage_fans_count));
        assertEquals(1, live("search_users", "lt-1602", "{\"search\":\"2001\"}").getJSONArray("users").getJSONObject(0).getInt("hasfollow"));

        click(page, R.id.userpage_tv_letter);
        ShadowChoreographer.setPaused(true); // the chat's gift panel pulses its chosen gift without end
        P2PMsgDetailActivity chat = opened(page, P2PMsgDetailActivity.class);
        LiveRoomJobsTest.await(() -> texts(root(chat)).contains("主播小鹿"));
        type(chat, R.id.et_msg_send, "你好");
        click(chat, R.id.btn_send);
        LiveRoomJobsTest.await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!texts(chat.findViewById(R.id.prv_message)).contains("你好"));
    }

    /** The page of 主播小鹿 (2001) from the head of her room on the live tab, once her posts are in. */
    static UserPageActivity anchorsPage() throws InterruptedException {
        com.qualelio.vrpdlplayer.MainActivity tab = Ui.tabs(3).get();
        await(() -> inRow(root(tab), "主播小鹿", R.id.iv_live_logo) != null);
        click(inRow(root(tab), "主播小鹿", R.id.iv_live_logo));
        UserPageActivity page = Ui.next(tab, UserPageActivity.class);
        await(() -> texts(root(page)).contains("谢谢大家的礼物"));
        return page;
    }

    /**
     * A private gift from the user page's visitor bar: the gift panel (the private tab of get_gift_items)
     * sends the chosen gift (the first: a rose, 1; send_private_gift), the balance drops, and the chat with her opens.
     */
    @Test
    public void privateGiftFromUserPage() throws Exception {
        login("13800001601");
        UserPageActivity page = anchorsPage();
        // the chosen gift pulses without end: frames come as the clock moves (else drawing them never ends)
        ShadowChoreographer.setPaused(true);
        assertTrue(page.findViewById(R.id.userpage_tv_gifts).performClick());
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LiveRoomJobsTest.await(() -> texts(content).contains("5000")); // the castle's price: the whole private tab is in
        assertEquals("100", ((TextView) content.findViewById(R.id.tv_charge_coin)).getText().toString());
        assertTrue(content.findViewById(R.id.btn_send_gift).performClick());
        LiveRoomJobsTest.await(() -> "99".equals(((TextView) content.findViewById(R.id.tv_charge_coin)).getText().toString()));
        assertEquals(99, LocalUser.getLocalUser().balance);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        P2PMsgDetailActivity chat = opened(page, P2PMsgDetailActivity.class);
        LiveRoomJobsTest.await(() -> texts(root(chat)).contains("主播小鹿"));
    }

    /** A post from the user page: its words, its comments newest first, a comment added, a like; both kept. */
    @Test
    public void postDetailAddsCommentAndLike() throws Exception {
        login("13800001601");
        UserPageActivity page = anchorsPage();
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.arv_dynamic_layout);
        scrollTo(posts, "今晚八点准时开播");
        click(inRow(posts, "今晚八点准时开播", R.id.layout));
        DynamicDetailv16Activity post = Ui.next(page, DynamicDetailv16Activity.class);
        await(() -> texts(root(post)).contains("一定来"));
        String shown = texts(root(post));
        assertTrue(shown, shown.contains("今晚八点准时开播") && shown.contains("杭州"));
        assertTrue(shown, shown.indexOf("占个前排") < shown.indexOf("一定来"));
        assertEquals("2", Ui.text(post, R.id.dynamic_comment_value));

        type(post, R.id.ed_comment, "好期待");
        click(post, R.id.commit_submit);
        await(() -> "3".equals(Ui.text(post, R.id.dynamic_comment_value)));
        assertTrue(texts(root(post)).indexOf("好期待") < texts(root(post)).indexOf("占个前排"));
        assertEquals("好期待", live("http://biz.live.appsite.example:9060/v1/user/get_posts_comments", "", "{\"pid\":1}")
                .getJSONArray("list").getJSONObject(0).getString("content"));

        assertEquals("2", Ui.text(post, R.id.dynamic_like_value));
        click(post, R.id.dynamic_like_value);
        assertEquals("3", Ui.text(post, R.id.dynamic_like_value));
        await(() -> postLikes(1) == 3);
    }

    /** A picture file of the phone's camera folder, as MediaStore holds it. */
    static File picture(String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(f));
        return f;
    }

    /** The user's own page from the head on the live home (which Android starts). */
    static UserPageActivity ownPage(String shown) throws InterruptedException {
        MainActivity home = start(MainActivity.class);
        click(home, R.id.iv_home_head);
        UserPageActivity page = opened(home, UserPageActivity.class);
        await(() -> texts(root(page)).contains(shown));
        return page;
    }

    /**
     * Write a post from one's own page: two pictures chosen from the phone, words; the pictures go up to
     * the bucket apply_image_upload names (the served OSS SDK), the post is created and shows on the page.
     */
    @Test
    public void writePostWithPicturesShowsOnOwnPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneMedia.holdPictures(picture("a.jpg"), picture("b.jpg"));
        login("13800001601");
        UserPageActivity page = ownPage("第一条动态");
        click(page, R.id.userpage_tv_dynamic_text);
        Dialog notice = ShadowDialog.getLatestDialog();
        click(notice.findViewById(R.id.sure));
        ChoosePicActivity choose = Ui.next(page, ChoosePicActivity.class);
        RecyclerView grid = (RecyclerView) choose.findViewById(R.id.recyleview);
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        click(grid.getChildAt(1).findViewById(R.id.is_select));
        click(grid.getChildAt(2).findViewById(R.id.is_select));
        click(find(root(choose), choose.getString(R.string.brivarix_choose_pic_next) + "(2/9)"));
        PostMsgActivity write = Ui.next(choose, PostMsgActivity.class);
        type(write, R.id.et_post_content, "周末去爬山");
        click(find(root(write), write.getString(R.string.brivarix_post_msg_publish)));
        assertTrue(write.isFinishing());

        await(() -> page.getString(R.string.brivarix_postMsg_success).equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.arv_dynamic_layout);
        await(() -> texts(posts.getChildAt(0)).contains("周末去爬山"));
        JSONObject post = live("http://biz.live.appsite.example:9060/v1/user/get_posts", "lt-1601", "{\"tuid\":1601}")
                .getJSONArray("list").getJSONObject(0);
        assertEquals("周末去爬山", post.getString("content"));
        String[] urls = post.getString("pictureUrl").split(";");
        assertEquals(2, urls.length);
        for (String url : urls) {
            await(() -> uploaded(url));
        }
    }

    /**
     * Whether the bucket holds the picture at url, the app's upload (a JPEG, not a placeholder): url is the
     * image host's name, or host/bucket/name, which the bucket answers as bucket.host/name.
     */
    static boolean uploaded(String url) {
        for (String u : new String[]{url, url.replaceFirst("//([^/]+)/([^/]+)/", "//$2.$1/")}) {
            try (InputStream in = new URL(u).openStream()) {
                byte[] bytes = in.readAllBytes();
                if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8) return true;
            } catch (Exception e) {
                // not there
            }
        }
        return false;
    }

    /** In the photo sheet the screen shows, "from the album": the gallery hands back photo (MediaStore's picture 1). */
    static void pickFromGallery(Activity screen, File photo) throws Exception {
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri chosen = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(screen.getContentResolver()).registerInputStream(chosen, new FileInputStream(photo));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
    }

    /** The last code the stand-in sent to phone by SMS (written to its log). */
    static String smsCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(Paths.get("target/stub-server/server.log"))) {
            if (line.startsWith("SMS to " + phone + ": ")) code = line.substring(line.length() - 6);
        }
        return code;
    }

    /**
     * Real-name verification (started by Android: its only starter, LiveBeforeFragment, has no host): an SMS
     * code, name, id card and a photo from the phone's gallery; the photo goes up to the bucket, the form is
     * under review and shows so when opened again.
     */
    @Test
    public void verifyWithPhotoGoesUnderReview() throws Exception {
        File photo = picture("id.jpg");
        PhoneMedia.holdPictures(photo);
        login("13800001604");
        VerifyWithPhotoActivity verify = start(VerifyWithPhotoActivity.class);
        type(verify, R.id.ed_phone, "13800001604");
        click(verify, R.id.get_code);
        await(() -> !verify.findViewById(R.id.get_code).isEnabled());
        type(verify, R.id.ed_key, smsCode("13800001604"));
        type(verify, R.id.ed_name, "周小舟");
        type(verify, R.id.ed_idcard, "330102199001011234");

        click(verify, R.id.photo);
        pickFromGallery(verify, photo);
        assertTrue(verify.findViewById(R.id.delete_pic).isShown());
        click(verify, R.id.submit);
        String checking = verify.getString(R.string.brivarix_verify_with_photo_info_checking);
        await(() -> checking.equals(Ui.text(verify, R.id.submit)));
        assertTrue(!verify.findViewById(R.id.ed_name).isEnabled());

        JSONObject auth = live("http://biz.live.appsite.example:9060/v1/user/get_realauth_status", "lt-1604", "{}").getJSONObject("list");
        assertEquals(0, auth.getInt("status"));
        assertEquals("周小舟", auth.getString("name"));
        await(() -> uploaded(auth.optString("photo")));

        VerifyWithPhotoActivity again = start(VerifyWithPhotoActivity.class);
        await(() -> "周小舟".equals(Ui.text(again, R.id.ed_name)));
        assertEquals(checking, Ui.text(again, R.id.submit));
    }

    /** The screen of that type which from starts once the stand-in has answered (others it starts are passed over), shown. */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        await(() -> startsNext(from, type));
        return Ui.next(from, type);
    }

    /** Whether the next screen from has started is of that type; one of another type is passed over. */
    static boolean startsNext(Activity from, Class<?> type) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next != null && !type.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName())) {
            shadowOf(from).getNextStartedActivity();
            return false;
        }
        return next != null;
    }

    /** Scrolls list until a row shows text, as a user does. */
    static void scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount() && !texts(list).contains(text); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text, texts(list).contains(text));
    }

    /** Likes of post pid as the stand-in holds them now (-1 when it cannot say). */
    static int postLikes(int pid) {
        try {
            return live("http://biz.live.appsite.example:9060/v1/user/get_post_info", "", "{\"pid\":" + pid + "}").getInt("total");
        } catch (Exception e) {
            return -1;
        }
    }

    /** The live home's page of followed rooms. */
    static View followedPage(MainActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof AttentionFragment) return page.getView();
            }
        }
        return null;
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

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * What the posts and search screens answer to what they refuse: an empty search sends nothing; a user
     * below level 3 may not post; an empty comment is not sent.
     */
    @Test
    public void searchPostAndCommentRefusals() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.et_search_keyword, "  ");
        click(search, R.id.tv_search_go);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.arv_search_result)).getAdapter().getItemCount() - 1);
        assertTrue(!search.findViewById(R.id.tv_search_empty).isShown());

        login("13800001602");
        UserPageActivity own = ownPage(RuntimeEnvironment.getApplication().getString(R.string.brivarix_postMsg_no_Msg));
        click(own, R.id.userpage_tv_dynamic_text);
        awaitToast(own.getString(R.string.brivarix_posMsg_level_message));
        for (Intent next = shadowOf(own).getNextStartedActivity(); next != null; next = shadowOf(own).getNextStartedActivity()) {
            assertTrue(!String.valueOf(next.getComponent()).contains("ChoosePicActivity"));
        }

        UserPageActivity page = anchorsPage();
        click(inRow(root(page), "谢谢大家的礼物", R.id.layout));
        DynamicDetailv16Activity post = Ui.next(page, DynamicDetailv16Activity.class);
        await(() -> "0".equals(Ui.text(post, R.id.dynamic_comment_value)));
        click(post, R.id.commit_submit);
        awaitToast(post.getString(R.string.brivarix_dynamic_detail_comment_is_null));
        assertEquals("0", Ui.text(post, R.id.dynamic_comment_value));
    }

    /** A camera photo for the avatar is kept when the system makes the profile screen again while the camera is in front. */
    @Test
    public void cameraPhotoKeptWhenTheScreenIsMadeAgain() throws Exception {
        login("13800001602");
        ActivityController<UserInfoCompActivity> screen = Robolectric.buildActivity(UserInfoCompActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoCompActivity.class)).setup();
        UserInfoCompActivity comp = screen.get();
        click(((ViewGroup) find(root(comp), EditText.class).getParent()).getChildAt(0));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        Intent camera = shadowOf(comp).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        UserInfoCompActivity again = screen.recreate().get();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(again.getContentResolver()).registerInputStream(output, new FileInputStream(picture("camera.jpg")));
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        click(find(root(again), again.getString(R.string.brivarix_confirm_text)));
        await(again::isFinishing);
        await(() -> uploaded(LocalUser.getLocalUser().head));
    }

    /**
     * What the forms answer to what they refuse: the profile without a nickname; verification without a
     * phone, without a photo, and with a wrong SMS code (the stand-in's refusal, the form stays open); the
     * helper with no words.
     */
    @Test
    public void formRefusals() throws Exception {
        login("13800001602");
        UserInfoCompActivity comp = start(UserInfoCompActivity.class);
        find(root(comp), EditText.class).setText("");
        click(find(root(comp), comp.getString(R.string.brivarix_confirm_text)));
        awaitToast("请输入昵称");
        assertTrue(!comp.isFinishing());

        File photo = picture("card.jpg");
        PhoneMedia.holdPictures(photo);
        VerifyWithPhotoActivity verify = start(VerifyWithPhotoActivity.class);
        click(verify, R.id.get_code);
        awaitToast(verify.getString(R.string.brivarix_tips_phone));
        type(verify, R.id.ed_phone, "13800001602");
        type(verify, R.id.ed_key, "000000");
        type(verify, R.id.ed_name, "路人甲");
        type(verify, R.id.ed_idcard, "330102199001011234");
        click(verify, R.id.submit);
        assertTrue(ShadowToast.showedToast(verify.getString(R.string.brivarix_verify_with_photo_msg_url_empty)));
        click(verify, R.id.photo);
        pickFromGallery(verify, photo);
        click(verify, R.id.submit);
        awaitToast("验证码错误");
        assertTrue(verify.findViewById(R.id.ed_name).isEnabled());
        assertTrue(live("http://biz.live.appsite.example:9060/v1/user/get_realauth_status", "lt-1602", "{}").isNull("list"));

        LiveHelperActivity helper = start(LiveHelperActivity.class);
        await(() -> texts(root(helper)).contains("星光小助手"));
        click(helper, R.id.btn_send);
        awaitToast(helper.getString(R.string.brivarix_act_live_null_msg));
    }
}
