/*
 * Search entry screen: it shows a suggested hint, hot keywords fetched from the server and a
 * locally stored search history, and it launches SearchResultActivity for a keyword that is tapped
 * or typed. onCreate binds the views and attaches the two tag adapters to the lists historyList
 * and hotKeywords. It then requests the hint, installs the listeners and calls refreshSearchViews,
 * which fetches hot keywords and reloads history. History lives in SharedPreferences
 * "search_history" under key "history" as one comma-separated string, and a fixed placeholder text
 * stands for no history. After each change, the list is refilled in place and its adapter is
 * notified so the tags redraw.
 */
package com.qualelio.vrpdlplayer.modules.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hhl.library.FlowTagLayout;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.adapter.HotTagAdapter;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.search.adapter.StringAdapter;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索activity
 */
public class SearchActivity extends Activity {
    /**
     * Request code passed to startActivityForResult; onActivityResult does not check it and
     * refreshes history on any result.
     */
    public static final int REQUEST_CODE = 1;
    HotTagAdapter hotAdapter;
    private TitleBar titleBar;
    private LinearLayout downLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    private EditText searchEdit;
    private RelativeLayout historyTitleLayout;
    private TextView clearButton;
    private LinearLayout historyLayout;
    private FlowTagLayout historyTagLayout;
    private FlowTagLayout hotTagLayout;
    private LinearLayout hotLayout;
    private String keyword;
    private int page = 1;
    private StringAdapter suggestAdapter;
    private GridView hotGridView;
    private GridView resultGridView;
    private TagAdapter hotTagAdapter;
    private TagAdapter historyTagAdapter;
    /**
     * Backing list of hotTagAdapter; loadHotSearch adds to this same instance so the adapter sees
     * the new items.
     */
    private List<String> hotKeywords = new ArrayList<>();
    /**
     * Backing list of historyTagAdapter, filled newest first by getHistoryData; it is changed in
     * place rather than replaced so the adapter keeps seeing it.
     */
    List<String> historyList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(SearchActivity.this, Color.BLACK);
        setContentView(R.layout.activity_search);
        initViews();
        loadSearchTips();
        setListeners();
        refreshSearchViews();
    }

    private void initViews() {
        initTitleBar();
        downLayout = (LinearLayout) findViewById(R.id.ll_down);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading);
        searchEdit = (EditText) findViewById(R.id.editView);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyTitleLayout = (RelativeLayout) findViewById(R.id.title_history_ll);
        clearButton = (TextView) findViewById(R.id.clear);


        historyTagLayout = (FlowTagLayout) findViewById(R.id.search_history_gridview);
        historyTagAdapter = new TagAdapter<>(this, historyList);
        historyTagLayout.setAdapter(historyTagAdapter);

        hotLayout = (LinearLayout) findViewById(R.id.ll_hot);
        hotTagLayout = (FlowTagLayout) findViewById(R.id.search_hot_gridview);
        hotTagAdapter = new TagAdapter<>(this, hotKeywords);
        hotTagLayout.setAdapter(hotTagAdapter);


    }

    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.search_titlebar);
        titleBar.display(6);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("搜索");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard, using the pressed view's window token, before
                // finishing.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                finish();
            }
        });
    }

    protected void refreshSearchViews() {
        // keyword is null until a search is made, which leaves the box empty; on a retry it
        // restores the last searched keyword.
        searchEdit.setText(keyword);
        // The hot-keyword request is asynchronous, so the history part below is filled before the
        // hot tags arrive.
        loadHotSearch();
        getHistoryData();
        // The history block is shown only when at least one stored entry exists; the same check is
        // repeated after clearing and after returning from results.
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);

        } else {
            historyLayout.setVisibility(View.GONE);
        }
        historyTagAdapter.notifyDataSetChanged();
    }

    /*
        搜索tips
     */
    private void loadSearchTips() {
        UserSession session = UserSession.getInstance();
        HashMap<String, String> header = new HashMap<>();
        // A missing access token still sends the header, as "Bearer " with nothing after it.
        header.put("Authorization", "Bearer " + (session.getAccessToken() == null ? "" : session.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.videoapp.example/api/play/searchtips", null, header, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                Log.e("meinv", "网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object resp) {
                try {
                    JSONObject object = new JSONObject((String) resp);
                    int code = object.optInt("ret");
                    // Only ret 0 counts as success, and the hint becomes data.keyword; any other
                    // code leaves the hint unchanged.
                    if (code == 0) {
                        JSONObject dataObj = object.getJSONObject("data");
                        String keywords = dataObj.optString("keyword");
                        searchEdit.setHint(keywords);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                progressBar.setVisibility(View.GONE);
                // The retry text refers to downLayout, whose click handler runs refreshSearchViews
                // again.
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("meinv", "网络出错了");
            }

        });

    }

    protected void setListeners() {
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the spinner again and reloads hot keywords and history; the hint
                // request is not repeated.
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                refreshSearchViews();
            }
        });

        hotTagAdapter.setItemCheckListener(new TagAdapter.TagClickListener() {
            @Override
            public void gotoInfo(String keyword) {
                searchEdit.setText(keyword);
                page = 1;
                SearchActivity.this.keyword = keyword;
                saveSearchHistory();
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("search_string", SearchActivity.this.keyword);
                intent.putExtra("page", 1);
                // Started for a result so that onActivityResult reloads history when the user
                // comes back.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });


        //历史记录中的
        historyTagAdapter.setItemCheckListener(new TagAdapter.TagClickListener() {
            @Override
            public void gotoInfo(String keyword) {
                searchEdit.setText(keyword);
                page = 1;
                SearchActivity.this.keyword = keyword;
                saveSearchHistory();
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("search_string", SearchActivity.this.keyword);
                intent.putExtra("page", 1);
                // Started without a result request, so onActivityResult is not called when the
                // user returns from this search.
                startActivity(intent);
            }
        });

        //清除历史记录
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the placeholder back to storage, then empties the list here, because
                // getHistoryData leaves the list untouched when it reads the placeholder.
                cleanHistory();
                historyList.clear();
                getHistoryData();
                if (historyList.size() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
                historyTagAdapter.notifyDataSetChanged();
            }
        });
        //显示删除图标
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                // Any text change shows the search icon on the left and a cancel icon on the
                // right. setBounds is needed because setCompoundDrawables draws each drawable at
                // its own bounds.
                Drawable rightDrawable = getResources().getDrawable(R.mipmap.search_btn);
                Drawable rightDrawable1 = getResources().getDrawable(R.mipmap.cancel_image);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                rightDrawable1.setBounds(0, 0, rightDrawable1.getMinimumWidth(), rightDrawable1.getMinimumHeight());
                searchEdit.setCompoundDrawables(rightDrawable, null, rightDrawable1, null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the box becomes empty the right icon is dropped, which also turns off the
                // clear-tap check in the touch listener.
                if (TextUtils.isEmpty(searchEdit.getText())) {
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.search_btn);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    searchEdit.setCompoundDrawables(rightDrawable, null, null, null);
                }
            }
        });


        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right drawable, the cancel icon.
                Drawable drawable = searchEdit.getCompoundDrawables()[2];
                if (drawable == null) {
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // A touch release counts as a clear tap when it lands in the icon strip at
                        // the right edge. For example, with width 600, right padding 20 and icon
                        // width 40, any x above 540 counts.
                        if (motionEvent.getX() > searchEdit.getWidth() - searchEdit.getPaddingRight()
                                - drawable.getIntrinsicWidth()) {
                            searchEdit.setText("");
                            if (historyList.size() > 0) {
                                historyLayout.setVisibility(View.VISIBLE);
                                clearButton.setVisibility(View.VISIBLE);
                            } else {

                                historyLayout.setVisibility(View.GONE);
                            }
                            hotLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Returning false lets the EditText still handle the touch, such as placing the
                // cursor.
                return false;
            }
        });

        //监听enter键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {


                // Accepts the keyboard's search, send and done actions, or a hardware Enter
                // counted on key down only, so the matching key up does not start a second search.
                if (actionId ==  EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                        && KeyEvent.ACTION_DOWN == keyEvent.getAction()))
                {
                    long curTime = Calendar.getInstance().getTimeInMillis();
                    //避免用户进行重复点击操作,只能在click_interval时间只能点击一次
                    if (curTime - lastClickTime > SearchActivity.CLICK_INTERVAL) {
                        lastClickTime = curTime;
                        // Whitespace-only input is rejected with a toast; accepted text is saved
                        // and sent untrimmed.
                        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                            historyList.clear();
                            // The list is cleared here, and onActivityResult refills it from
                            // storage when the user returns.
                            saveSearchHistory();
                            keyword = searchEdit.getText().toString();
                            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                            intent.putExtra("search_string", keyword);
                            intent.putExtra("page", 1);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {

                            ToastUtils2.showLongToast(SearchActivity.this, "搜索内容不能为空");
                        }

                    }

                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * Minimum gap in milliseconds between accepted keyboard submissions.
     */
    public static final int  CLICK_INTERVAL = 2000;//2s

    public long lastClickTime = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // History is reloaded on every return, whatever the result code, since a search may have
        // added an entry.
        getHistoryData();
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        historyTagAdapter.notifyDataSetChanged();
    }

    public void getHistoryData() {
        SharedPreferences mysp = getSharedPreferences("search_history", Context.MODE_PRIVATE);

        // The placeholder default means nothing has been saved yet; cleanHistory writes the same
        // value back.
        String history = mysp.getString("history", "暂时没有搜索记录");
        String[] temp = history.split(",");
        if (!temp[0].equals("暂时没有搜索记录")) {
            historyList.clear();
            // Storage keeps the oldest entry first, so reading backwards lists the newest first:
            // "a,b,c" gives c, b, a.
            for (int i = temp.length - 1; i >= 0; i--) {
                historyList.add(temp[i]);

            }
        }

    }

    //判断搜索内容是否已经存在
    public boolean compareEquals(String str) {
        //获得历史记录,遍历判断str是否存在

        SharedPreferences mysp = getSharedPreferences("search_history", Context.MODE_PRIVATE);

        String history = mysp.getString("history", "暂时没有搜索记录");


        String[] temp = history.split(",");

        boolean result = false;

        for (int i = 0; i < temp.length; i++) {

            // Exact, case-sensitive match against each comma-separated entry; when no history
            // exists the only entry is the placeholder, so ordinary text is not found.
            if (temp[i].equals(str)) {

                result = true;

            }

        }

        return result;

    }

    private void loadHotSearch() {

        TreeMap<String, String> params = new TreeMap<>();
        // The parameters op=rec and page=1 request the first page of hot keywords.
        params.put("op", "rec");
        params.put("page", "1");
        UserSession session = UserSession.getInstance();
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + (session.getAccessToken() == null ? "" : session.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.videoapp.example/api/play/search", params, header, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
            }

            @Override
            public void onSuccess(Response response, Object resp) {
                try {
                    JSONObject object = new JSONObject((String) resp);
                    int code = object.optInt("ret");
                    if (code == 0) {
                        // Success hides the loading and retry layout.
                        downLayout.setVisibility(View.GONE);
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            obj.optString("type");
                            String keyword = obj.optString("kw");
                            // Each keyword is added to the existing list; nothing clears the list
                            // first.
                            hotKeywords.add(keyword);

                        }
                        // The hot section is made visible only here, once at least one keyword has
                        // arrived.
                        if (hotKeywords.size() > 0) {
                            hotLayout.setVisibility(View.VISIBLE);
                        }

                        hotTagAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
            }

        });


    }


    public void saveSearchHistory() {
        // The entry saved is the text box content, so callers must fill the box before calling.
        String text = searchEdit.getText().toString();

        SharedPreferences mySharePreferences =
                getSharedPreferences("search_history", Context.MODE_PRIVATE);
        //取出字符串
        String history = mySharePreferences.getString("history", "暂时没有搜索记录");

        // The first save replaces the placeholder outright; editor.clear() also removes any other
        // keys in this preferences file.
        if (history.equals("暂时没有搜索记录")) {
            SharedPreferences sharedPreferences = getSharedPreferences("search_history", Context.MODE_PRIVATE);
            //实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.putString("history", text);
            //提交
            editor.commit();


        } else {

            // Later saves append ",text" only when the text is not stored yet. For example, "a,b"
            // plus "c" becomes "a,b,c", while saving "a" again changes nothing and keeps its old
            // position.
            if (!(compareEquals(text))) {
                StringBuilder tbuf = new StringBuilder(history).append("," + text);
                SharedPreferences.Editor history1 =
                        mySharePreferences.edit();
                // commit writes synchronously, so a getHistoryData call right after sees the new
                // value.
                history1.putString("history", tbuf.toString());
                //提交
                history1.commit();
            }
        }
    }

    public void cleanHistory() {

        SharedPreferences sharedPreferences = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //用putString的方法保存数据
        editor.clear();
        // Stores the placeholder instead of removing the key, so the readers treat it as empty
        // history.
        editor.putString("history", "暂时没有搜索记录");
        //提交
        editor.commit();
    }
}
