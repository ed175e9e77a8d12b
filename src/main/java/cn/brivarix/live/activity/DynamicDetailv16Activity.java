/*
 * Shows one user post in detail: its author, text, images, time and location, plus a pager that
 * switches between the list of users who liked it and its comments. onCreate reads the launch
 * extras, builds the two pager lists, wires listeners and then loads data, either from a post
 * object passed in the intent or from the server, with comments always fetched by page. Liking,
 * commenting and deleting update the screen at once and post RxBus events carrying the list
 * position, so the screen that opened this one can mirror the change. The comment box has a reply
 * mode in which a greyed "reply to" prefix leads the text, and a text watcher keeps that prefix
 * and the mode in step.
 */
package cn.brivarix.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleShareActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.DynamicDetailCommentAdapter;
import cn.brivarix.live.adapter.DynamicLikedAdapter;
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
import cn.brivarix.live.refresh.PullToRefreshBase;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.ui.dialog.ReportDialog;
import cn.brivarix.live.ui.dialog.ShareDialog;
import cn.brivarix.live.ui.widget.AutoRecyclerView;
import cn.brivarix.live.ui.widget.DynamicImageView;
import cn.brivarix.live.ui.widget.UserDynamicDetailRootLayout;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.util.AppUtils;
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
 * Implements the share-dialog callback, so a chosen share type comes back through onShare.
 */
public class DynamicDetailv16Activity extends BaseTitleShareActivity implements ShareDialog.OnShareListener2 {

    private CircleImageView avatarView;

    /**
     * Comments shown on the comment page; page 1 replaces this list and later pages append to it,
     * and a sent comment is inserted at index 0.
     */
    private List<DynamicDetailPostCommentsBean> comments;
    private ReportDialog operationDialog;
    private ViewPager viewPager;
    private RelativeLayout shareLayout, likeLayout, commentLayout;
    private TextView shareValue, likeValue, commentValue, likeGap, commentGap;
    private List<View> pages;
    private UserDynamicDetailRootLayout rootLayout2;
    /**
     * Post id from the intent, 0 when absent; delete and like treat an id of 0 as a post that is
     * not ready yet.
     */
    private int postId;
    private long userId;
    private AutoRecyclerView commentList;
    private AutoRecyclerView likedList;
    private DynamicDetailCommentAdapter commentAdapter;
    private DynamicLikedAdapter likedAdapter;
    private EditText commentInput;
    private Button submitButton;
    /**
     * One-based page counters. Load-more increments them before requesting, and a failed later
     * page decrements them again so a retry asks for the same page.
     */
    private int commentPage, likePage;
    /**
     * Uid of the commenter being replied to; it stays set after a reply is sent.
     */
    private long replyToUid;
    private String replyToNickname;
    private ShareDialog shareDialog;
    private TextView nameView;
    private TextView contentView;
    private DynamicImageView imagesView;
    private TextView locationView;
    private TextView liveCountView;

    private String nickname;
    private String avatarUrl;

    /**
     * 0 means a plain comment to the post owner, 1 means a reply; the value is also sent to the
     * server as the comment type.
     */
    private int replyMode;
    /**
     * Text put at the start of the input in reply mode, built from two string resources around the
     * target's nickname.
     */
    private String replyPrefix;

    private RelativeLayout commentBar;

    /**
     * Counts watcher passes while in reply mode; only odd counts recolour the prefix, which stops
     * the re-entry caused by setText inside the watcher.
     */
    private int colorToggleCount;

    /**
     * Post data from the last page-1 load or from the intent; later like pages and local likes
     * append to its likedUsers.
     */
    private DynamicDetailPostInfoListBean postInfo;
    /**
     * Index of the post in the opening list, or -1 when no list position was given; events for the
     * list are posted only when it is not -1.
     */
    private int position;

    /**
     * Optional post passed in the intent; when present the post-info request is skipped.
     */
    private DynamicDetailPostInfoListBean initialData;

    /**
     * Builds the launch intent with all extras set, even when nickname or avatar URL are empty.
     */
    public static Intent getIntance(Context context, long userId, int postId,
                                    String nickname, String headUrl, int position) {
        Intent intent = new Intent(context, DynamicDetailv16Activity.class);

        intent.putExtra("ID", postId);
        intent.putExtra("UID", userId);
        intent.putExtra("NAME", nickname);
        intent.putExtra("AVATAR", headUrl);
        intent.putExtra("POSITION", position);
        return intent;
    }

    /**
     * Like the shorter factory, but puts nickname and avatar only when they are non-empty, so
     * hasExtra fails for them later and the nickname is fetched from the server. The post object
     * goes in as a Serializable extra.
     */
    public static Intent getIntance(Context context, long userId, int postId,
                                   String nickname, String headUrl, int position, DynamicDetailPostInfoListBean data) {
        Intent intent = new Intent(context, DynamicDetailv16Activity.class);

        intent.putExtra("ID", postId);
        intent.putExtra("UID", userId);
        if (!TextUtils.isEmpty(nickname)) {
            intent.putExtra("NAME", nickname);
        }
        if (!TextUtils.isEmpty(headUrl)) {
            intent.putExtra("AVATAR", headUrl);
        }
        intent.putExtra("POSITION", position);

        intent.putExtra("DATA", data);
        return intent;
    }

    /**
     * Reads the launch extras into fields; it runs before the layout is set, so it touches only
     * fields and an async user request.
     */
    private void resolveShareFrom() {
        Intent intent = getIntent();
        postId = intent.getIntExtra("ID", 0);
        // -1 marks "no list position", which turns off the RxBus events to the opening list.
        position = intent.getIntExtra("POSITION", -1);
        userId = intent.getLongExtra("UID", 0);
        if (intent.hasExtra("NAME")) {
            nickname = intent.getStringExtra("NAME");
        }

        if (intent.hasExtra("AVATAR")) {
            avatarUrl = intent.getStringExtra("AVATAR");
        }

        // A missing nickname is normalized to "" so later concatenation does not hit null. The
        // user is fetched only for a positive uid.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
            if (userId > 0) {
                loadUserInfo(userId);
            }
        }

        // Cast back from the Serializable extra; null when the intent carried no post.
        initialData = (DynamicDetailPostInfoListBean) intent.getSerializableExtra("DATA");
    }

    /**
     * Fetches the author's profile and, on success, replaces nickname and avatar URL and refreshes
     * the name view, avatar and title. A null user leaves everything as it was.
     */
    private void loadUserInfo(long userId) {
        NetWorkWarpper.getUserInfoPage(userId, new HttpHandler<User>() {
            @Override
            public void onSuccess(ServerTip tip, User user) {
                if (user != null) {
                    nickname = user.nickname;
                    avatarUrl = user.head;
                    nameView.setText(user.nickname);
                    ImageLoader.get().loadAvatar(avatarView, user.head, R.dimen.brivarix_px_64_w750,
                            R.dimen.brivarix_px_64_w750);
                    setTitleText(nickname + getString(R.string.brivarix_dynamic_detail_title));
                }
            }

            @Override
            public void onFailure(ServerTip errorTip) {
                super.onFailure(errorTip);
            }
        });
    }

    @Override
    protected boolean initRxBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read first, because the title chosen below depends on the nickname.
        resolveShareFrom();
        setMainContent(R.layout.brivarix_dynamic_detail_new_layout);
        rootLayout2 = (UserDynamicDetailRootLayout) findViewById(R.id.user_dynamic_detail_root_layout);
        // An empty nickname gets the generic title; otherwise the nickname is joined to the title
        // suffix.
        if (TextUtils.isEmpty(nickname)) {
            setTitleText(getString(R.string.brivarix_dynamic_detail_title_1));
        } else {
            setTitleText(nickname + getString(R.string.brivarix_dynamic_detail_title));
        }
        setRightImageRes(R.drawable.brivarix_selector_dynamic_more);
        initBackListener();
        setupPager();
        setListeners();
        loadData();

        // The analytics label is "me" when the post owner is the signed-in user, else "others".
        if (LocalUser.isLocal(userId)) {
            EventReport.onEvent(mContext, "center_post_infopage", "me");
        } else {
            EventReport.onEvent(mContext, "center_post_infopage", "others");
        }
    }

    /**
     * Finds the header and counter views inside the pull-to-refresh root and hides the operation
     * row there.
     */
    private void initBackListener() {
        viewPager = (ViewPager) rootLayout2.findViewById(R.id.viewpager);
        imagesView = (DynamicImageView) rootLayout2.findViewById(R.id.div_dynamic_images);
        contentView = (TextView) rootLayout2.findViewById(R.id.tv_dynamic_content);
        nameView = (TextView) rootLayout2.findViewById(R.id.tv_live_name);
        locationView = (TextView) rootLayout2.findViewById(R.id.tv_live_location);
        liveCountView = (TextView) rootLayout2.findViewById(R.id.tv_live_count);
        avatarView = (CircleImageView) rootLayout2.findViewById(R.id.iv_live_logo);

        RelativeLayout rlOperation = (RelativeLayout) rootLayout2.findViewById(R.id.operation_layout);
        rlOperation.setVisibility(View.GONE);

        likeLayout = (RelativeLayout) rootLayout2.findViewById(R.id.dynamic_like_layout);
        commentLayout = (RelativeLayout) rootLayout2.findViewById(R.id.dynamic_comment_layout);
        shareLayout = (RelativeLayout) rootLayout2.findViewById(R.id.chk_dynamic_share_layout);

        shareValue = (TextView) rootLayout2.findViewById(R.id.dynamic_share_value);
        commentValue = (TextView) rootLayout2.findViewById(R.id.dynamic_comment_value);
        likeValue = (TextView) rootLayout2.findViewById(R.id.dynamic_like_value);

        likeGap = (TextView) rootLayout2.findViewById(R.id.like_gap);
        commentGap = (TextView) rootLayout2.findViewById(R.id.comment_gap);

        TextView textView = (TextView) rootLayout2.findViewById(R.id.dynamic_detail_like_gap);
        textView.setVisibility(View.VISIBLE);

        // The comment bar and its input come from the activity layout, not from rootLayout2; only
        // the comment page shows the bar.
        commentBar = (RelativeLayout) findViewById(R.id.comment_layout);

        commentInput = (EditText) findViewById(R.id.ed_comment);
        submitButton = (Button) findViewById(R.id.commit_submit);
    }

    /**
     * Resets paging and reply state, then builds the liked list and the comment list in code and
     * hands both to the ViewPager.
     */
    private void setupPager() {
        comments = new ArrayList<>();

        commentPage = 1;
        likePage = 1;

        replyMode = 0;
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        commentList = new AutoRecyclerView(mContext);
        // Refresh and load-more start off; load-more is switched on only when a response reports
        // hasMore == 1.
        commentList.setRefreshEnable(false);
        commentList.setLoadEnable(false);
        commentList.setLayoutParams(layoutParams);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new DynamicDetailCommentAdapter(mContext);
        commentList.setAdapter(commentAdapter);
        commentList.setBackgroundColor(Color.argb(255, 239, 239, 239));

        likedList = new AutoRecyclerView(mContext);
        likedList.setRefreshEnable(false);
        likedList.setLoadEnable(false);
        likedList.setLayoutParams(layoutParams);
        likedList.setLayoutManager(new LinearLayoutManager(this));
        likedAdapter = new DynamicLikedAdapter(mContext);
        likedList.setAdapter(likedAdapter);
        likedList.setBackgroundColor(Color.argb(255, 239, 239, 239));

        pages = new ArrayList<>();
        // Page order matters: index 0 is the liked list and index 1 the comment list, and the
        // pager-change and click handlers rely on these indexes.
        pages.add(likedList);
        pages.add(commentList);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            // Returns the view itself as the page key, which is what isViewFromObject compares by
            // identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position), 0);
                return pages.get(position);
            }

        };
        viewPager.setAdapter(adapter);
        // Opens on the comment page, so the comment bar is visible at start.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 (likes) shows the like marker and hides the comment bar; any other page
                // shows the comment marker and the bar.
                if (position == 0) {
                    likeGap.setVisibility(View.VISIBLE);
                    commentGap.setVisibility(View.GONE);
                    commentBar.setVisibility(View.GONE);
                } else {
                    likeGap.setVisibility(View.GONE);
                    commentGap.setVisibility(View.VISIBLE);
                    commentBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListeners() {
        // Pull-down resets both page counters to 1 and reloads, so the responses replace rather
        // than append.
        rootLayout2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<FrameLayout>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
                commentPage = 1;
                likePage = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<FrameLayout> refreshView) {
                // Pull-up has no loading of its own here and just ends the gesture at once.
                rootLayout2.onPullUpRefreshComplete();
            }
        });

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Owner detection compares the post owner's uid with the signed-in user, so it
                // does not depend on the nickname being loaded.
                if (LocalUser.isLocal(userId)) {
                    showOperationDialog(mContext.getString(R.string.brivarix_postMsg_list_delete));
                } else {
                    showOperationDialog(mContext.getString(R.string.brivarix_postMsg_list_report));
                }
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Editing into the prefix, so the text no longer starts with it, leaves reply mode
                // and clears the box. The clear re-enters the watcher with replyMode 0, so nothing
                // else runs.
                if (replyMode == 1 && !editable.toString().startsWith(replyPrefix)) {
                    replyMode = 0;
                    commentInput.setText("");
                }


                // Recolours the prefix grey on odd passes only. Example: after reply() sets the
                // prefix, the count goes to 1 and the text is set with a span; that re-entry makes
                // it 2 and is skipped; the next keystroke makes it 3 and recolours again.
                if (replyMode == 1 && editable.length() >= replyPrefix.length()) {
                    colorToggleCount += 1;
                    if (colorToggleCount % 2 == 1) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255, 162, 148, 148));
                        SpannableStringBuilder builder = new SpannableStringBuilder(commentInput.getText().toString());
                        builder.setSpan(colorSpan, 0, replyPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentInput.setText(builder);
                        commentInput.setSelection(editable.length());
                    }
                }
            }
        });

        commentList.setOnLoadListener(new LoadListenerHost.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next comment page; loadComments appends it and undoes the
                // increment on failure.
                commentPage++;
                loadComments();
            }
        });

        likedList.setOnLoadListener(new LoadListenerHost.OnLoadListener() {
            @Override
            public void onLoad() {
                // The liked users come from the post-info request, so paging likes reloads post
                // info with the next likePage.
                likePage++;
                loadPostInfo();
            }
        });

        commentAdapter.setOnOperationListener(new DynamicDetailCommentAdapter.OperationListener() {
            @Override
            public void reply(String nickname, long userId) {
                InputMethodManager manager = ((InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE));

                // A tap while the keyboard is up only hides the keyboard; reply mode starts only
                // when hiding reports false, and then the prefix is written in with the cursor
                // after it.
                if (!manager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0)) {
                    SoftInputUtils.showSoftInput(mContext);
                    replyToUid = userId;
                    replyToNickname = nickname;
                    replyPrefix = getString(R.string.brivarix_dynamic_detail_edittext_comment_reply)
                            + nickname + getString(R.string.brivarix_dynamic_detail_edittext_comment_reply_end);
                    replyMode = 1;
                    colorToggleCount = 0;
                    commentInput.setText(replyPrefix);
                    commentInput.setSelection(replyPrefix.length());
                    commentInput.requestFocus();
                }
            }

            @Override
            public void commentAvatarClick(long userId) {
                AppUtils.launchApp(mContext, UserPageActivity.getStartActIntent(mContext, userId));
            }


        });

        // The item position indexes postInfo.likedUsers, the same list given to the liked adapter.
        likedAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                AppUtils.launchApp(mContext, UserPageActivity.getStartActIntent
                        (mContext, postInfo.likedUsers.get(position).uid));
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (LocalUser.isLocal(userId)) {
                    EventReport.onEvent(mContext, "center_post_comment", "me");
                } else {
                    EventReport.onEvent(mContext, "center_post_comment", "others");
                }

                // The extra "@ta" event is logged whenever a reply target uid has been set, and it
                // stays set after that reply.
                if (replyToUid != 0) {
                    EventReport.onEvent(mContext, "center_post_comment", "@ta");
                }

                String message = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    // A reply whose trimmed text is just the prefix is rejected. With no prefix
                    // any non-empty text is sent.
                    if (TextUtils.isEmpty(replyPrefix) || (!TextUtils.isEmpty(replyPrefix) && !replyPrefix.equals(message))) {
                        sendComment(message);
                    } else {
                        ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_comment_is_null_1));
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_comment_is_null));
                }
            }
        });

    }

    /**
     * Uses the intent post when present, otherwise requests post info; comments are requested
     * every time. Because initialData is never cleared, later pull-down refreshes reuse it as
     * well.
     */
    private void loadData() {

        if (initialData == null) {
            loadPostInfo();
        } else {
            postInfo = initialData;
            bindPostData(initialData.list);
            bindPostInfo(initialData);
            // No request was made for the post, so the pull-down state is ended here.
            rootLayout2.onPullDownRefreshComplete();
        }

        loadComments();
    }

    /**
     * Requests post info and the likedUsers page numbered likePage. Page 1 replaces postInfo and
     * rebinds the header and counters; later pages only append liked users.
     */
    private void loadPostInfo() {
        NetWorkWarpper.getPostInfo(LocalUser.getLocalUid(), postId, userId,
                likePage, new HttpHandler<DynamicDetailPostInfoListBean>() {
                    @Override
                    public void onSuccess(ServerTip tip, DynamicDetailPostInfoListBean result) {
                        rootLayout2.onPullDownRefreshComplete();
                        if (likePage == 1) {
                            postInfo = result;
                            bindPostData(result.list);
                            bindPostInfo(postInfo);
                        } else {
                            postInfo.likedUsers.addAll(result.likedUsers);
                            likedAdapter.setDataList(postInfo.likedUsers);
                        }

                        // hasMore == 1 enables load-more for likes; any other value disables it.
                        if (result.hasMore == 1) {
                            likedList.setLoadEnable(true);
                        } else {
                            likedList.setLoadEnable(false);
                        }


                        // Page 1 ends the refresh state and later pages end the load-more state,
                        // matching how the request started.
                        if (likePage == 1) {
                            likedList.onRefreshComplete();
                        } else {
                            likedList.onLoadComplete();
                        }
                    }

                    @Override
                    public void onFailure(ServerTip errorTip) {
                        super.onFailure(errorTip);
                        rootLayout2.onPullDownRefreshComplete();
                        if (likePage == 1) {
                            likedList.onRefreshComplete();
                        } else {
                            likedList.onLoadComplete();
                        }
                        // Rolls back the increment from onLoad so the same page is retried; page 1
                        // is never lowered.
                        if (likePage > 1) {
                            likePage--;
                        }
                    }
                });
    }

    /**
     * Requests comment page commentPage for this post and owner, then sets load-more and
     * completion state as loadPostInfo does.
     */
    private void loadComments() {
        NetWorkWarpper.getPostsComments(userId, postId, commentPage, new
                HttpHandler<DynamicDetailPostCommentsListBean>() {
                    @Override
                    public void onSuccess(ServerTip tip, DynamicDetailPostCommentsListBean result) {

                        if (result.hasMore == 1) { //更多内容
                            commentList.setLoadEnable(true);
                        } else {
                            commentList.setLoadEnable(false);
                        }


                        if (commentPage == 1) {
                            commentList.onRefreshComplete();
                        } else {
                            commentList.onLoadComplete();
                        }

                        // Page 1 swaps in the response list itself, and later sends and pages
                        // change that same list.
                        if (commentPage == 1) {
                            comments = result.list;
                        } else {
                            comments.addAll(result.list);
                        }
                        commentAdapter.setDataList(comments);
                    }

                    @Override
                    public void onFailure(ServerTip errorTip) {
                        super.onFailure(errorTip);
                        if (commentPage == 1) {
                            commentList.onRefreshComplete();
                        } else {
                            commentList.onLoadComplete();
                        }
                        // A failed later page restores the previous counter, as in loadPostInfo.
                        if (commentPage > 1) {
                            commentPage--;
                        }
                    }
                });
    }

    /**
     * Fills the header from the post: image grid, location, text, time, then name and avatar from
     * the fields, not from the post.
     */
    private void bindPostData(DynamicDatasBean post) {
        PictureGridAdapter adapter = new PictureGridAdapter(mContext);
        List<String> imagesList = new ArrayList<>();
        String images = post.pictureUrl;
        // Splits on ";" into several URLs, for example "a.jpg;b.jpg" gives two images; a single
        // non-empty URL gives one image and an empty string gives none.
        if (images.contains(";")) {
            imagesList = new ArrayList<>(Arrays.asList(images.split(";")));
        } else if (!TextUtils.isEmpty(images)) {
            imagesList.add(images);
        }
        adapter.setDataList(imagesList);
        imagesView.setAdapter(adapter);
        imagesView.setOnItemClickListener();

        // The view found as tv_live_count shows the location, or a "no location" string when it is
        // empty.
        liveCountView.setText(TextUtils.isEmpty(post.location) ? mContext.getString(R.string.brivarix_postMsg_no_location) : post.location);

        contentView.setText(post.content);

        if (TextUtils.isEmpty(post.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }

        // The view found as tv_live_location shows the creation time formatted by TimeUtils.
        locationView.setText(TimeUtils.getTimeShowString(post.ctime, true));

        nameView.setText(nickname);
        ImageLoader.get().loadAvatar(avatarView, avatarUrl, R.dimen.brivarix_px_64_w750,
                R.dimen.brivarix_px_64_w750);
    }

    /**
     * Sets the like and comment counters and their click actions from the loaded info; it runs
     * again after every page-1 load, replacing the listeners.
     */
    private void bindPostInfo(final DynamicDetailPostInfoListBean info) {

        likeValue.setText(String.valueOf(info.total));

        // like == 0 means the signed-in user has not liked the post, which picks the outline icon.
        if (info.list.like == 0) { //未点赞
            setLeftIcon(likeValue, R.drawable.friend_love_normal);
        } else {
            setLeftIcon(likeValue, R.drawable.friend_love_selected);
        }

        likeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //点赞

                // The like is sent only when not yet liked, but the tap always switches to the
                // liked page; likePost checks postInfo again.
                if (info.list.like == 0) {
                    likePost();
                }
                viewPager.setCurrentItem(0);
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });


        shareValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //分享

                popupShareDialog();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupShareDialog();
            }
        });

        commentValue.setText(String.valueOf(info.list.commentCount)); //评论数量
        commentValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentsPage();
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentsPage();
            }
        });

        // Shows page 1 of liked users; later pages are appended in loadPostInfo.
        likedAdapter.setDataList(info.likedUsers);
    }

    private void showCommentsPage() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Reuses a single share dialog, resets its listener to this activity and shows it only if it
     * is not already showing.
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
     * Posts a comment or reply, then on success inserts a local copy at the top instead of
     * reloading the list.
     */
    private void sendComment(String message) {
        long to_uid;
        String comment;

        // A plain comment goes to the post owner with the text as typed; a reply has the prefix
        // removed and goes to the replied user.
        if (replyMode == 0) { //评论
            to_uid = userId;
            comment = message;
        } else { //回复
            comment = message.replace(replyPrefix, "");
            to_uid = replyToUid;
        }

        // Only success is handled here; on failure the input and reply state stay as they were.
        NetWorkWarpper.commentPosts(postId, comment, to_uid, replyMode, new HttpHandler<BaseResult>() {
            @Override
            public void onSuccess(ServerTip tip, BaseResult result) {

                DynamicDetailPostCommentsBean b = new DynamicDetailPostCommentsBean();

                // The local copy is built again from the input field, with the prefix removed when
                // one was ever set.
                if (TextUtils.isEmpty(replyPrefix)) {
                    b.content = commentInput.getText().toString();
                } else {
                    b.content = commentInput.getText().toString().replace(replyPrefix, "");
                }
                b.headurl = ((LocalUser) LocalUser.getLocalUser()).head;
                b.nickName = LocalUser.getLocalUser().nickname;
                if (!TextUtils.isEmpty(replyToNickname)) {
                    b.toNickName = replyToNickname;
                }
                b.type = replyMode;
                b.ctime = System.currentTimeMillis();
                b.uid = LocalUser.getLocalUid();
                b.level = LocalUser.getLocalUser().level;

                b.authentication = LocalUser.getLocalUser().auth;
                comments.add(0, b);
                commentAdapter.setDataList(comments);
                // Clearing the input also leaves reply mode, through the text watcher's prefix
                // check.
                commentInput.setText("");

                // Adds one to the shown count parsed from the counter text, for example "12"
                // becomes "13".
                commentValue.setText(String.
                        valueOf(Integer.parseInt(commentValue.getText().toString()) + 1));
                ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_comment_success));

                // Lets the opening list update its comment count for this position.
                if (position != -1) {
                    RxBus.get().post("EVENT_DYNAMIC_DETAIL_COMMENT", new DynamicDeteleBean(userId, position));
                }

                SoftInputUtils.hideSoftInput(DynamicDetailv16Activity.this);
                viewPager.setCurrentItem(1);
                commentList.scrollToPosition(0);
            }
        });
    }

    /**
     * Likes the post on the screen first and then sends the request, without waiting for a result.
     */
    private void likePost() {
        if (LocalUser.isLocal(userId)) {
            EventReport.onEvent(mContext, "center_post_like", "me");
        } else {
            EventReport.onEvent(mContext, "center_post_like", "others");
        }
        // Runs only once postInfo has loaded and only if the post is not already liked, so
        // repeated taps do nothing.
        if (postInfo != null && postInfo.list.like == 0) {


            // A post id of 0 in the loaded post gets the uploading toast instead of a like.
            if (postInfo.list.id != 0) {

                postInfo.list.like = 1;
                postInfo.list.likeCount += 1;
                setLeftIcon(likeValue, R.drawable.icon_praise_selected);
                likeValue.setText(String.valueOf(postInfo.list.likeCount));

                if (LocalUser.isLocal(userId)) {
                    EventReport.onEvent(mContext, "center_me_post_like");
                } else {
                    EventReport.onEvent(mContext, "center_others_post_like");
                }
                // No callback is given, so a failed like is not undone on screen.
                NetWorkWarpper.likePosts(LocalUser.getLocalUid(), postId, userId);


                DynamicDetailPostLikeBean likedBean = new DynamicDetailPostLikeBean();
                likedBean.headurl = ((LocalUser) LocalUser.getLocalUser()).head;
                likedBean.uid = LocalUser.getLocalUid();
                likedBean.level = LocalUser.getLocalUser().level;
                likedBean.ctime = System.currentTimeMillis();
                likedBean.cnickName = LocalUser.getLocalUser().nickname;
                likedBean.authentication = LocalUser.getLocalUser().auth;

                // The signed-in user is put first in the liked list, and the counter is set to
                // total plus one.
                postInfo.likedUsers.add(0, likedBean);
                likeValue.setText(String.valueOf(postInfo.total + 1));
                likedAdapter.setDataList(postInfo.likedUsers);


                if (position != -1) {
                    RxBus.get().post("EVENT_DYNAMIC_DETAIL_LIKE", new DynamicDeteleBean(userId, position));
                }
            } else {
                ToastUtils.showShort(mContext.getString(R.string.brivarix_dynamic_uploading));
            }

        }
    }

    /**
     * Sizes the given drawable to the unchecked like icon's minimum size, so every state keeps the
     * same bounds; nothing changes if either drawable is null.
     */
    private void setLeftIcon(TextView likeValue, @DrawableRes int id) {
        Drawable dcl = mContext.getResources().getDrawable(R.drawable.icon_dynamic_like_unchecked);
        Drawable dc = mContext.getResources().getDrawable(id);
        if (dc != null && dcl != null) {
            dc.setBounds(0, 0, dcl.getMinimumWidth(), dcl.getMinimumHeight());
            likeValue.setCompoundDrawables(dc, null, null, null);
        }
    }


    /**
     * The dialog is created once with the first text and reused after that; the listener is set
     * again on each call.
     */
    private void showOperationDialog(String text) {
        if (operationDialog == null) {
            operationDialog = new ReportDialog(mContext, 0L, -1, text);
        }
        if (!operationDialog.isShowing()) {
            operationDialog.show();
        }

        operationDialog.setOperationLisitener(new ReportDialog.OnReportListener() {
            @Override
            public void operation(DynamicDeteleBean deteleBean) {
                doOperation(deteleBean.getText());
            }
        });
    }

    /**
     * Only the report string sends a report; any other text from the dialog opens the delete
     * confirmation.
     */
    public void doOperation(String operation) {

        if (operation.equals(getString(R.string.brivarix_postMsg_list_report))) { //举报
            NetWorkWarpper.reportPosts(LocalUser.getLocalUid(), postId, userId);
            ToastUtils.showShort(getString(R.string.brivarix_postMsg_report_success));
        } else {
            showDeleteDialog();
        }
    }

    /**
     * Asks for confirmation, then deletes by one of three paths depending on postId and position.
     */
    private void showDeleteDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setMessage(getString(R.string.brivarix_postMsg_list_delete_message));
        confirmDialog.setPositiveButton(getString(R.string.brivarix_confirm_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a list position, deletion is left to the opening list through the event and
                // this screen just closes; without one, the delete request is sent from here.
                if (postId == 0) {
                    ToastUtils.showShort(getString(R.string.brivarix_dynamic_uploading));
                } else if (position != -1) {
                    RxBus.get().post("EVENT_DYNAMIC_DETAIL_DETELE", new DynamicDeteleBean(postId, position));
                    finish();
                } else {
                    deletePost();
                }
            }
        });
        confirmDialog.setNegativeButton(getString(R.string.brivarix_cancel_text), null);
        confirmDialog.show();
    }

    /**
     * Closes the screen and shows a toast only when the delete request succeeds.
     */
    private void deletePost() {
        NetWorkWarpper.deletePost(postId, new HttpHandler<BaseResult>() {
            @Override
            public void onSuccess(ServerTip tip, BaseResult result) {
                ToastUtils.showShort(getString(R.string.brivarix_dynamic_detail_delete_success));
                finish();
            }

        });
    }

    /**
     * Fetches share content for the chosen type and logs the share with the same type.
     */
    @Override
    public void onShare(int type) {
        shareDynamic(type, postId, userId);
        ShareReporter.reportCenterShare(mContext, type);
    }

    /**
     * Share content comes from the server; a null result shares nothing.
     */
    private void shareDynamic(final int type, int postId, final long userId) {
        NetWorkWarpper.getSharePostInfo(postId, userId, new HttpHandler<ShareInfo>() {
            @Override
            public void onSuccess(ServerTip tip, ShareInfo result) {
                if (result != null) {
                    share(type, result, userId);
                }
            }

            @Override
            public void onFailure(ServerTip errorTip) {
                super.onFailure(errorTip);
                // Error number 1006 posts the delete event with this screen's postId and position,
                // then closes the screen.
                if (errorTip.errno == 1006) {
                    RxBus.get().post("EVENT_DYNAMIC_DETAIL_DETELE",
                            new DynamicDeteleBean(DynamicDetailv16Activity.this.postId, position));
                    finish();
                }
            }
        });


    }

    /**
     * On each touch-down outside a focused EditText the keyboard is hidden; the event is always
     * passed on, so taps still reach the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle; edge points count as outside.
     */
    private boolean isTouchOutside(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            int left = 0;
            int top = 0;
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            left = leftTop[0];
            top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons, so a touch exactly on the field's border counts as outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) { // 点击的是输入框区域，保留点击
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so the call is skipped.
        if (null != token) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
