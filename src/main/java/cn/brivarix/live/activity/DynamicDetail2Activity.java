/*
 * Shows one feed post in detail: its pictures, text, place, time, like avatars and paged comments,
 * with actions to like, comment, reply, share, report or delete. onCreate reads the launch extras,
 * binds the views and listeners, then loadPostInfo fills the page from a passed-in bean or a
 * server request and always starts loading comments. Likes, comments and deletes change this
 * screen right away and post RxBus events that carry the list position, so an earlier list can
 * stay in step. The comment box switches between a plain comment and a reply that starts with a
 * fixed prefix.
 */
package cn.brivarix.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleShareActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.DynamicDetailCommentAdapter;
import cn.brivarix.live.adapter.DynamicDetailLikeAdapter;
import cn.brivarix.live.adapter.PictureGridAdapter;
import cn.brivarix.live.bean.DynamicDetailPostCommentsBean;
import cn.brivarix.live.bean.DynamicDetailPostCommentsListBean;
import cn.brivarix.live.bean.DynamicDetailPostInfoListBean;
import cn.brivarix.live.bean.DynamicDetailPostLikeBean;
import cn.brivarix.live.bean.DynamicDeteleBean;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.ShareInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.DynamicDatasBean;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.BaseResult;
import cn.brivarix.live.presenter.ShareReporter;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.ui.dialog.ReportDialog;
import cn.brivarix.live.ui.dialog.ShareDialog;
import cn.brivarix.live.ui.widget.AutoRecyclerView;
import cn.brivarix.live.ui.widget.DynamicImageView;
import cn.brivarix.live.ui.widget.divider.SimpleDividerItemDecoration;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.ResUtils;
import cn.brivarix.live.util.SoftInputUtils;
import cn.brivarix.live.util.TimeUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态详情
 */
@Deprecated
public class DynamicDetail2Activity extends BaseTitleShareActivity implements ShareDialog.OnShareListener2 {
    private DynamicImageView imagesView;
    private TextView contentView;
    private TextView nameView;
    private TextView locationView;
    private TextView countView;
    private ImageView operatorView;
    private TextView commentButton;
    private TextView shareView;
    private TextView likeView;
    private CircleImageView avatarView;
    private TextView likeCountView;
    private TextView commentCountView;
    private ImageView likeIcon;

    private DynamicDetailPostInfoListBean currentPostInfo;
    private String avatarUrl = "";

    private EditText commentEdit;
    private Button commitButton;
    private AutoRecyclerView commentList;
    private DynamicDetailCommentAdapter commentAdapter;
    private List<DynamicDetailPostCommentsBean> comments;
    private String userName = "";

    private int commentPage;
    private int replyMode;
    private long replyUserId;
    private String replyNickName;
    private String replyPrefix;
    private long userId;
    private int postId;
    private int replyClickCount;

    private DynamicDetailPostInfoListBean postInfo;
    private int position;

    //分享
    private ShareDialog shareDialog;
    private ReportDialog operationDialog;

    /**
     * Builds the launch intent; name and avatar are stored even when null or empty, so
     * resolveShareFrom always finds those keys.
     */
    public static Intent getIntance(Context context, long uid, int postId, String name, String avatar, int position) {
        Intent intent = new Intent(context, DynamicDetail2Activity.class);
        intent.putExtra("ID", postId);
        intent.putExtra("UID", uid);
        intent.putExtra("NAME", name);
        intent.putExtra("AVATAR", avatar);
        intent.putExtra("POSITION", position);
        return intent;
    }

    /**
     * Like the overload above, but skips empty name and avatar so the screen can fetch them
     * itself, and passes a post bean so the post request can be skipped.
     */
    public static Intent getIntance(Context context, long uid, int postId, String name, String avatar, int position, DynamicDetailPostInfoListBean data) {
        Intent intent = new Intent(context, DynamicDetail2Activity.class);
        intent.putExtra("ID", postId);
        intent.putExtra("UID", uid);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("NAME", name);
        }
        if (!TextUtils.isEmpty(avatar)) {
            intent.putExtra("AVATAR", avatar);
        }
        intent.putExtra("POSITION", position);
        intent.putExtra("DATA", data);
        return intent;
    }

    /**
     * Reads the extras with defaults: postId 0, position -1 meaning no list to notify, and uid 0.
     * When the name is empty and uid is positive, it starts an async user-info request that fills
     * in the name, avatar and title later.
     */
    private void resolveShareFrom() {
        Intent intent = getIntent();
        postId = intent.getIntExtra("ID", 0);
        position = intent.getIntExtra("POSITION", -1);
        userId = intent.getLongExtra("UID", 0);
        if (intent.hasExtra("NAME")) {
            userName = intent.getStringExtra("NAME");
        }
        if (intent.hasExtra("AVATAR")) {
            avatarUrl = intent.getStringExtra("AVATAR");
        }
        if (TextUtils.isEmpty(userName)) {
            userName = "";
            if (userId > 0) {
                loadUserInfo(userId);
            }
        }
        // Stays null when the intent has no DATA extra, which makes loadPostInfo ask the server
        // for the post.
        postInfo = (DynamicDetailPostInfoListBean) intent.getSerializableExtra("DATA");
    }

    /**
     * On success, overwrites userName and avatarUrl and updates the header and title directly, so
     * the header shows the fetched user even if bindPostData has already run with empty values.
     */
    private void loadUserInfo(long uid) {
        NetWorkWarpper.getUserInfoPage(uid, new HttpHandler<User>() {
            @Override
            public void onSuccess(ServerTip tip, User obj) {
                if (obj != null) {
                    userName = obj.nickname;
                    avatarUrl = obj.head;
                    nameView.setText(obj.nickname);
                    ImageLoader.get().loadAvatar(avatarView, obj.head, R.dimen.brivarix_px_64_w750, R.dimen.brivarix_px_64_w750);
                    setTitleText(userName + getString(R.string.brivarix_dynamic_detail_title));
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
            }
        });
    }

    @Override
    protected boolean initRxBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras are read before the layout so the title can use userName,
        // views are found before listeners are attached, and loading comes last because its
        // callbacks write into those views.
        super.onCreate(savedInstanceState);
        //接收数据
        resolveShareFrom();
        setMainContent(R.layout.brivarix_dynamic_detail_layout);
        if (!TextUtils.isEmpty(userName))
            setTitleText(userName + getString(R.string.brivarix_dynamic_detail_title));
        setRightImageRes(R.drawable.brivarix_selector_dynamic_share);
        initBackListener();
        bindListeners();
        loadPostInfo();
        if (LocalUser.isLocal(userId))
            EventReport.onEvent(mContext, "center_post_infopage", "me");
        else
            EventReport.onEvent(mContext, "center_post_infopage", "others");
    }


    /**
     * Besides finding the views, this resets comment state: page 1, normal comment mode, and an
     * empty list. Paging stays off until loadComments sees hasMore.
     */
    private void initBackListener() {
        imagesView = (DynamicImageView) findViewById(R.id.div_dynamic_images);
        contentView = (TextView) findViewById(R.id.tv_dynamic_content);
        nameView = (TextView) findViewById(R.id.tv_live_name);
        locationView = (TextView) findViewById(R.id.tv_live_location);
        countView = (TextView) findViewById(R.id.tv_live_count);
        operatorView = (ImageView) findViewById(R.id.tv_dynamic_oprator);
        commentButton = (TextView) findViewById(R.id.chk_dynamic_comment);
        avatarView = (CircleImageView) findViewById(R.id.iv_live_logo);
        shareView = (TextView) findViewById(R.id.chk_dynamic_share);
        likeView = (TextView) findViewById(R.id.chk_dynamic_like);

        TextView gap = (TextView) findViewById(R.id.dynamic_detail_gap);
        gap.setVisibility(View.VISIBLE);

        likesRecycler = (RecyclerView) findViewById(R.id.likes);
        likeCountView = (TextView) findViewById(R.id.like_count);
        commentCountView = (TextView) findViewById(R.id.comment_count);
        likeIcon = (ImageView) findViewById(R.id.icon);
        comments = new ArrayList<DynamicDetailPostCommentsBean>();
        commentPage = 1;
        replyMode = 0;
        commentEdit = (EditText) findViewById(R.id.ed_comment);
        commitButton = (Button) findViewById(R.id.commit_submit);
        commentList = (AutoRecyclerView) findViewById(R.id.commit_list);
        commentList.setRefreshEnable(false);
        commentList.setLoadEnable(false);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new DynamicDetailCommentAdapter(mContext);
        commentList.setAdapter(commentAdapter);
    }


    //绑定数据
    private void bindPostData(final DynamicDatasBean datas) {
        PictureGridAdapter pictureGridAdapter = new PictureGridAdapter(mContext);
        List<String> picList = new ArrayList<>();
        String picUrls = datas.pictureUrl;
        if (picUrls.contains(";")) {
            picList = new ArrayList<>(Arrays.asList(datas.pictureUrl.split(";")));
        } else if (!TextUtils.isEmpty(picUrls)) {
            picList.add(picUrls);
        }
        pictureGridAdapter.setDataList(picList);
        imagesView.setAdapter(pictureGridAdapter);
        imagesView.setOnItemClickListener();
        countView.setText(TextUtils.isEmpty(datas.location) ? mContext.getString(R.string.brivarix_postMsg_no_location) : datas.location);
        contentView.setText(datas.content);
        if (TextUtils.isEmpty(datas.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        locationView.setText(TimeUtils.getTimeShowString(datas.ctime, true));
        likeView.setText(String.valueOf(datas.likeCount));
        nameView.setText(userName);
        ImageLoader.get().loadAvatar(avatarView, avatarUrl, R.dimen.brivarix_px_64_w750, R.dimen.brivarix_px_64_w750);
        // The like click handler is attached only while the post is unliked. A liked post gets no
        // handler, so it can't be liked twice from this view.
        if (datas.like == 0) {
            setLikeIcon(likeView, R.drawable.friend_love_normal);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likePost();
                }
            });
        } else {
            setLikeIcon(likeView, R.drawable.friend_love_selected);
        }
        operatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu offers delete when the post owner is the signed-in user, and report
                // otherwise.
                String action = LocalUser.isLocal(userId) ? mContext.getString(R.string.brivarix_postMsg_list_delete) : mContext.getString(R.string.brivarix_postMsg_list_report);
                showMoreMenu(action);
            }
        });

        commentButton.setText(String.valueOf(datas.commentCount));
        //分享
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShareDialog();
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.showSoftInput(mContext);
            }
        });
    }

    private RecyclerView likesRecycler;

    /**
     * Records the like locally before the request is sent: it marks the post liked, raises the
     * count, puts the signed-in user first in the liked list and rebuilds the avatar row. It does
     * nothing unless post data has loaded and is still unliked.
     */
    private void likePost() {
        if (LocalUser.isLocal(userId))
            EventReport.onEvent(mContext, "center_post_like", "me");
        else
            EventReport.onEvent(mContext, "center_post_like", "others");

        if (currentPostInfo != null && currentPostInfo.list.like == 0) {
            // An id of 0 is treated as a post that is still uploading, so the user sees the
            // uploading toast and nothing changes.
            if (currentPostInfo.list.id != 0) {
                currentPostInfo.list.like = 1;
                currentPostInfo.list.likeCount++;
                setLikeIcon(likeView, R.drawable.icon_praise_selected);
                likeView.setText(String.valueOf(currentPostInfo.list.likeCount));
                if (LocalUser.isLocal(userId)) {
                    EventReport.onEvent(mContext, "center_me_post_like");
                } else {
                    EventReport.onEvent(mContext, "center_others_post_like");
                }
                // Sent without a callback, so the local count and icon stay changed whatever the
                // server answers.
                NetWorkWarpper.likePosts(LocalUser.getLocalUid(), postId, userId);
                DynamicDetailPostLikeBean bean = new DynamicDetailPostLikeBean();
                bean.headurl = ((LocalUser) LocalUser.getLocalUser()).head;
                bean.uid = LocalUser.getLocalUid();
                bean.level = LocalUser.getLocalUser().level;
                bean.authentication = LocalUser.getLocalUser().auth;
                currentPostInfo.likedUsers.add(0, bean);
                bindLikes(currentPostInfo.likedUsers, currentPostInfo.list.likeCount, currentPostInfo.list.commentCount);
                // Only screens opened from a list have a position to report; -1 means there is no
                // list to update.
                if (position != -1) {
                    RxBus.get().post("EVENT_DYNAMIC_DETAIL_LIKE", Integer.valueOf(position));
                }
            } else {
                ToastUtils.showShort(mContext.getString(R.string.brivarix_dynamic_uploading));
            }

        }
    }


    /**
     * 点击输入框以外的区域时收起软键盘
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes once at the start of a gesture. The
        // event is always passed on to super, so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle. The checks use strict inequalities, so a touch exactly on an edge counts
     * as outside; any other focused view, or none, gives false.
     */
    private boolean isTouchOutsideInput(View view, MotionEvent event) {
        boolean isOutside = false;
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

            } else {
                isOutside = true;
            }
        }
        return isOutside;
    }

    /**
     * A null token, from no focused view, skips the call.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(
                    token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the grid of liker avatars. It fits as many avatar columns as the screen width allows
     * beside the count label, then either shows every liker or, when they don't fit in one row, a
     * collapsed row with expand and collapse markers. The expanded list is padded to whole rows.
     */
    private void bindLikes(final List<DynamicDetailPostLikeBean> datas, int likeCount, int commentCount) {
        if (currentPostInfo.list.like == 0) {
            likeIcon.setImageResource(R.drawable.friend_love_normal);
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likePost();
                }
            });
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likePost();
                }
            });
        } else {
            likeIcon.setImageResource(R.drawable.friend_love_selected);
        }
        likeCountView.setText(String.valueOf(likeCount));
        commentCountView.setText(String.format(mContext.getString(R.string.brivarix_dynamic_detail_comment_count), commentCount));
        Paint paint = new Paint();
        float length = paint.measureText(String.valueOf(likeCount));


        // Column count = (screen width − measured count text − fixed label width) / avatar cell
        // width, cut to an integer. Suppose the width is 1080 and the text plus label take 190 and
        // a cell 106: (1080 − 190) / 106 ≈ 8.4, so 8 columns.
        float textViewLength = length + mContext.getResources().getDimension(R.dimen.brivarix_px_118_w750);
        int columnCount = (int) ((getResources().getDisplayMetrics().widthPixels - textViewLength) / mContext.getResources().getDimension(R.dimen.brivarix_px_74_w750));
        int totalColumn = columnCount;
        List<DynamicDetailPostLikeBean> normalDatas = datas;
        // With 8 columns and 10 likers, the collapsed row holds the first 6 avatars, then the
        // expand marker, then the collapse marker: 8 cells in all.
        if (datas.size() > totalColumn) {
            normalDatas = new ArrayList<>(datas.subList(0, columnCount - 2));
            DynamicDetailPostLikeBean spreadBean = new DynamicDetailPostLikeBean();
            spreadBean.headurl = mContext.getString(R.string.brivarix_dynamic_detail_last_but_one);
            normalDatas.add(spreadBean);
            DynamicDetailPostLikeBean takeBackBean = new DynamicDetailPostLikeBean();
            takeBackBean.headurl = mContext.getString(R.string.brivarix_dynamic_detail_end);
            normalDatas.add(takeBackBean);
        }
        // Pads the expanded list to whole rows. With 10 likers and 8 columns, leftCount is 2 and
        // space is 6, so 5 empty cells and one end marker are added, giving 16 cells in two rows.
        // When leftCount is 0, a whole extra row is added, ending in the marker.
        int leftCount = datas.size() % columnCount;
        int space = columnCount - leftCount;

        final List<DynamicDetailPostLikeBean> spreadDatas = new ArrayList<>(datas);

        for (int i = 0; i < space; i++) {
            if (i + 1 == space) {//到了，补充 省略 消失
                DynamicDetailPostLikeBean takeBackBean = new DynamicDetailPostLikeBean();
                takeBackBean.headurl = mContext.getString(R.string.brivarix_dynamic_detail_end);
                spreadDatas.add(takeBackBean);
            } else {
                DynamicDetailPostLikeBean emptyBean = new DynamicDetailPostLikeBean();
                emptyBean.headurl = mContext.getString(R.string.brivarix_dynamic_detail_empty);
                spreadDatas.add(emptyBean);
            }
        }

        likesRecycler.setLayoutManager(new GridLayoutManager(mContext, columnCount));

        Drawable drawable = ResUtils.getDrawableRes(R.color.brivarix_white);
        int height = ResUtils.getDimenPixRes(R.dimen.brivarix_px_5_w750);
        likesRecycler.addItemDecoration(new SimpleDividerItemDecoration(mContext, drawable, height));

        final DynamicDetailLikeAdapter likeAdapter = new DynamicDetailLikeAdapter(mContext, columnCount);
        likeAdapter.setDataList(normalDatas);
        likesRecycler.setAdapter(likeAdapter);
        final List<DynamicDetailPostLikeBean> finalNormalDatas = normalDatas;
        // The marker cells are told apart by their headurl text. Tapping the expand text swaps in
        // the padded full list, and any other text restores the collapsed row.
        likeAdapter.setOnItemOnClickListener(new DynamicDetailLikeAdapter.LikeItemListener() {
            @Override
            public void onAvatarClick(int position) {
                AppUtils.launchApp(mContext, UserPageActivity.getStartActIntent(mContext, datas.get(position).uid));
            }

            @Override
            public void onTextClick(String text) {
                if (text.equals(mContext.getString(R.string.brivarix_dynamic_detail_spread))) {
                    likeAdapter.setDataList(spreadDatas);
                } else {
                    likeAdapter.setDataList(finalNormalDatas);
                }
            }
        });
    }


    /**
     * Wires the comment box, comment paging, reply and avatar taps, the send button and the
     * title-bar share button.
     */
    private void bindListeners() {
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In reply mode, deleting into the prefix drops back to a plain comment and clears
                // the box. replyMode is set to 0 first, so the setText below re-enters this
                // watcher without taking this branch again.
                if (replyMode == 1) {
                    if (!s.toString().startsWith(replyPrefix)) {
                        replyMode = 0;
                        commentEdit.setText("");
                    }
                }
                if (replyMode == 1 && s.length() >= replyPrefix.length()) {
                    replyClickCount++;
                    // setText inside afterTextChanged calls this watcher again. The parity counter
                    // lets only every other call restyle the text, so the re-entry with an even
                    // count stops the loop. For example, typing one character raises the count to
                    // 1 and greys the prefix, and the re-entry raises it to 2 and returns.
                    if (replyClickCount % 2 == 1) {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.argb(255, 162, 148, 148));
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(commentEdit.getText().toString());
                        spannableStringBuilder.setSpan(span, 0, replyPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentEdit.setText(spannableStringBuilder);
                        commentEdit.setSelection(s.length());
                    }
                }
            }
        });
        commentList.setOnLoadListener(new LoadListenerHost.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request, and loadComments reads commentPage to
                // choose between appending and replacing.
                commentPage++;
                loadComments();
            }
        });
        commentAdapter.setOnOperationListener(new DynamicDetailCommentAdapter.OperationListener() {
            @Override
            public void reply(String nickName, long uid) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow returns false when the keyboard wasn't showing. So the
                // first tap on reply opens the keyboard and enters reply mode with the prefix
                // filled in; a tap while the keyboard is open only closes it.
                if (!manager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0)) {
                    SoftInputUtils.showSoftInput(mContext);
                    replyUserId = uid;
                    replyNickName = nickName;
                    replyPrefix = getString(R.string.brivarix_dynamic_detail_edittext_comment_reply) + nickName + getString(R.string.brivarix_dynamic_detail_edittext_comment_reply_end);
                    replyMode = 1;
                    replyClickCount = 0;
                    commentEdit.setText(replyPrefix);
                    commentEdit.setSelection(replyPrefix.length());
                }

            }

            @Override
            public void commentAvatarClick(long comment_uid) {
                AppUtils.launchApp(mContext, UserPageActivity.getStartActIntent(mContext, comment_uid));
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalUser.isLocal(userId))
                    EventReport.onEvent(mContext, "center_post_comment", "me");
                else
                    EventReport.onEvent(mContext, "center_post_comment", "others");
                if (replyUserId != 0)
                    EventReport.onEvent(mContext, "center_post_comment", "@ta");
                // Rejects an empty box, and in reply mode also a box holding nothing but the
                // prefix; each case shows its own toast.
                String comment = commentEdit.getText().toString();
                if (!TextUtils.isEmpty(comment)) {
                    if (TextUtils.isEmpty(replyPrefix)) {//不是回复别人的
                        sendComment(comment);
                    } else {//是
                        if (!replyPrefix.equals(comment)) {
                            sendComment(comment);
                        } else {
                            ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_comment_is_null_1));
                        }
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_comment_is_null));
                }
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShareDialog();
            }
        });
    }

    /**
     * In plain mode, the post owner's uid goes to the server as the target and the text is sent as
     * typed. In reply mode, the prefix is removed and the replied-to uid is used; replyMode itself
     * goes along as the comment type.
     */
    private void sendComment(String comment_origin) {
        long tempReplyUserId = 0;
        String comment = null;
        if (replyMode == 0) {
            tempReplyUserId = userId;
            comment = comment_origin;
        } else {
            comment = comment_origin.replace(replyPrefix, "");
            tempReplyUserId = replyUserId;
        }
        NetWorkWarpper.commentPosts(postId, comment, tempReplyUserId, replyMode, new HttpHandler<BaseResult>() {
            @Override
            public void onSuccess(ServerTip tip, BaseResult obj) {
                // On success, a local comment is built from the box text, which is cleared only
                // afterwards, and put at the top of the list so it shows without reloading.
                final DynamicDetailPostCommentsBean bean = new DynamicDetailPostCommentsBean();
                if (TextUtils.isEmpty(replyPrefix)) {
                    bean.content = commentEdit.getText().toString();
                } else {
                    bean.content = commentEdit.getText().toString().replace(replyPrefix, "");
                }
                bean.headurl = ((LocalUser) LocalUser.getLocalUser()).head;
                bean.nickName = LocalUser.getLocalUser().nickname;
                if (!TextUtils.isEmpty(replyNickName)) {
                    bean.toNickName = replyNickName;
                }
                bean.type = replyMode;
                bean.ctime = System.currentTimeMillis();
                bean.uid = LocalUser.getLocalUid();
                comments.add(0, bean);
                commentAdapter.setDataList(comments);
                commentEdit.setText("");
                // The new count comes from parsing the number on the comment button, which
                // bindPostData set from commentCount, and adding one.
                commentButton.setText(String.valueOf((Integer.parseInt(commentButton.getText().toString()) + 1)));
                String commentText = mContext.getString(R.string.brivarix_dynamic_detail_comment_count_1) + commentButton.getText().toString();
                commentCountView.setText(commentText);
                ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_comment_success));
                if (position != -1) {
                    RxBus.get().post("EVENT_DYNAMIC_DETAIL_COMMENT", Integer.valueOf(position));
                }
                SoftInputUtils.hideSoftInput(DynamicDetail2Activity.this);
                commentList.scrollToPosition(0);
            }
        });
    }


    /**
     * A post bean from the intent is bound right away, with no request. Otherwise both binds wait
     * for the server reply. Comments are requested in both cases without waiting for the post.
     */
    private void loadPostInfo() {
        if (postInfo == null) {
            NetWorkWarpper.getPostInfo(LocalUser.getLocalUid(), postId, userId, new HttpHandler<DynamicDetailPostInfoListBean>() {
                @Override
                public void onSuccess(ServerTip tip, DynamicDetailPostInfoListBean obj) {
                    currentPostInfo = obj;
                    bindPostData(obj.list);
                    bindLikes(obj.likedUsers, obj.list.likeCount, obj.list.commentCount);
                }
            });
        } else {
            currentPostInfo = postInfo;
            bindPostData(postInfo.list);
            bindLikes(postInfo.likedUsers, postInfo.list.likeCount, postInfo.list.commentCount);
        }
        loadComments();
    }


    /**
     * Page 1 replaces the list with the server list, and later pages append to it. hasMore decides
     * whether the list may ask for the next page, which calls back through onLoad.
     */
    private void loadComments() {
        NetWorkWarpper.getPostsComments(userId, postId, commentPage, new HttpHandler<DynamicDetailPostCommentsListBean>() {
            @Override
            public void onSuccess(ServerTip tip, DynamicDetailPostCommentsListBean obj) {
                if (obj.hasMore == 1) {
                    commentList.setLoadEnable(true);
                } else {
                    commentList.setLoadEnable(false);
                }
                if (commentPage == 1) {
                    commentList.onRefreshComplete();
                } else {
                    commentList.onLoadComplete();
                }
                if (commentPage == 1) {
                    comments = obj.list;
                } else {
                    comments.addAll(obj.list);
                }
                commentAdapter.setDataList(comments);
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                // On failure the list's loading state is still ended, so the refresh or load-more
                // indicator stops.
                if (commentPage == 1) {
                    commentList.onRefreshComplete();
                } else {
                    commentList.onLoadComplete();
                }
            }
        });
    }

    /**
     * A postId of 0 is treated as a post still uploading. When the screen came from a list, it
     * posts a delete event with postId and position and closes without calling deletePost here.
     * Otherwise it asks the server to delete and closes on success.
     */
    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setMessage(getString(R.string.brivarix_postMsg_list_delete_message));
        dialog.setPositiveButton(getString(R.string.brivarix_confirm_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postId == 0) {
                    ToastUtils.showShort(getString(R.string.brivarix_dynamic_uploading));
                } else {
                    if (position != -1) {//局部删除
                        RxBus.get().post("EVENT_DYNAMIC_DETAIL_DETELE", new DynamicDeteleBean(postId, position));
                        finish();
                    } else {//自身删除
                        deletePost();
                    }
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.brivarix_cancel_text), null);
        dialog.show();
    }

    private void deletePost() {
        NetWorkWarpper.deletePost(postId, new HttpHandler<BaseResult>() {
            @Override
            public void onSuccess(ServerTip tip, BaseResult obj) {
                ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_delete_success));
                finish();
            }
        });
    }

    /**
     * The share dialog is created once and reused. The show call is skipped if it is already open.
     */
    public void popupShareDialog() {
        EventReport.onEvent(mContext, "center_post_share");
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        shareDialog.setOnShareListener(this);
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Fetches the share data for this post and sends the report for the chosen share type.
     */
    @Override
    public void onShare(int type) {
        shareDynamic(type, postId, userId);
        ShareReporter.reportCenterShare(mContext, type);
    }


    /**
     * Sizes the chosen icon to the unchecked like icon's minimum size, because
     * setCompoundDrawables draws with the drawable's own bounds; this keeps the liked and unliked
     * icons the same size. If either drawable is null, nothing changes.
     */
    private void setLikeIcon(TextView likeTextView, @DrawableRes int id) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_dynamic_like_unchecked);
        Drawable drawable1 = mContext.getResources().getDrawable(id);
        if (drawable1 != null && drawable != null) {
            drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeTextView.setCompoundDrawables(drawable1, null, null, null);
        }
    }

    /**
     * The dialog is built once, with the first action text; later calls reuse it. Since the action
     * depends only on userId, it doesn't change during the screen's life. The listener is set
     * again on each call.
     */
    private void showMoreMenu(String action) {
        if (operationDialog == null) {
            operationDialog = new ReportDialog(mContext, 0L, -1, action);
        }
        if (!operationDialog.isShowing()) {
            operationDialog.show();
        }

        operationDialog.setOperationLisitener(new ReportDialog.OnReportListener() {
            @Override
            public void operation(DynamicDeteleBean obj) {
                doOperation(obj.getText());
            }
        });
    }

    /**
     * A report is sent with no callback, and the success toast shows at once. Any other action
     * text opens the delete confirmation.
     */
    public void doOperation(String action) {
        if (action.equals(getString(R.string.brivarix_postMsg_list_report))) {//举报
            NetWorkWarpper.reportPosts(LocalUser.getLocalUid(), postId, userId);
            ToastUtils.showShort(getString(R.string.brivarix_postMsg_report_success));
            return;
        }
        showDeleteDialog();
    }

    /**
     * Shares only when the server returns share data. On failure with errno 1006, the screen posts
     * the same delete event as a list delete and closes.
     */
    private void shareDynamic(final int type, int pid, final long userId) {
        NetWorkWarpper.getSharePostInfo(pid, userId, new HttpHandler<ShareInfo>() {
            @Override
            public void onSuccess(ServerTip tip, ShareInfo obj) {
                if (obj != null) {
                    share(type, obj, userId);
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                if (tip.errno == 1006) {
                    RxBus.get().post("EVENT_DYNAMIC_DETAIL_DETELE", new DynamicDeteleBean(postId, position));
                    finish();
                }
            }
        });
    }
}
