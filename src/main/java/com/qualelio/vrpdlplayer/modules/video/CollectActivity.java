/*
 * Shows the user's favorites in a paged list, with an edit mode for deleting several entries at
 * once. onCreate builds the views, requests page 1 and wires the listeners. getCollectProcess
 * posts the page number with a bearer token and turns each returned entry into a CollectBean in
 * collectBeans, which CollectAdapter displays. Stopping a scroll on the last row requests the next
 * page, and the reload area requests page 1 again. In edit mode the adapter's selectMode and
 * selectedIndexes drive the button labels, and a bottom dialog posts the selected ids for
 * deletion, while EventBus events remove entries by title.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.media.HotActivity;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.hot.media.event.FavoriteEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.event.FavoriteRemoveEvent;
import com.qualelio.vrpdlplayer.modules.main.LoginActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.video.bean.CollectBean;
import com.qualelio.vrpdlplayer.modules.video.bean.CollectAdapter;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.utils.LogUtils;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏界面
 */
public class CollectActivity extends Activity {

    /**
     * onSuccess hides this once the list holds at least one item.
     */
    public LinearLayout emptyLayout;
    /**
     * Tapping it reloads page 1; it is hidden only after a response with ret 0, so a failed
     * request leaves it available for a retry.
     */
    private LinearLayout reloadLayout;
    private ProgressBar progressBar;
    private TextView loadingText;

    private LinearLayout operationMenu;//操作菜单
    private TextView selectAllButton;//全选按钮
    private TextView deleteButton;//删除按钮

    private TitleBar titleBar;
    /**
     * Backing list for the adapter, in server order across loaded pages; a page-1 response
     * replaces it, later pages append to it, and deletions and EventBus events remove entries.
     */
    public List<CollectBean> collectBeans = new ArrayList<>();
    public CollectAdapter adapter;
    /**
     * Request code used when launching LoginActivity after the server answers with ret -2.
     */
    public static final int REQUEST_LOGIN = 1;
    public RecyclerView recyclerView;
    /**
     * Next page to request; it starts at 1, is reset to 1 by the reload tap and grows by one each
     * time scrolling stops on the last row.
     */
    public int currentPage = 1;
    private TextView editButton;
    private TextView cancelButton;
    private TextView confirmDeleteButton;//确认删除
    /**
     * Overwritten for every parsed item, so after a load it holds the v_type of the last entry in
     * that page.
     */
    public int videoType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the framework rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //沉浸式状态栏
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_collect);
        // Registered here and unregistered in onDestroy, so the two favorite-event subscribers
        // only run while this activity exists.
        EventBus.getDefault().register(this);
        // initView has to run first because initData and initEvent both use the views and the
        // adapter it creates.
        initView();
        initData(currentPage);
        initEvent();
    }


    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.collect_titlebar);
        //返回键
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("我的收藏");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectActivity.this.finish();
            }
        });
        titleBar.getRightText().setTextColor(Color.BLACK);
        titleBar.getRightText().setText("编辑");
        reloadLayout = (LinearLayout) findViewById(R.id.ll_down);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading);
        emptyLayout = (LinearLayout) findViewById(R.id.null_ll);
        recyclerView = (RecyclerView) findViewById(R.id.activity_collect_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives collectBeans, and changes this activity makes to that list show
        // only after notifyDataSetChanged.
        adapter = new CollectAdapter(this, collectBeans);
        recyclerView.setAdapter(adapter);

        //编辑状态时显示
        operationMenu = (LinearLayout) findViewById(R.id.op_menu);
        selectAllButton = (TextView) findViewById(R.id.btn_sel_tv);
        deleteButton = (TextView) findViewById(R.id.btn_del_tv);
        // The title bar's right text doubles as the edit toggle, and its label is the state that
        // the click handler in initEvent checks.
        editButton = titleBar.getRightText();
    }

    public void initData(int currentPage) {
        // Starts the network request for the given page.
        getCollectProcess(currentPage);
    }

    public void initEvent() {
        // Reflects the list size at setup time; onSuccess enables the button again when a load
        // adds items.
        if (collectBeans.size() == 0) {
            editButton.setEnabled(false);
        }else{
            editButton.setEnabled(true);
        }
        //编辑事件监听
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the state: '编辑' enters select mode and any other text leaves it, so
                // changing either label string means changing this comparison.
                if (editButton.getText().equals("编辑")) {
                    editButton.setText("取消");
                    operationMenu.setVisibility(View.VISIBLE);
                    adapter.selectMode = true;
                    adapter.notifyDataSetChanged();
                    // No row is selected on entry, so delete starts disabled.
                    deleteButton.setEnabled(false);
                } else {
                    editButton.setText("编辑");
                    operationMenu.setVisibility(View.GONE);
                    selectAllButton.setText("全选");
                    deleteButton.setTextColor(Color.parseColor("#80000000"));
                    deleteButton.setText("删除");
                    deleteButton.setEnabled(false);
                    // Leaving edit mode drops the selection and resets both buttons to their idle
                    // labels.
                    adapter.selectedIndexes.clear();
                    adapter.selectMode = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setItemClickListener(new CollectAdapter.ItemClickListener() {
            @Override
            public void gotoInfo(CollectBean item) {
                // In select mode this callback only syncs the buttons with
                // adapter.selectedIndexes: with 5 items and 2 selected, select-all reads '全选' and
                // delete reads '删除(2)' and is enabled, while 5 selected turns select-all into
                // '取消全选'.
                if (adapter.selectMode) {
                    if (adapter.selectedIndexes.size() == collectBeans.size()) {
                        selectAllButton.setText("取消全选");
                        deleteButton.setTextColor(Color.parseColor("#ff900e"));
                        deleteButton.setEnabled(true);
                        deleteButton.setText("删除" + "(" + adapter.selectedIndexes.size() + ")");
                    } else {
                        selectAllButton.setText("全选");
                        if (adapter.selectedIndexes.size() == 0) {
                            deleteButton.setText("删除");
                            deleteButton.setTextColor(Color.parseColor("#80000000"));
                            deleteButton.setEnabled(false);
                        } else {
                            deleteButton.setText("删除" + "(" + adapter.selectedIndexes.size() + ")");
                            deleteButton.setTextColor(Color.parseColor("#ff900e"));
                            deleteButton.setEnabled(true);
                        }
                    }
                } else {
                    // Outside select mode the item's v_type picks the screen: 1 opens HotActivity
                    // with the video id, 2 opens VideoDetailActivity with the id and poster, and
                    // any other value does nothing.
                    if (item.getvType() == 1) {
                        Intent intent = new Intent(CollectActivity.this, HotActivity.class);
                        intent.putExtra("video_id", item.getVideoId());
                        startActivity(intent);
                    } else if (item.getvType() == 2) {
                        Intent intent = new Intent(CollectActivity.this, VideoDetailActivity.class);
                        intent.putExtra("video_id", item.getVideoId());
                        intent.putExtra("video_poster", item.getPoster());
                        startActivity(intent);
                    }
                }
            }
        });
        //全选按钮事件监听
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all label is its toggle state: '取消全选' clears the whole selection, and
                // any other text selects every index.
                if (selectAllButton.getText().equals("取消全选")) {
                    selectAllButton.setText("全选");
                    deleteButton.setTextColor(Color.parseColor("#80000000"));
                    deleteButton.setText("删除");
                    deleteButton.setEnabled(false);
                    adapter.selectedIndexes.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    selectAllButton.setText("取消全选");
                    deleteButton.setEnabled(true);
                    deleteButton.setTextColor(Color.parseColor("#ff900e"));
                    for (int i = 0; i < collectBeans.size(); i++) {
                        // The contains check keeps each index at most once; with 3 items and index
                        // 1 already chosen, only 0 and 2 are added and the label becomes '删除(3)'.
                        if (!adapter.selectedIndexes.contains(i)) {
                            adapter.selectedIndexes.add(i);
                        }
                    }
                    deleteButton.setText("删除" + "(" + adapter.selectedIndexes.size() + ")");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //删除按钮事件监听
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                // Going back to page 1 makes onSuccess clear the list before refilling it, rather
                // than appending.
                currentPage = 1;
                initData(currentPage);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only once scrolling settles; with 20 rows loaded and row index 19
                // visible, currentPage advances and the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays -1 for any layout manager other than LinearLayoutManager, which
                    // initView sets.
                    int lastVisibleItem = -1;
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    // 滑到最后一项时加载下一页
                    if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                        currentPage ++;
                        initData(currentPage);
                    }
                }
            }

        });
    }

    /**
     * 获取用的收藏列表；
     */
    public void getCollectProcess(final int currentPage) {
        // TreeMap keeps the request parameters sorted by key, and the page number is sent as a
        // string.
        TreeMap treeMap = new TreeMap();
        treeMap.put("page", currentPage + "");
        UserSession userSession = UserSession.getInstance();
        String token = userSession.getAccessToken();
        HashMap<String, String> headers = new HashMap<String, String>();
        // A missing token still sends the header, with nothing after 'Bearer '.
        headers.put("Authorization", "Bearer " + (token == null ? "" : token));
        OkHttpHelper.getinstance().post(CollectActivity.this, "https://api.videoservice.example/api/play/favorite/list", treeMap, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both failure callbacks hide the spinner and turn the loading text into a retry
                // prompt; reloadLayout stays visible, so a tap retries page 1.
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("meinv", "网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object obj) {
                // This currentPage is the parameter captured for this request, not the field, so
                // only a page-1 response replaces the list.
                if (currentPage == 1) {
                    collectBeans.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject((String) obj);
                    // With ret 0 the data array is appended, with ret -2 the user is sent to log
                    // in, and any other ret leaves the list and views unchanged.
                    if (jsonObject.optInt("ret") == 0) {
                        reloadLayout.setVisibility(View.GONE);
                        // getJSONArray throws if data is missing, and the catch below prints the
                        // error; entries parsed before a failure stay in the list.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String id = jsonObject1.optString("id");
                            String title = jsonObject1.optString("title");
                            String poster = jsonObject1.optString("poster");
                            jsonObject1.optString("star");
                            String video_id = jsonObject1.optString("video_id");
                            videoType = jsonObject1.optInt("v_type");
                            int playTimes = jsonObject1.optInt("play_times");

                            CollectBean bean = new CollectBean(id, title, poster, video_id,videoType,playTimes);
                            collectBeans.add(bean);
                        }
                        // An empty result leaves the empty view and the edit button as they were.
                        if (collectBeans.size() != 0) {
                            emptyLayout.setVisibility(View.GONE);
                            editButton.setEnabled(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (jsonObject.optInt("ret") == -2) {
                        ToastUtils2.showLongToast(CollectActivity.this, "请先登录");
                        Intent intent = new Intent(CollectActivity.this, LoginActivity.class);
                        // The login result comes back through onActivityResult, which reloads page
                        // 1 or closes this screen.
                        startActivityForResult(intent, REQUEST_LOGIN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("meinv", "网络出错了");
            }
        });
    }

    /**
     * 请求登录的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code: result code 2 carries login_state,
        // where true reloads page 1 and false finishes; other result codes are ignored.
        switch (resultCode) {
            case 2:
                boolean state = data.getBooleanExtra("login_state", false);
                if (state) {
                    getCollectProcess(1);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Runs on the main thread so the list and adapter are changed from the UI thread; it removes
     * the entry whose title matches the event's clip title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollectList(FavoriteEvent event) {
        int position=findPositionByTitle(event.clipVideo.getTitle());
        if(position>=0){
            collectBeans.remove(position);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Same removal, using the event's message text as the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollectList(FavoriteRemoveEvent event) {
        int position=findPositionByTitle(event.message);
        if(position>=0){
            collectBeans.remove(position);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Linear scan that returns the first index whose title equals the given one, or -1 if none
     * match; with duplicate titles only the first match is removed per event.
     */
    private int findPositionByTitle(String title) {
        int position = -1;
        for(int i = 0; i< collectBeans.size(); i++){
            if(collectBeans.get(i).getTitle().equals(title)){
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(CollectActivity.this);
    }

    private void showDeleteDialog() {
        // Each tap builds a new dialog and view, and the confirm handler keeps a reference to this
        // dialog so it can dismiss it after a successful delete.
        final Dialog dialog = new Dialog(CollectActivity.this,
                R.style.ActionSheetDialogStyle);
        // 填充对话框的布局
        LayoutInflater inflater = LayoutInflater.from(CollectActivity.this);
        View inflate = inflater.inflate(R.layout.popup_dlg_delete, null);
        cancelButton = (TextView) inflate.findViewById(R.id.pop_cancel);
        confirmDeleteButton = (TextView) inflate.findViewById(R.id.pop_del);
        // 初始化控件
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the server ids of the selected rows with commas and cuts the trailing
                // comma, so indexes 0 and 2 with ids '12' and '15' give '12,15'; every selected
                // index must be a valid position in collectBeans.
                StringBuffer buffer = new StringBuffer();
                for (int i : adapter.selectedIndexes) {
                    CollectBean collectBean = collectBeans.get(i);
                    buffer.append(collectBean.getId()).append(",");
                }
                //删除多选记录；
                String ids = buffer.substring(0, buffer.length() - 1);
                TreeMap treeMap = new TreeMap();
                // The delete request sends op 'del' and the id list, with video_id left empty.
                treeMap.put("video_id", "");
                treeMap.put("op", "del");
                treeMap.put("id", ids);
                UserSession userSession = UserSession.getInstance();
                String token = userSession.getAccessToken();
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + (token == null ? "" : token));
                OkHttpHelper.getinstance().post(CollectActivity.this, "https://api.videoservice.example/api/play/favorite", treeMap, headers, new HttpCallback() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils2.showShortToast(CollectActivity.this, e.toString());
                    }

                    @Override
                    public void onSuccess(Response response, Object obj) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) obj);
                            // On success the dialog closes and edit mode ends; delSelIndex is
                            // called before the selection is cleared, and the edit button is
                            // disabled once the adapter has no items.
                            if (jsonObject.optInt("ret") == 0) {
                                LogUtils.d("delete success");
                                dialog.dismiss();
                                editButton.setText("编辑");
                                operationMenu.setVisibility(View.GONE);
                                adapter.delSelIndex();
                                adapter.selectedIndexes.clear();
                                adapter.selectMode = false;
                                adapter.notifyDataSetChanged();
                                if (adapter.items.size() == 0) {
                                    editButton.setEnabled(false);
                                }
                            } else {
                                // On a non-zero ret, or when parsing throws, the dialog stays open
                                // and the server's res_info or the exception text is shown.
                                ToastUtils2.showShortToast(CollectActivity.this, jsonObject.getString("res_info"));
                            }
                        } catch (Exception e) {
                            ToastUtils2.showLongToast(CollectActivity.this, e.toString());
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        ToastUtils2.showShortToast(CollectActivity.this, e.toString());
                    }
                });
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(inflate);
        // 获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体左下方弹出
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        Display d = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // With 40 px offsets on both axes and the width reduced by 80, the dialog has equal 40 px
        // side margins, so on a 1080 px wide display it is 1000 px wide.
        lp.y = 40; // 新位置Y坐标
        lp.x = 40; //新位置X坐标
        lp.width = (int) (d.getWidth()) -   80; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        dialog.show(); // 显示对话框

    }
}
