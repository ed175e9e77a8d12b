/*
 * Shows preset chat phrases as swipeable pages. loadFixedContent fetches the phrases, and
 * layoutTexts measures each one's pixel width off the main thread. fillBeans packs the measured
 * phrases into FixedBean containers sized to the screen width, and setupPages splits those
 * containers four to a FixedItemFragment behind a ViewPager whose tabs come from tabLayout. The
 * inflated view is cached, and the fetch runs only while no pages exist, so recreating the view
 * keeps the existing pager.
 */
package cn.brivarix.live.fragment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.FixedMessageAdapter;
import cn.brivarix.live.bean.FixedBean;
import cn.brivarix.live.bean.FixedMessageBean;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.FixedContentResp;
import cn.brivarix.live.bean.resp.FixedMessageResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 固定文字
 */
public class LiveFixedChatTextFragment extends LiveBaseFixFragment {
    /**
     * Inflated once and returned by every later onCreateView, so the pager and its adapter survive
     * view recreation.
     */
    private View contentView;
    private ViewPager viewPager;
    private FixedMessageAdapter adapter;
    private TabLayout tabLayout;
    /**
     * Pages built by setupPages; while this list is empty, onActivityCreated starts the fetch.
     */
    private List<FixedItemFragment> fragments = new ArrayList<>();
    /**
     * The latest packed containers, replaced wholesale on each setupPages call.
     */
    private List<FixedBean> fixedBeans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.brivarix_liveroom_emoji_fragment, null);
            findViews();
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the network call when pages already exist, as happens when the cached view is
        // handed back again.
        if (fragments == null || fragments.size() <= 0) {
            loadFixedContent();
        }
    }

    private void findViews() {
        viewPager = (ViewPager) contentView.findViewById(R.id.brivarix_pager_fixed_message);
        tabLayout = (TabLayout) contentView.findViewById(R.id.brivarix_fixed_msg_indicator);
    }


    private void loadFixedContent() {
        NetWorkWarpper.getFixedContent(new HttpHandler<FixedMessageResp>() {
            @Override
            public void onSuccess(ServerTip tips, FixedMessageResp response) {
                // A null body or a null texts list shows a parse-error toast and leaves the pager
                // as it was; a failure only runs the base handler.
                if (response == null || response.texts == null) {
                    ToastUtils.showShort(R.string.brivarix_parser_error);
                    return;
                }

                layoutTexts(response);
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
            }
        });
    }

    private void layoutTexts(final FixedMessageResp fixedResp) {
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, FixedBean, List<FixedBean>>() {
            @Override
            protected List<FixedBean> doInBackground(Void... params) {
                // Each phrase is measured with a 15sp Paint, and its stored width is the bounds
                // width plus 20, so a phrase measuring 100 px is recorded as 120. Null or empty
                // contents are skipped.
                Paint paint = new Paint();
                paint.setTextSize(DensityUtil.sp2px(15));
                Rect bounds = new Rect();
                final List<FixedMessageBean> beans = new ArrayList<>();
                for (FixedContentResp c : fixedResp.texts) {
                    String content = c.content;
                    if (!TextUtils.isEmpty(content)) {
                        paint.getTextBounds(content, 0, content.length(), bounds);
                        int width = bounds.right - bounds.left;
                        beans.add(new FixedMessageBean(content, width + 20));
                    }
                }

                // MainApplication.mScreenWidth is read here, on the worker thread, as the width
                // budget for every container.
                final List<FixedBean> fixedBeanList = new ArrayList<>();
                final int screenWidth = MainApplication.mScreenWidth;
                fillBeans(screenWidth, fixedBeanList, beans);
                return fixedBeanList;
            }

            @Override
            protected void onPostExecute(List<FixedBean> fixedBeans) {
                // onPostExecute runs on the main thread, so setupPages can touch the views.
                setupPages(fixedBeans);
            }
        });
    }

    /**
     * Builds one container per call and recurses on what remains. Each message the container's
     * addItem accepts is removed from beans, rejected ones stay for a later container, and the
     * loop stops early once hasSpace reports no room. The recursion ends when beans is empty, so
     * an empty input adds nothing.
     */
    private void fillBeans(int screenWidth, List<FixedBean> fixedBeanList, List<FixedMessageBean> beans) {
        if (beans.size() == 0) return;
        FixedBean fixedBean = new FixedBean(screenWidth, 20, 20);
        Iterator<FixedMessageBean> it = beans.iterator();
        while (it.hasNext()) {
            FixedMessageBean fixMsg = it.next();
            if (!fixedBean.hasSpace()) {
                break;
            }
            if (fixedBean.addItem(fixMsg)) {
                it.remove();
            }
        }
        fixedBean.test();
        fixedBeanList.add(fixedBean);
        fillBeans(screenWidth, fixedBeanList, beans);
    }

    private void setupPages(List<FixedBean> fBeans) {
        // Clears the previous pages so a second result does not append after the old ones.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        fixedBeans = fBeans;
        FixedItemFragment fragment = null;
        int tabHeight = tabLayout.getMeasuredHeight();
        // Each page gets the panel height minus the tab strip's measured height and another 50 px.
        int height = getPageHeight() - tabHeight - 50;
        // Four containers per page, with a shorter last page. For example, 10 containers give
        // pageCount 2 and remainCount 2, so the pages hold indices 0–3, 4–7 and 8–9. Each subList
        // view is copied into a new ArrayList before it is handed over.
        int pageCount = fixedBeans.size() / 4;
        int remainCount = fixedBeans.size() % 4;
        for (int i = 0; i < pageCount; i++) {
            ArrayList<FixedBean> perBeans = new ArrayList<>(fixedBeans.subList(i * 4, (i + 1) * 4));
            fragment = FixedItemFragment.newInstance(perBeans, height);
            fragments.add(fragment);
        }

        if (remainCount > 0) {
            ArrayList<FixedBean> remainBeans = new ArrayList<>(fixedBeans.subList(pageCount * 4, pageCount * 4 + remainCount));
            fragment = FixedItemFragment.newInstance(remainBeans, height);
            fragments.add(fragment);
        }
        adapter = new FixedMessageAdapter(getChildFragmentManager());
        adapter.setPages(fragments);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        // Builds one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Uses the saved "FIXED_HEIGHT" only when it is above 200, otherwise DEFAULT_HEIGHT, then
     * subtracts titleHeight. With 600 saved and titleHeight 80, the result is 520.
     */
    private int getPageHeight() {
        int height = DEFAULT_HEIGHT;
        int h = SPConfigUtil.loadIntValue("FIXED_HEIGHT");
        if (h > 200) {
            height = h;
        }
        return height - titleHeight;
    }
}
