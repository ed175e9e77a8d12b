/*
 * Fragment that shows a tab bar over a ViewPager with one BeautiItemFragment page per tag. It
 * reads the tag list and a height from its arguments in onCreateView. initViews must run before
 * setupViewPager, because setupViewPager uses the tabLayout and viewPager it looks up. onResume
 * and onPause report the start and end of the page to the MobclickAgent analytics library.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.adapter.TagPagerAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.CategoryBean;
import com.qualelio.vrpdlplayer.modules.video.bean.ItemTagBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BeautifulFragment extends Fragment
{

    private GridView firstGrid;
    private GridView secondGrid;
    private List<ItemTagBean> tagList;
    private LinearLayout headerLayout;
    private TextView titleText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    public boolean visible;
    public boolean initialized = false;
    private int height;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Fragment[] pages;
    ObjectAnimator indicatorAnimator = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_beautiful, container, false);
        Bundle args = getArguments();
        // Needs arguments containing a "tags" list; if getArguments() returns null this line
        // throws, and if "tags" is absent tagList is null and initViews throws on size().
        tagList = (List<ItemTagBean>) args.getSerializable("tags");
        // Bundle.getInt returns 0 when "height" was not supplied.
        height = args.getInt("height");
        initViews(root);
        setupViewPager();
        return root;

    }

    private void initViews(View root)
    {

        tabLayout = (TabLayout) root.findViewById(R.id.tab_bar);
        // More than three tags makes the bar scrollable; for example, 4 tags scroll, while 3 tags
        // split the bar width evenly in fixed mode.
        if (tagList.size() > 3)
        {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        else
        {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Orange selection indicator, RGB 254, 126, 0.
        tabLayout.setSelectedTabIndicatorColor(Color.rgb(254, 126, 0));
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);

    }

    private void setupViewPager()
    {
        createFragments(tagList);
        // Uses the child fragment manager because the pages are nested inside this fragment, so
        // their lifecycle follows it.
        TagPagerAdapter adapter = new TagPagerAdapter(getChildFragmentManager(),pages);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void createFragments(List<ItemTagBean> tagList)
    {
        // One page per tag, so page i and its tab correspond to tagList index i; an empty list
        // gives no pages.
        pages = new Fragment[tagList.size()];
        for (int i = 0; i < tagList.size(); i++)
        {
            pages[i] = new BeautiItemFragment();
            ItemTagBean tag = tagList.get(i);
            Bundle args = new Bundle();
            args.putSerializable("tag", tag);
            // Each page receives its tag twice: the whole ItemTagBean under "tag", and a
            // Parcelable CategoryBean built from its id and tag name under "tags".
            args.putParcelable("tags", new CategoryBean(tag.getId(), tag.getTagname()));
            pages[i].setArguments(args);
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Must use the same page name as onPageStart in onResume so the two calls pair up.
        MobclickAgent.onPageEnd("BeautifulFragment");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("BeautifulFragment");
    }


}
