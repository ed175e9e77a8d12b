/*
 * Lists viewing-history records loaded with LitePal in a RecyclerView, in the reverse of the order
 * DataSupport.findAll returns, and lets the user select and delete them. onCreate builds the title
 * bar and list, fills historyList (the list the HistoryAdapter was constructed with), then
 * attaches listeners that read the loaded size. Edit mode is state shared with the adapter:
 * adapter.editMode and adapter.selectedIndexes are changed by the title bar's right label, the
 * select-all label, item clicks and the delete dialog. Each of these keeps the bottom menu labels
 * in step with the selection count, and outside edit mode a tap opens the player screen for the
 * record's video type.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.qualelio.vrpdlplayer.modules.hot.adapter.HistoryAdapter;
import com.qualelio.vrpdlplayer.modules.hot.media.HotActivity;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.main.HistoryInfo;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryActivity extends Activity {

    public RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    public  LinearLayout emptyLayout;
    private TitleBar titleBar;
    private LinearLayout opMenu;
    /**
     * Labels in the bottom operation menu (opMenu); their visible text also serves as state, since
     * the select-all handler branches on whether selectAllText reads "取消全选".
     */
    private TextView selectAllText, deleteText;
    public int count;
    public static final int PAGE_SIZE = 2;
    // 当前页数，默认显示第一页
    public int page = 1;
    public HistoryAdapter adapter;
    public List<HistoryInfo> historyList = new ArrayList<>();
    private TextView popCancelText, popDeleteText;
    private TextView rightText;

    /**
     * Order matters: initView creates the adapter and emptyLayout that initData uses, and
     * initEvent enables the edit label from the size initData loaded. requestWindowFeature has to
     * run before setContentView, as Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_history);
        initView();
        initData(page);
        initEvent();
    }


    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.history_titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("历史记录");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.getRightText().setTextColor(Color.BLACK);
        titleBar.getRightText().setText("编辑");

        // Kept in a field because the edit toggle and the delete dialog both use this label's text
        // as the edit-mode flag, switching it between "编辑" and "取消".
        rightText = titleBar.getRightText();

        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading);
        emptyLayout = (LinearLayout) findViewById(R.id.null_ll);

        recyclerView = (RecyclerView) findViewById(R.id.activity_history_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(this, historyList);
        recyclerView.setAdapter(adapter);

        opMenu = (LinearLayout) findViewById(R.id.op_menu);
        selectAllText = (TextView) findViewById(R.id.btn_sel_tv);
        deleteText = (TextView) findViewById(R.id.btn_del_tv);
    }

    /**
     * Loads every HistoryInfo row through DataSupport.findAll and appends the rows to historyList,
     * so it expects that list to start empty; calling it twice would list each record twice.
     */
    public void initData(int page) {
        List<HistoryInfo> tempList = DataSupport.findAll(HistoryInfo.class);
        // Reversing puts the last row findAll returns at the top of the screen: rows A, B, C are
        // shown as C, B, A.
        Collections.reverse(tempList);
        historyList.addAll(tempList);
        // With no rows the empty-state layout stays visible and the adapter is not notified.
        if (historyList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    public void initEvent() {
        // The edit label is only enabled when at least one record is loaded, so edit mode cannot
        // be entered on an empty list.
        if (historyList.size() == 0) {
            rightText.setEnabled(false);
        } else {
            rightText.setEnabled(true);
        }

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is the mode flag: "编辑" means edit mode is off, so a click turns
                // it on; any other text turns it off and resets the selection, the labels and the
                // delete button to their idle state.
                if (rightText.getText().equals("编辑")) {
                    rightText.setText("取消");
                    opMenu.setVisibility(View.VISIBLE);
                    adapter.editMode = true;
                    adapter.notifyDataSetChanged();
                    // Nothing is selected on entry, so delete starts disabled until an item click
                    // or select-all enables it.
                    deleteText.setEnabled(false);
                } else {
                    rightText.setText("编辑");
                    opMenu.setVisibility(View.GONE);
                    selectAllText.setText("全选");
                    deleteText.setTextColor(Color.parseColor("#80000000"));
                    deleteText.setText("删除");
                    deleteText.setEnabled(false);
                    // Clearing the selection on exit means a later entry into edit mode starts
                    // with no items chosen.
                    adapter.selectedIndexes.clear();
                    adapter.editMode = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Called by the adapter for a tapped record. In edit mode it only refreshes the bottom
        // labels from the current size of adapter.selectedIndexes, which it reads but does not
        // change here.
        adapter.setItemClickListener(new HistoryAdapter.ItemClickListener() {
            @Override
            public void gotoInfo(HistoryInfo info) {
                if (adapter.editMode) {
                    // Example with 3 records: 3 selected gives "取消全选" and an enabled "删除(3)"; 1
                    // selected gives "全选" and an enabled "删除(1)"; 0 selected gives "全选" and a
                    // disabled, half-transparent "删除".
                    if (adapter.selectedIndexes.size() == historyList.size()) {
                        selectAllText.setText("取消全选");
                        deleteText.setTextColor(Color.parseColor("#ff900e"));
                        deleteText.setEnabled(true);
                        deleteText.setText("删除("+adapter.selectedIndexes.size()+")");
                    } else {
                        selectAllText.setText("全选");
                        if (adapter.selectedIndexes.size() ==0 ) {
                            deleteText.setText("删除");
                            deleteText.setTextColor(Color.parseColor("#80000000"));
                            deleteText.setEnabled(false);
                        } else {
                            deleteText.setText("删除(" + adapter.selectedIndexes.size() + ")");
                            deleteText.setTextColor(Color.parseColor("#ff900e"));
                            deleteText.setEnabled(true);
                        }

                    }
                } else {
                    // Routing by video type: 1 opens HotActivity with the video id, and 2 opens
                    // VideoDetailActivity with the id, a user id and the poster; any other type
                    // does nothing.
                    if (info.getVideoType() == 1) { // 热播
                        Intent intent = new Intent(HistoryActivity.this, HotActivity.class);
                        intent.putExtra("video_id", info.getVideoId());
                        startActivity(intent);
                    } else if (info.getVideoType() == 2) {
                        Intent intent = new Intent(HistoryActivity.this, VideoDetailActivity.class);
                        intent.putExtra("video_id", info.getVideoId());
                        intent.putExtra("user_id", "2131");
                        intent.putExtra("video_poster", info.getPoster());
                        startActivity(intent);
                    }
                }
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the label text: "取消全选" clears every selection and disables delete,
                // and any other text selects all positions.
                if (selectAllText.getText().equals("取消全选")) {
                    selectAllText.setText("全选");
                    deleteText.setTextColor(Color.parseColor("#80000000"));
                    deleteText.setText("删除");
                    deleteText.setEnabled(false);
                    adapter.selectedIndexes.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    selectAllText.setText("取消全选");
                    deleteText.setEnabled(true);
                    deleteText.setTextColor(Color.parseColor("#ff900e"));

                    // Adds each position from 0 to size-1 that is not already present, so nothing
                    // is added twice; with 4 records and index 2 already chosen it adds 0, 1 and
                    // 3, and the label becomes "删除(4)".
                    for (int i=0; i<historyList.size(); i++) {
                        if (!adapter.selectedIndexes.contains(i)) {
                            adapter.selectedIndexes.add(i);
                        }
                    }

                    deleteText.setText("删除("+adapter.selectedIndexes.size()+")");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        //绑定滚动监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only acts when scrolling stops: if the last visible position is the adapter's
                // last index, page goes up by one. For example, 10 items with position 9 visible
                // move page from 1 to 2.
                if(RecyclerView.SCROLL_STATE_IDLE==newState) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    int lastPositionInScreen = -1;
                    if(lm instanceof LinearLayoutManager){
                        lastPositionInScreen = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                    }
                    //滚动到了最底部
                    if(lastPositionInScreen == recyclerView.getLayoutManager().getItemCount()-1){
                        page ++;
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Builds a bottom-anchored confirmation dialog from popup_dlg_delete; cancel only dismisses
     * it, while confirm deletes the selection and leaves edit mode.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_dlg_delete, null);
        popCancelText = (TextView) view.findViewById(R.id.pop_cancel);
        popDeleteText = (TextView) view.findViewById(R.id.pop_del);
        popCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        popDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rightText.setText("编辑");
                opMenu.setVisibility(View.GONE);
                // delSelIndex runs before the selection is cleared, so the adapter can still read
                // which indexes were chosen.
                adapter.delSelIndex();
                adapter.selectedIndexes.clear();
                adapter.editMode = false;
                adapter.notifyDataSetChanged();
                // When no history remains the edit label is disabled, matching the empty-list rule
                // in initEvent.
                if (adapter.histories.size() == 0) {
                    rightText.setEnabled(false);
                }
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Places the dialog at the bottom-left, offset 40 px from the left and bottom edges, with
        // its width set to the screen width minus 80; on a 1080 px wide display the dialog is 1000
        // px wide, leaving 40 px on each side.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.y = 40;
        p.x = 40;
        p.width = (int) (d.getWidth() - 80);
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        dialog.show();
    }

    /**
     * Umeng statistics calls are paired: onResume starts the session and the "HistoryActivity"
     * page, and onPause ends them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("HistoryActivity");
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("HistoryActivity");
    }
}
