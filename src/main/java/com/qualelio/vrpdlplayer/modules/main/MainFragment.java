/*
 * Builds the account page of the main screen. onCreateView inflates the layout, registers the
 * WeChat API in the static wxApi, points the rows at this fragment's onClick and starts one POST
 * that fills the shop entry. onResume reads UserSession each time the page returns and switches
 * the header between the logged-in name, balance and avatar and the login prompt; the values it
 * caches there are what later taps pass on. The share row opens a bottom dialog whose items send
 * the same title, description, image and target link to WeChat, Moments, QQ or Qzone, or open a
 * Weibo screen.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.api.LivePay;
import cn.brivarix.live.api.BrivaRixUser;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.AppConfig;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.video.ActionActivity;
import com.qualelio.vrpdlplayer.modules.video.CollectActivity;
import com.qualelio.vrpdlplayer.modules.video.HistoryActivity;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Public and static, so it is reachable without this fragment instance; it is recreated and
     * re-registered each time onCreateView runs, and sendWebpageToWx sends through it.
     */
    public static IWXAPI wxApi;
    private TextView userName;
    private TextView appNameText;
    private TextView coinText;
    private ImageView userIcon;
    private LinearLayout downloadLayout;
    private LinearLayout settingLayout;
    private LinearLayout memberLayout;
    private LinearLayout favoriteLayout;
    private LinearLayout historyLayout;
    private LinearLayout coinLayout;
    private LinearLayout recommendLayout;
    private LinearLayout spareLayoutA;
    private LinearLayout spareLayoutB;
    private LinearLayout spareLayoutC;
    private LinearLayout shareLayout;
    /**
     * Set by onResume from UserSession; the avatar tap decides on this cached flag, while the coin
     * tap asks UserSession directly.
     */
    private boolean loggedIn = false;
    private String nickname = "";
    private String avatar = "";
    /**
     * Keeps "third" until onResume sees a logged-in session and copies its login type; it reaches
     * PersonalActivity as the login_type extra.
     */
    private String loginType = "third";
    private BottomDialogBuilder shareDialog;
    private Tencent tencent;
    private LinearLayout shareAppLayout;
    private LinearLayout shopLayout;
    /**
     * Filled by loadShareConfig from entries whose show_type is 1.
     */
    private String videoUrl;
    private String videoTitle;
    /**
     * Stay null until the config response contains a show_type 2 entry; until then a tap on the
     * shop row does nothing.
     */
    private String shopUrl;
    private String shopTitle;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        // Built on the application context so the API object does not hold this fragment's
        // activity; registerApp ties the app id to it before any share request is sent.
        wxApi = WXAPIFactory.createWXAPI(VRApplication.getApp(), AppConfig.WECHAT_APP_ID);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);
        // One builder serves every share tap; each tap re-applies title, text, menu and listener
        // before show().
        shareDialog = new BottomDialogBuilder(getActivity());
        userName = (TextView) root.findViewById(R.id.user_name);
        userIcon = (ImageView) root.findViewById(R.id.user_icon);
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the shown text with the logged-out label that onResume sets, so only
                // the logged-out header opens LoginActivity and a tap on a logged-in name does
                // nothing.
                if (userName.getText().equals("登录/注册")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The icon goes through the shared onClick, which chooses PersonalActivity or
        // LoginActivity from loggedIn.
        userIcon.setOnClickListener(this);
        downloadLayout = (LinearLayout) root.findViewById(R.id.my_download);
        downloadLayout.setOnClickListener(this);
        settingLayout = (LinearLayout) root.findViewById(R.id.setting);
        settingLayout.setOnClickListener(this);
        coinLayout = (LinearLayout) root.findViewById(R.id.duolaCoin);
        coinLayout.setOnClickListener(this);
        memberLayout = (LinearLayout) root.findViewById(R.id.member);
        memberLayout.setOnClickListener(this);
        shareAppLayout=(LinearLayout) root.findViewById(R.id.ll_share);
        shareAppLayout.setOnClickListener(this);
        favoriteLayout = (LinearLayout) root.findViewById(R.id.favorite);
        favoriteLayout.setOnClickListener(this);
        historyLayout = (LinearLayout) root.findViewById(R.id.history);
        historyLayout.setOnClickListener(this);
        coinText = (TextView) root.findViewById(R.id.textCoin);
        recommendLayout = (LinearLayout) root.findViewById(R.id.recommendApp);
        recommendLayout.setOnClickListener(this);
        shopLayout = (LinearLayout) root.findViewById(R.id.ll_shop);
        shopLayout.setOnClickListener(this);
        appNameText = (TextView) root.findViewById(R.id.tvApp);
        shareLayout = (LinearLayout) root.findViewById(R.id.share);
        shareLayout.setOnClickListener(this);

        // Runs once per created view; its callback later writes the shop fields that onClick
        // reads, so a tap before the response arrives finds them still null.
        loadShareConfig();
        return root;
    }

    /**
     * Refreshes the header on every resume, so coming back from LoginActivity or PersonalActivity
     * shows the new state without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainFragment");
        UserSession userSession = UserSession.getInstance();
        if (userSession.getLoginState()) {
            loggedIn = true;
            nickname = userSession.getName();
            loginType = userSession.getLoginType();
            avatar = userSession.getAvatar();
            userName.setText(nickname);
            // The balance comes from the live SDK, not from UserSession.
            coinText.setText("余额：" + BrivaRixUser.getBalance());
            // With an empty avatar the icon keeps whatever image it had; otherwise the circle
            // display option draws the avatar round.
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.getInstance().displayImage(avatar, userIcon, DisplayOptions.getCircleOption(0, 0));
            }
        } else {
            loggedIn = false;
            userName.setText("登录/注册");
            userIcon.setImageResource(R.drawable.unlogged);
            coinText.setText("未登录");
        }
    }

    /**
     * Dispatches on the view id of each row registered in onCreateView; a view with no matching
     * case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.duolaCoin:
                // Asks UserSession rather than the cached loggedIn flag, so a login made since the
                // last onResume already counts here.
                if (!UserSession.getInstance().getLoginState()) {
                    ToastUtils2.showLongToast(getContext(), "请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    LivePay.launchRechargeActivity(getActivity());
                }
                break;
            case R.id.user_icon:
                // Relies on the flag from the last onResume; the extras carry the cached name,
                // avatar and login type to PersonalActivity.
                if (loggedIn) {
                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("avatar", avatar);
                    intent.putExtra("login_type", loginType);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.history:
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            case R.id.favorite:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.my_download:
                startActivity(new Intent(getActivity(), downloadActivity.class));
                break;
            case R.id.member:
                startActivity(new Intent(getActivity(), memberActivity.class));
                break;
            case R.id.recommendApp:
                startActivity(new Intent(getActivity(), RecommandAppActivity.class));
                break;
            case R.id.ll_shop:
                // shopUrl is null before a successful config response and empty when the show_type
                // 2 entry has no url, because optString returns an empty string for a missing key;
                // both cases ignore the tap.
                if (shopUrl != null && !shopUrl.isEmpty()) {
                    Intent intent = new Intent(getActivity(), ActionActivity.class);
                    intent.putExtra("url", shopUrl);
                    intent.putExtra("title", shopTitle);
                    intent.putExtra("url_type",1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_share:
                startActivity(new Intent(getActivity(), LocalActivity.class));
                break;
            case R.id.setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.share:
                // The item listener matches on the menu item titles, so an item in
                // R.menu.menu_share whose title differs from these cases takes no branch.
                shareDialog
                        .title("分享获好礼")
                        .desc("现在分享即可获得丰厚奖励！\n每注册一个新用户可获得1000游戏币和100经验值奖励！")
                        .layout(1)
                        .orientation(1)
                        .inflateMenu(R.menu.menu_share)
                        .itemClick(new ItemClickListener() {
                            @Override
                            public void click(ShareItem item) {
                                switch (item.getTitle()) {
                                    case "微信":
                                        // true picks the chat scene in sendWebpageToWx; the
                                        // thumbnail download is asynchronous, so the dialog closes
                                        // before the message is actually sent.
                                        share2Wx(true);
                                        //dismiss dialog
                                        shareDialog.dismiss();
                                        break;
                                    case "朋友圈":
                                        // false picks the Moments timeline scene.
                                        share2Wx(false);
                                        //dismiss dialog
                                        shareDialog.dismiss();
                                        break;
                                    case "QQ":
                                        // A new Tencent instance is created on each QQ share and
                                        // kept in the field; its listener ignores every outcome.
                                        tencent = Tencent.createInstance(AppConfig.QQ_APP_ID_TWO, getActivity().getApplication());
                                        ShareUiListener shareUiListener = new ShareUiListener();
                                        Bundle params = new Bundle();
                                        params.putInt("req_type", 1);
                                        params.putString("title", shareTitle());
                                        params.putString("summary", shareDescription());
                                        params.putString("targetUrl", shareTargetUrl());
                                        params.putString("imageUrl", shareImageUrl());
                                        tencent.shareToQQ(getActivity(), params, shareUiListener);
                                        shareDialog.dismiss();
                                        break;
                                    case "QQ空间":
                                        // Same request as the QQ case, built with the cflag key in
                                        // place of req_type.
                                        tencent = Tencent.createInstance(AppConfig.QQ_APP_ID_TWO, getActivity().getApplication());
                                        ShareUiListener shareUiListener2 = new ShareUiListener();
                                        Bundle params2 = new Bundle();
                                        params2.putInt("cflag", 1);
                                        params2.putString("title", shareTitle());
                                        params2.putString("summary", shareDescription());
                                        params2.putString("targetUrl", shareTargetUrl());
                                        params2.putString("imageUrl", shareImageUrl());
                                        tencent.shareToQQ(getActivity(), params2, shareUiListener2);
                                        shareDialog.dismiss();
                                        break;
                                    case "微博":
                                        // Weibo sharing is left to SinaActivity; this fragment
                                        // passes it no share data.
                                        Intent intent = new Intent(getActivity(), SinaActivity.class);
                                        getActivity().startActivity(intent);
                                        shareDialog.dismiss();
                                        break;
                                }
                            }
                        })
                        .show();
        }
    }

    /**
     * Callback that shareToQQ requires; all three methods are empty, so neither success, error nor
     * cancel reaches the user.
     */
    private class ShareUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }
        @Override
        public void onError(UiError uiError) {

        }
        @Override
        public void onCancel() {

        }
    }
    /**
     * Share text and links are fixed in code, and every channel reads them through these four
     * methods.
     */
    String shareTitle() {
        return "分享的标题";
    }
    String shareDescription() {
        return "分享的描述";
    }
    String shareImageUrl() {
        return "http://poster.app-host.example/fe7affe6625bc87fc6423ef1e66b0dae.jpeg";
    }
    String shareTargetUrl() {
        return "http://downloads.app-host.example/0110-1629-1.2.9-85-release.apk";
    }
    /**
     * Fetches and decodes shareImageUrl with Fresco and handles the result on the UI thread; the
     * message is sent only after the image arrives, and a failed download just logs, so nothing is
     * shared then.
     */
    public void share2Wx(final boolean flag) {
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(shareImageUrl()), getActivity())
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(@Nullable final Bitmap bitmap) {
                        // The decode can finish after the user has left; no message is sent for a
                        // finishing or detached activity or a missing bitmap.
                        if (getActivity() != null && !getActivity().isFinishing() && bitmap != null) {
                            // Fresco may reuse the delivered bitmap once this callback returns, so
                            // a separate bitmap is made for the message.
                            Bitmap thumb = Bitmap.createBitmap(bitmap);
                            sendWebpageToWx(flag, thumb);

                        }
                    }
                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        Log.i("Dev", "freso下载图片失败");
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }
    /**
     * Wraps the target link as a web page message with the thumbnail; the current time in
     * milliseconds gives each request its own transaction id, and flag selects the chat scene when
     * true and the timeline when false.
     */
    private void sendWebpageToWx(boolean flag, Bitmap bmp) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle();
        msg.description = shareDescription();
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Ends the analytics page span begun in onResume; both calls use the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment");
    }

    // Loads the third-party entries; show_type 2 fills the shop item
    private void loadShareConfig() {
        UserSession userSession = UserSession.getInstance();
        Map<String, String> headers = new HashMap<>();
        // A missing token still sends the header, with nothing after the "Bearer " prefix.
        headers.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));
        TreeMap<String, String> params = new TreeMap<>();
        params.put("show_type","2");
        OkHttpHelper
                .getinstance()
                .post(getContext(), "https://api.app-host.example/api/play/third", params, headers, new HttpCallback() {
                    @Override
                    public void onRequestBefore() {
                    }
                    @Override
                    public void onFailure(Request request, Exception e) {
                        Log.e("meinv", "网络出错了");
                    }
                    @Override
                    public void onSuccess(Response response, Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) obj);
                            // optInt yields 0 when ret is absent, which counts as success;
                            // getJSONArray then throws if data is missing, and that lands in the
                            // catch below.
                            int retCode = jsonObject.optInt("ret");
                            if (retCode == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Every entry is scanned, so when two entries share a show_type
                                // the later one overwrites the earlier.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj1 = jsonArray.getJSONObject(i);
                                    int id = obj1.optInt("show_type");
                                    if (id == 1) {
                                        videoUrl = obj1.optString("url");
                                        videoTitle = obj1.optString("title");
                                    }else if (id ==2) {
                                        shopUrl = obj1.optString("url");
                                        shopTitle = obj1.optString("title");
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed response only prints the trace and leaves the shop and
                            // video fields as they were.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        // Error responses are only logged, so the shop row stays inactive until
                        // the view is created again.
                        Log.e("meinv", "网络出错了");
                    }
                });
    }
}
