package com.qualelio.vrpdlplayer.modules.video;

import static com.qualelio.vrpdlplayer.Ui.await;
import static com.qualelio.vrpdlplayer.Ui.click;
import static com.qualelio.vrpdlplayer.Ui.next;
import static com.qualelio.vrpdlplayer.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.StandIn;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.video.bean.ItemTagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The old video pages, each hosted by Robolectric (no screen of the app hosts them). */
@RunWith(RobolectricTestRunner.class)
public class OldVideoPagesTest {

    /** Topics from home/topic; a topic opens its detail with its videos. */
    @Test
    public void topicOpensItsVideos() throws Exception {
        SpecialFragment topics = new SpecialFragment();
        FragmentActivity host = StandIn.host(topics);
        ListView list = (ListView) topics.getView().findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("[VR 看世界, 自然奇观]", rows(list, R.id.topic_name).toString());

        list.performItemClick(null, 1, 1);
        SubjectInfoActivity subject = next(host, SubjectInfoActivity.class);
        ListView videos = (ListView) subject.findViewById(R.id.subject_lv);
        await(() -> videos.getAdapter().getCount() == 3);
        // The count of 3 is the introduction row plus two videos. Row 0 is the introduction.
        assertEquals("海底与雪山", ((TextView) ((android.view.ViewGroup) videos.getAdapter().getView(0, null, videos))
                .findViewById(R.id.introduction_tv)).getText().toString());
        assertEquals("[深海鲸歌, 雪山滑翔]", rows(videos, R.id.special_video_title).toString());
    }

    /** One tab per tag; a tag's page lists its videos, and a video opens its detail. */
    @Test
    public void tagPagesListVideos() throws Exception {
        BeautifulFragment tags = new BeautifulFragment();
        Bundle args = new Bundle();
        // The tags go in as a serializable ArrayList, and their order sets the tab order.
        args.putSerializable("tags", new ArrayList<>(Arrays.asList(new ItemTagBean("201", "电影"), new ItemTagBean("203", "动画"))));
        args.putInt("height", 600);
        tags.setArguments(args);
        FragmentActivity host = StandIn.host(tags);
        TabLayout tabs = (TabLayout) tags.getView().findViewById(R.id.tab_bar);
        assertEquals("动画", tabs.getTabAt(1).getText().toString());

        // The video grid exists only after the pager has made the page, and its holders only after
        // layout, so the wait checks all three.
        await(() -> {
            RecyclerView shown = (RecyclerView) tags.getView().findViewById(R.id.video_rv); // once the pager has made the page
            return shown != null && shown.getAdapter().getItemCount() == 6 && shown.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView grid = (RecyclerView) tags.getView().findViewById(R.id.video_rv);
        assertEquals("星际穿越 VR", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.video_name)).getText().toString());
        // The click goes to the image inside the item, and that click starts the detail with
        // "video_id".
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_image));
        assertEquals("7001", shadowOf(host).getNextStartedActivity().getStringExtra("video_id"));
    }

    /** The film page shows. */
    @Test
    public void filmPageShows() throws Exception {
        FilmFragment film = new FilmFragment();
        StandIn.host(film);
        assertNotNull(film.getView());
    }
}
