/*
 * Shows one user's posts as a paged list on a profile screen and lets the viewer publish, like,
 * share, report and delete posts. loadPosts fetches page pageNo and either replaces dynamicList
 * (page 1) or appends to it; the load-more listener raises pageNo and a failed later page lowers
 * it again. Publishing starts from an RxBus event: getMessage reads the saved draft from
 * SPConfigUtil, puts it at the top of the list at once, uploads its images, creates the post, then
 * reloads page 1 or takes the entry back out and offers a retry. Detail-screen events change like
 * and comment counts or delete by list position, so every path shares dynamicList and the adapter
 * and relies on positions still matching.
 */
package cn.brivarix.live.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.AbsShareActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.UserCenterDynamicAdapter;
import cn.brivarix.live.album.ChoosePicActivity;
import cn.brivarix.live.bean.DynamicDeteleBean;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.ShareInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ApplyImageResp;
import cn.brivarix.live.bean.resp.DynamicBean;
import cn.brivarix.live.bean.resp.DynamicDatasBean;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.BaseResult;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.fragment.base.SuperFragment;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.presenter.ShareReporter;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.ui.dialog.ShareDialog;
import cn.brivarix.live.ui.widget.AutoRecyclerView;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.ui.widget.divider.SimpleDividerItemDecoration;
import cn.brivarix.live.util.ResUtils;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.ViewUtils;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.oss.OssService;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ShareDialog.OnShareListener2 so the share dialog reports the chosen share type back
 * through onShare.
 */
public class UserCenterDynamicFragment extends SuperFragment implements ShareDialog.OnShareListener2 {
    private long userId;
    private TextView dynamicTextView;
    private AutoRecyclerView recyclerView;
    private TextView emptyView;

    /**
     * One-based page index used by loadPosts; page 1 means replace the list, higher pages mean
     * append.
     */
    private int pageNo;
    private List<DynamicDatasBean> dynamicList;
    private UserCenterDynamicAdapter adapter;
    private View rootView;
    /**
     * Id of the post whose share button was tapped; onShare only receives the share type, so the
     * id is kept here until then.
     */
    private int postId;
    /**
     * Set by onReFresh; when true, the next page-1 response also posts a top-refresh event to the
     * host screen, and is then cleared.
     */
    private boolean refreshing;
    private String nickName, avatarUrl;

    private ShareDialog shareDialog;

    /**
     * The argument keys must match the ones in readArguments exactly, including their spelling.
     */
    public static UserCenterDynamicFragment newInstance(long userId, String nickName, String avatarUrl) {
        Bundle bundle = new Bundle();
        bundle.putLong("UserCenterDynamicFragment_ID", userId);
        bundle.putString("UserCenterDynamicFragment_NAEM", nickName);
        bundle.putString("UserCenterDynamicFragment_AVATAR", avatarUrl);
        UserCenterDynamicFragment fragment = new UserCenterDynamicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // readArguments must run before initViews because the adapter is built with nickName and
        // avatarUrl.
        rootView = inflater.inflate(R.layout.brivarix_usercenter_dynamic, null);
        readArguments();
        initViews();
        return rootView;
    }

    @Override
    protected boolean isRxBusEnabled() {
        return true;
    }

    @Subscribe(tags = {
            @Tag("EVENT_POST_MESSAGE_IN_ACTIVITY")
    }, thread = EventThread.MAIN_THREAD)
    public void getMessageInActivity(Object object) {
        // Passes the event on only when hosted by UserPageActivity, so that screen's own publish
        // tag runs the same flow as EVENT_POST_MESSAGE.
        if (!isAdded() && getActivity().isFinishing()) {
            return;
        }
        if (activity instanceof UserPageActivity) {
            getMessage(object);
        }
    }

    @Subscribe(tags = {
            @Tag("EVENT_POST_MESSAGE")
    }, thread = EventThread.MAIN_THREAD)
    public void getMessage(Object object) {
        if (!isAdded() && getActivity().isFinishing()) {
            return;
        }
        // A one-element array lets the anonymous callbacks build up the URL string, since captured
        // locals must be effectively final.
        final String[] imageUrls = {""};
        final DynamicDatasBean dynamicData = new DynamicDatasBean();
        // The location is sent only while the location switch setting is on (it defaults to true);
        // a missing value becomes an empty string.
        String location = SPConfigUtil.loadBoolean("SP_SETTING_LOCATION_SWITCH", true) ?
                SPConfigUtil.load("SP_LOCATION") : "";
        dynamicData.location = TextUtils.isEmpty(location) ? "" : location;
        dynamicData.content = SPConfigUtil.load("SP_POST_MSG_CONTENT");
        dynamicData.pictureUrl = SPConfigUtil.load("SP_POST_MSG_PIC_URL");
        // No id is set here; showDeleteDialog treats id 0 as a post that is still uploading, which
        // covers this temporary entry.
        dynamicData.ctime = System.currentTimeMillis();
        dynamicData.uid = LocalUser.getLocalUid();
        dynamicData.likeCount = 0;
        dynamicData.like = 0;

        // Show the new post at the top right away; it is removed again if publishing fails
        dynamicList.add(0, dynamicData);
        emptyView.setVisibility(View.GONE);
        adapter.setDataList(dynamicList);
        // pictureUrl holds local file paths joined by ';', so splitting gives one entry per image.
        if (!TextUtils.isEmpty(dynamicData.pictureUrl)) {
            final List<String> pictures = new ArrayList<>(Arrays.asList(dynamicData.pictureUrl.split(";")));

            // Only the first path is sent to request upload data; the name returned for it becomes
            // the base name for every image.
            String fileName = pictures.get(0);
            NetWorkWarpper.applyImageUploadWith501Size(fileName, new HttpHandler<ApplyImageResp>() {
                @Override
                public void onSuccess(ServerTip tip, final ApplyImageResp data) {
                    // Example: data.name "abc.jpg" gives base "abc"; with paths "/x.png;/y.jpg"
                    // the names are "abc1.png" and "abc2.jpg", and imageUrls[0] becomes
                    // "host/bucket/abc1.png;host/bucket/abc2.jpg" with no trailing ';'.
                    int index = data.name.lastIndexOf(".");
                    String name = data.name.substring(0, index);
                    final List<String> imageNames = buildImageNames(pictures, name);
                    for (int i = 0; i < imageNames.size(); i++) {
                        if (i + 1 == imageNames.size()) {
                            imageUrls[0] = imageUrls[0] + data.host + "/" + data.bucket + "/" + imageNames.get(i);
                        } else {
                            imageUrls[0] = imageUrls[0] + data.host + "/" + data.bucket + "/" + imageNames.get(i) + ";";
                        }
                    }
                    // The post is created with the final remote URLs right away; it does not wait
                    // for the image uploads started below.
                    NetWorkWarpper.createdPosts(LocalUser.getLocalUid(), dynamicData.content, imageUrls[0], dynamicData.location,
                            new HttpHandler() {
                                @Override
                                public void onSuccess(ServerTip tip, Object data) {
                                    EventReport.onEvent(activity, "publish_success");
                                    ToastUtils.showShort(ResUtils.getStringRes(R.string.brivarix_postMsg_success));
                                    // Reloading page 1 replaces the temporary top entry with the
                                    // server's list.
                                    pageNo = 1;
                                    loadPosts();
                                }

                                @Override
                                public void onFailure(ServerTip tip) {
                                    super.onFailure(tip);
                                    onPostFailed();
                                }
                            });

                    // Each local file is uploaded under the generated name at the same index, with
                    // one retry allowed.
                    for (int i = 0; i < pictures.size(); i++) {
                        final String url = imageNames.get(i);
                        final String filePath = pictures.get(i);
                        uploadImage(url, filePath, data, true);
                    }
                }

                @Override
                public void onFailure(ServerTip tip) {
                    super.onFailure(tip);
                    onPostFailed();
                }
            });
        } else {
            // Text-only post: imageUrls[0] is still the empty string here.
            NetWorkWarpper.createdPosts(LocalUser.getLocalUid(), dynamicData.content, imageUrls[0], dynamicData.location,
                    new HttpHandler() {
                        @Override
                        public void onSuccess(ServerTip tip, Object data) {
                            EventReport.onEvent(activity, "publish_success");
                            ToastUtils.showShort(ResUtils.getStringRes(R.string.brivarix_postMsg_success));
                            pageNo = 1;
                            loadPosts();
                        }

                        @Override
                        public void onFailure(ServerTip tip) {
                            super.onFailure(tip);
                            onPostFailed();
                        }
                    });
        }
    }

    /**
     * Takes back the temporary entry by removing index 0, so it expects that entry to still be
     * first; then asks whether to try again.
     */
    private void onPostFailed() {
        dynamicList.remove(0);
        if (dynamicList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setDataList(dynamicList);

        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(ResUtils.getStringRes(R.string.brivarix_postMsg_failed));
        dialog.setPositiveButton(ResUtils.getStringRes(R.string.brivarix_confirm_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retrying calls getMessage again, which re-reads the draft from SPConfigUtil and
                // adds a fresh temporary entry.
                getMessage(new Object());
            }
        });
        dialog.setNegativeButton(ResUtils.getStringRes(R.string.brivarix_cancel_text), null);
        dialog.show();
    }

    /**
     * Uploads one image through OssService; success needs no action, and a failed first attempt
     * schedules one more with retry false, so each image gets at most two attempts.
     */
    private void uploadImage(final String url, final String filePath, final ApplyImageResp data, final boolean retry) {
        final OssService ossService = new OssService();
        ossService.setImageData(data);
        ossService.asyncPutImage(url, filePath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Retry the upload once on the UI thread
                if (!retry) {
                    return;
                }
                // The second attempt is posted to the UI thread rather than started from inside
                // the failure callback.
                MainApplication.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(url, filePath, data, false);
                    }
                });
            }
        });
    }

    /**
     * Builds remote names from the base name plus a one-based index, keeping each path's own
     * extension from its last '.'.
     */
    private List<String> buildImageNames(List<String> fileUrl, String fileName) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fileUrl.size(); i++) {
            String path = fileUrl.get(i);
            String type = path.substring(path.lastIndexOf("."));
            String name = fileName + (i + 1) + type;
            names.add(name);
        }
        return names;
    }


    /**
     * Without arguments the fields keep their defaults: userId 0 and null name and avatar.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("UserCenterDynamicFragment_ID");
            nickName = bundle.getString("UserCenterDynamicFragment_NAEM");
            avatarUrl = bundle.getString("UserCenterDynamicFragment_AVATAR");
        }
    }

    /**
     * Listeners are attached here, after onCreateView has created the views and adapter they use,
     * and then the first page is requested.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
        loadPosts();
    }

    private void initViews() {
        dynamicTextView = (TextView) rootView.findViewById(R.id.userpage_tv_dynamic_text);
        emptyView = (TextView) rootView.findViewById(R.id.show_message);
        recyclerView = (AutoRecyclerView) rootView.findViewById(R.id.arv_dynamic_layout);
        // Load-more stays off until a response reports hasMore == 1; pull-to-refresh is off, and
        // refreshing comes from the host through onReFresh.
        recyclerView.setLoadEnable(false);
        recyclerView.setRefreshEnable(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        Drawable drawable = ResUtils.getDrawableRes(R.color.brivarix_color_efefef);
        int height = ResUtils.getDimenPixRes(R.dimen.brivarix_px_16_w750);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(activity, drawable, height));
        pageNo = 1;
        // Starts as an empty list; loadPosts later replaces this reference with the server's list
        // for page 1.
        dynamicList = new ArrayList<>();
        adapter = new UserCenterDynamicAdapter(activity, nickName, avatarUrl);
        adapter.setDataList(dynamicList);
        recyclerView.setAdapter(adapter);
        // The publish entry is shown only when the profile belongs to the local user.
        ViewUtils.showOrGoneView(dynamicTextView, LocalUser.isLocal(userId));
    }

    /**
     * Requests page pageNo of userId's posts as seen by the local user; every callback reads
     * pageNo at the time it runs.
     */
    private void loadPosts() {
        NetWorkWarpper.getPosts(LocalUser.getLocalUid(), userId, pageNo, new HttpHandler<DynamicBean>() {
            @Override
            public void onSuccess(ServerTip tip, DynamicBean data) {
                // The host's top-refresh event is posted before the lifecycle check, so the host
                // is told even if this fragment is no longer attached.
                if (pageNo == 1 && refreshing) {
                    refreshing = false;
                    if (activity instanceof UserPageActivity) {
                        RxBus.get().post("EVENT_OTHERSCENTER_TOP_REFRESH", new Object());
                    } else {
                        RxBus.get().post("EVENT_USERCENTER_TOP_REFRESH", new Object());
                    }
                }

                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                if (data.list != null && data.list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (pageNo == 1) {
                        // Page 1 replaces the list reference itself, so later appends and removals
                        // act on the server's list.
                        dynamicList = data.list;
                    } else {
                        dynamicList.addAll(data.list);
                    }
                    adapter.setDataList(dynamicList);
                } else {
                    // An empty later page leaves the list as it was; an empty first page clears it
                    // and picks the own-profile or visitor message.
                    if (pageNo == 1) {
                        dynamicList.clear();
                        adapter.setDataList(dynamicList);
                        emptyView.setVisibility(View.VISIBLE);
                        if (userId == LocalUser.getLocalUid()) {
                            emptyView.setText(ResUtils.getStringRes(R.string.brivarix_postMsg_no_Msg));
                        } else {
                            emptyView.setText(ResUtils.getStringRes(R.string.brivarix_postMsg_no_Msg_visit));
                        }
                    }
                }
                // hasMore decides whether scrolling to the end may load the next page.
                if (data.hasMore == 1) {
                    recyclerView.setLoadEnable(true);
                } else {
                    recyclerView.setLoadEnable(false);
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                if (pageNo == 1 && refreshing) {
                    refreshing = false;
                    if (activity instanceof UserPageActivity) {
                        RxBus.get().post("EVENT_OTHERSCENTER_TOP_REFRESH", new Object());
                    } else {
                        RxBus.get().post("EVENT_USERCENTER_TOP_REFRESH", new Object());
                    }
                }
                // Undoes the increment from onLoad so the same page is asked for again; for
                // example, a failed page 3 puts pageNo back to 2, and the next scroll asks for 3
                // again.
                if (pageNo != 1) {
                    pageNo--;
                    emptyView.setVisibility(View.GONE);
                } else if (dynamicList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(ResUtils.getStringRes(R.string.brivarix_postMsg_refresh));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends whichever indicator matches the request: refresh for page 1, load-more for
                // later pages.
                if (pageNo == 1) {
                    recyclerView.onRefreshComplete();
                } else {
                    recyclerView.onLoadComplete();
                }
            }
        });
    }

    /**
     * Restarts from page 1; isScrollTop decides whether the host gets a top-refresh event when the
     * result arrives.
     */
    public void onReFresh(boolean isScrollTop) {
        pageNo = 1;
        refreshing = isScrollTop;
        loadPosts();
    }

    private void setListeners() {
        recyclerView.setOnLoadListener(new LoadListenerHost.OnLoadListener() {
            @Override
            public void onLoad() {
                // Raised before the request; loadPosts' failure path lowers it again.
                pageNo++;
                loadPosts();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads only while the refresh prompt is shown, not the no-posts message.
                if (emptyView.getText().toString().equals(ResUtils.getStringRes(R.string.brivarix_postMsg_refresh))) {
                    pageNo = 1;
                    loadPosts();
                }
            }
        });

        adapter.setOnOperationListener(new UserCenterDynamicAdapter.DynamicOperationListener() {
            @Override
            public void operation(DynamicDeteleBean text) {
                // Both branches end in reportOrDelete; the UserPageActivity branch only adds its
                // own host check first.
                if (activity instanceof UserPageActivity) {
                    operationFromUserPageActivity(text);
                } else {
                    reportOrDelete(text);
                }
            }

            @Override
            public void star(int position) {
                if (LocalUser.isLocal(userId)) {
                    EventReport.onEvent(activity, "center_me_post_like");
                } else {
                    EventReport.onEvent(activity, "center_others_post_like");
                }
                // Only the server request is made; dynamicList and the adapter are not changed in
                // this callback.
                NetWorkWarpper.likePosts(LocalUser.getLocalUid(), dynamicList.get(position).id,
                        dynamicList.get(position).uid);
            }

            @Override
            public void share(int position) {
                postId = dynamicList.get(position).id;
                popupShareDialog();
            }
        });

        dynamicTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReport.onEvent(activity, "publish_click");
                // Posting needs level 3 or above, or auth equal to 1; the first allowed tap saves
                // a non-empty marker and shows the notice, and later taps go straight to the
                // picture chooser.
                if (LocalUser.getLocalUser().level < 3 && LocalUser.getLocalUser().auth != 1) {
                    ToastUtils.showShort(activity, ResUtils.getStringRes(R.string.brivarix_posMsg_level_message));
                } else if (TextUtils.isEmpty(SPConfigUtil.load("SP_FIRST_POST_MSG"))) {
                    SPConfigUtil.save("SP_FIRST_POST_MSG", ResUtils.getStringRes(R.string.brivarix_app_name));
                    showPostNoticeDialog();
                } else {
                    EventReport.onEvent(activity, "publish_click_to_next");
                    startActivity(ChoosePicActivity.getSrartActIntent(activity));
                }

            }
        });
    }

    /**
     * The notice cannot be cancelled; its sure button is the way forward, and it opens the picture
     * chooser.
     */
    private void showPostNoticeDialog() {
        View notice = LayoutInflater.from(activity).inflate(R.layout.brivarix_dialog_post_msg_need_know, null);
        TextView sure = (TextView) notice.findViewById(R.id.sure);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(notice);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(ChoosePicActivity.getSrartActIntent(activity));
            }
        });
    }

    /**
     * The position is captured when the dialog opens and looked up in dynamicList again when the
     * user confirms.
     */
    private void showDeleteDialog(final int position) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(ResUtils.getStringRes(R.string.brivarix_postMsg_list_delete_message));
        dialog.setPositiveButton(ResUtils.getStringRes(R.string.brivarix_confirm_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = dynamicList.get(position).id;
                // A post without an id is still being uploaded
                if (id == 0) {
                    ToastUtils.showShort(ResUtils.getStringRes(R.string.brivarix_dynamic_uploading));
                } else {
                    deletePost(dynamicList.get(position).id, position);
                }

            }
        });
        dialog.setNegativeButton(ResUtils.getStringRes(R.string.brivarix_cancel_text), null);
        dialog.show();
    }

    /**
     * Delete request from the detail screen, carrying a list position; positions at or beyond the
     * list size are ignored.
     */
    @Subscribe(tags = {
            @Tag("EVENT_DYNAMIC_DETAIL_DETELE")
    }, thread = EventThread.MAIN_THREAD)
    public void deleteDynamic(Object object) {
        DynamicDeteleBean entry = (DynamicDeteleBean) object;
        if (entry != null && entry.getPosition() < dynamicList.size()) {
            deletePost(entry.getId(), entry.getPosition());
        }
    }

    /**
     * On success the item is removed by position, not by id, so the list must not have been
     * reordered since the position was taken.
     */
    private void deletePost(final int postId, final int position) {
        NetWorkWarpper.deletePost(postId, new HttpHandler<BaseResult>() {
            @Override
            public void onSuccess(ServerTip tip, BaseResult data) {
                dynamicList.remove(position);
                adapter.setDataList(dynamicList);
                if (dynamicList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    // After the last post is deleted, the own-profile empty message is shown.
                    emptyView.setText(ResUtils.getStringRes(R.string.brivarix_postMsg_no_Msg));
                }

            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
            }
        });
    }


    /**
     * The action is chosen by comparing the entry's text with the report label; any other text
     * opens the delete confirmation.
     */
    public void reportOrDelete(Object text) {
        DynamicDeteleBean entry = (DynamicDeteleBean) text;
        if (entry == null) {
            return;
        }
        if (entry.getText().equals(ResUtils.getStringRes(R.string.brivarix_postMsg_list_report))) {
            NetWorkWarpper.reportPosts(LocalUser.getLocalUid(), dynamicList.get(entry.getPosition()).id,
                    dynamicList.get(entry.getPosition()).uid);
            // The success toast appears right after the request is sent, without waiting for its
            // result.
            ToastUtils.showShort(ResUtils.getStringRes(R.string.brivarix_postMsg_report_success));
            EventReport.onEvent(activity, "center_post_report");
        } else {
            showDeleteDialog(entry.getPosition());
        }
    }

    public void operationFromUserPageActivity(Object text) {
        if (!isAdded() && getActivity().isFinishing()) {
            return;
        }
        if (activity instanceof UserPageActivity) {
            reportOrDelete(text);
        }
    }


    /**
     * Applies a like made on the detail screen only when the entry's uid matches this profile and
     * the position is in range, then redraws just that item.
     */
    @Subscribe(tags = {
            @Tag("EVENT_DYNAMIC_DETAIL_LIKE")
    }, thread = EventThread.MAIN_THREAD)
    public void formDetailLike(Object object) {
        DynamicDeteleBean entry = (DynamicDeteleBean) object;
        int position = entry.getPosition();
        if (position != -1 && position < dynamicList.size() && userId == entry.getUid()) {
            dynamicList.get(position).likeCount++;
            dynamicList.get(position).like = 1;
            adapter.setDataListWithNotifyItem(dynamicList, position);
        }
    }

    /**
     * Same checks as formDetailLike, but adds one to commentCount for the matching item.
     */
    @Subscribe(tags = {
            @Tag("EVENT_DYNAMIC_DETAIL_COMMENT")
    }, thread = EventThread.MAIN_THREAD)
    public void formDetailComment(Object object) {
        DynamicDeteleBean entry = (DynamicDeteleBean) object;
        int position = entry.getPosition();
        if (position != -1 && position < dynamicList.size() && userId == entry.getUid()) {
            dynamicList.get(position).commentCount++;
            adapter.setDataListWithNotifyItem(dynamicList, position);
        }
    }

    /**
     * The dialog is created once and reused; the listener is set each time, and show is skipped
     * while it is already showing.
     */
    public void popupShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getContext());
        }
        shareDialog.setOnShareListener(this);
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    @Override
    public void onShare(int event) {
        sharePost(event, postId, userId);
    }

    /**
     * Sharing works only when the host extends AbsShareActivity; the share type is reported before
     * the post's share info is fetched, and a null result does nothing.
     */
    private void sharePost(final int shareType, final int postId, final long userId) {
        if (getActivity() instanceof AbsShareActivity) {
            ShareReporter.reportCenterShare(activity, shareType);
            NetWorkWarpper.getSharePostInfo(postId, userId, new HttpHandler<ShareInfo>() {
                @Override
                public void onSuccess(ServerTip tip, ShareInfo data) {
                    if (data != null) {
                        AbsShareActivity absShareActivity = (AbsShareActivity) getActivity();
                        absShareActivity.setShareFrom("post");
                        absShareActivity.share(shareType, data,userId);
                    }
                }
            });
        }
    }

    /**
     * For the local user's own profile the name and avatar come from LocalUser rather than from
     * the passed user; the adapter is only updated once it exists.
     */
    public void updateDatas(User user) {
        if (user != null) {
            if (LocalUser.isLocal(userId)) {
                nickName = LocalUser.getLocalUser().nickname;
                avatarUrl = LocalUser.getLocalUser().head;
            } else {
                nickName = user.nickname;
                avatarUrl = user.head;
            }
            if (adapter != null) {
                adapter.updateNameAndAvatar(nickName, avatarUrl);
            }
        }
    }
}
