/*
 * Shows a pull-to-refresh list of recommended apps, each drawn as a poster image that opens an
 * in-app page when tapped. onCreate builds the views and then calls loadApps. loadApps posts a
 * request carrying the session bearer token and show_type=1. When the reply has ret 0, it refills
 * the shared apps list in place and notifies the adapter; otherwise showLoadError turns the
 * loading panel into a tap-to-retry message. The adapter holds the same list object that the
 * activity fills, so that list must be cleared and appended to, never replaced. Pulling down and
 * tapping the loading panel both re-run loadApps.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.ActionActivity;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandAppActivity extends Activity {
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    AppAdapter adapter;
    /**
     * Shared with AppAdapter by reference; onSuccess clears and refills this same instance, so the
     * adapter sees new rows without being rebuilt.
     */
    List<AppItem> apps = new ArrayList<>();
    PullRefreshLayout refreshLayout;
    LinearLayout loadingLayout;
    ProgressBar progressBar;
    TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(RecommandAppActivity.this, Color.BLACK);
        setContentView(R.layout.activity_recommand_app);
        initViews();
        loadApps();
    }

    private void initViews() {
        /* 标题栏 */
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(4);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("推荐APP");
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
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before any data arrives, so the list has zero rows until the
        // first successful load.
        adapter = new AppAdapter(this, apps);
        recyclerView.setAdapter(adapter);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_down);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        // A pull-down re-runs the same load; both the success path and showLoadError stop the
        // refresh spinner, so the gesture can be repeated.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadApps();
            }
        });
        // After showLoadError this panel acts as the retry button; tapping it restores the spinner
        // and loading text before reloading.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                loadApps();
            }
        });
    }

    private void loadApps() {
        UserSession session = UserSession.getInstance();
        HashMap<String, String> headers = new HashMap<String, String>();
        // A missing token is sent as an empty value, so the header becomes "Bearer " with nothing
        // after it rather than the text null.
        String accessToken = session.getAccessToken() == null ? "" : session.getAccessToken();
        headers.put("Authorization", "Bearer " + accessToken);
        // A TreeMap keeps parameters ordered by key; here it holds only the show_type entry.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("show_type", "1");
        OkHttpHelper okHttpHelper = OkHttpHelper.getinstance();
        okHttpHelper.post(RecommandAppActivity.this, "https://api.player.example/api/play/third", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadError();
            }

            @Override
            public void onSuccess(Response response, Object object) {
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    // optInt yields 0 when ret is missing, so a reply without ret is treated as
                    // success; if data is also absent, getJSONArray throws and the catch calls
                    // showLoadError.
                    int ret = jsonObject.optInt("ret");
                    if (ret == 0) {
                        JSONArray result = jsonObject.getJSONArray("data");
                        // Cleared only after the reply is known to be good, so a failed refresh
                        // leaves the previous rows on screen.
                        apps.clear();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject item = result.getJSONObject(i);
                            int showType = item.optInt("show_type");
                            // Entries are filtered again on the client: only show_type 1 becomes a
                            // row. An entry with show_type 2, or with none (optInt gives 0), is
                            // skipped.
                            if (showType == 1) {
                                String url = item.optString("url");
                                String title = item.optString("title");
                                String poster = item.optString("poster");
                                apps.add(new AppItem(title, poster, url));
                            }
                        }
                        // The loading panel is hidden only on this path, so after an error it
                        // stays visible as the retry target.
                        adapter.notifyDataSetChanged();
                        loadingLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    } else {
                        showLoadError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                showLoadError();
            }
        });
    }

    /**
     * Hides only the spinner and leaves the panel visible with a retry prompt, which the panel's
     * click listener acts on. It also stops a pull-to-refresh in progress.
     */
    private void showLoadError() {
        progressBar.setVisibility(View.GONE);
        loadingText.setText("网络出错了\n点击重新加载");
        refreshLayout.setRefreshing(false);
    }

    /**
     * One row: poster is the image URL displayed, and title and url are passed on to
     * ActionActivity when the row is tapped.
     */
    public class AppItem {
        public String title;
        public String poster;
        public String url;

        public AppItem(String title, String poster, String url) {
            this.title = title;
            this.poster = poster;
            this.url = url;
        }
    }

    /**
     * Binds AppItem rows to image-only item views. It reads the activity's own apps list, so
     * notifyDataSetChanged after a reload is enough.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        public List<AppItem> apps;
        private Context context;

        /**
         * The list parameter is raw and is stored by reference, not copied; callers pass the List
         * of AppItem that the activity keeps filling.
         */
        public AppAdapter(Context context, List srcList) {
            super();
            this.context = context;
            this.apps = srcList;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.item_app, viewGroup, false);
            view.setTag(new AppViewHolder(view));
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AppViewHolder viewHolder, int i) {
            AppViewHolder holder = viewHolder;
            holder.update(i);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imageView;

            public AppViewHolder(View view) {
                super(view);
                imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            }

            /**
             * Builds a new Fresco request for the poster at position. Passing the old controller
             * lets a recycled view reuse it. A fresh hierarchy with a FIT_XY-stretched placeholder
             * is set on each bind and shows until the image loads.
             */
            public void update(final int position) {
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(apps.get(position).poster))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController())
                        .setImageRequest(request)
                        .build();
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null)
                                , ScalingUtils.ScaleType.FIT_XY)
                        .build();
                imageView.setHierarchy(hierarchy);
                imageView.setController(controller);
                // The listener captures the position it was bound with and is replaced on every
                // rebind. It opens ActionActivity with that row's url and title as the extras
                // "url" and "title".
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RecommandAppActivity.this, ActionActivity.class);
                        intent.putExtra("url", apps.get(position).url);
                        intent.putExtra("title", apps.get(position).title);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
