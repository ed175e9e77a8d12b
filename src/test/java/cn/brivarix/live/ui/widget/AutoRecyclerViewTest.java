package cn.brivarix.live.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.ui.widget.divider.DividerItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutoRecyclerViewTest {

    private Activity activity;
    private AutoRecyclerView list;
    private RowsAdapter rows;

    /** Plain data adapter that records the positions it is asked to bind. */
    private static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;
        final List<Integer> bound = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 40 px row height keeps every row within the 2000 px list, so all rows get
            // bound.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            // ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new AutoRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        rows = new RowsAdapter();
        rows.count = 3;
        // getAdapter() now returns the list's own adapter, which wraps this one with a refresh
        // header and a load footer.
        list.setAdapter(rows);
    }

    private void layout() {
        // Tall enough that the header, every data row and the footer are all laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    @Test
    public void dataRowsSitBetweenHeaderAndFooterAndFollowDataChanges() {
        // 1 header + 3 data rows + 1 footer.
        assertEquals(1 + 3 + 1, list.getAdapter().getItemCount());

        rows.count = 5;
        // The wrapper must follow changes announced by the data adapter.
        rows.notifyDataSetChanged();
        assertEquals(1 + 5 + 1, list.getAdapter().getItemCount());

        layout();
        // The data adapter is asked for its own positions, not the list's.
        assertEquals(5, rows.bound.size());
        assertEquals(Integer.valueOf(0), rows.bound.get(0));
        assertEquals(Integer.valueOf(4), rows.bound.get(4));
    }

    @Test
    public void dividerSkipsRefreshHeaderAndLoadFooter() {
        GradientDrawable line = new GradientDrawable();
        // 7 px is the divider's height and becomes the expected bottom offset.
        line.setSize(0, 7);
        DividerItemDecoration divider = new DividerItemDecoration(line);
        list.addItemDecoration(divider);
        layout();

        Rect offsets = new Rect();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            divider.getItemOffsets(offsets, child, list, new RecyclerView.State());
            // The header sits at position 0 and the footer at 4. Only data positions 1 to 3 get
            // the divider offset.
            boolean dataRow = position >= 1 && position <= 3;
            assertEquals("position " + position, dataRow ? 7 : 0, offsets.bottom);
        }
    }
}
