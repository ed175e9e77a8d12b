package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.GiftGroupData;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift count picker shown above the send button: the usual gift counts with their meaning, and
 * a last "other" entry (number 0) that asks the sender to type a count. The list is never taller
 * than the room left above the send button.
 */
public class GiftGroupDialog extends WindowSizedDialog {

    public interface OnGroupChangeListener {
        void onGiftGroupChoosed(GiftGroupData data);
    }

    /**
     * Parallel to DESCS, with the same length. The index becomes groupId. The last entry, number
     * 0, means a count the sender types.
     */
    private static final int[] NUMBERS = {1314, 520, 188, 66, 30, 10, 1, 0};
    private static final String[] DESCS = {"一生一世", "我爱你", "要抱抱", "一切顺利", "想你了", "十全十美", "一心一意", "其他数量"};

    private final int maxHeight;
    private final List<GiftGroupData> groups = new ArrayList<>();
    private OnGroupChangeListener listener;

    public GiftGroupDialog(Context context, int maxHeight) {
        super(context, R.style.brivarix_dialog);
        this.maxHeight = maxHeight;
        for (int i = 0; i < NUMBERS.length; i++) {
            GiftGroupData data = new GiftGroupData();
            data.groupId = i;
            data.number = NUMBERS[i];
            data.desc = DESCS[i];
            groups.add(data);
        }
    }

    public void setGroupOnChangeListener(OnGroupChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> labels = new ArrayList<>();
        for (GiftGroupData data : groups) {
            // A number of 0 shows only its description.
            labels.add(data.number > 0 ? data.number + "  " + data.desc : data.desc);
        }
        ListView listView = new ListView(mContext);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    // Passes the same GiftGroupData instance on every pick of a row.
                    listener.onGiftGroupChoosed(groups.get(position));
                }
            }
        });
        setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int windowWidth() {
        return mContext.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_300_w750);
    }

    @Override
    public int windowHeight() {
        int rowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_80_w750);
        // Example: 8 rows at 80px wanted is 640px. A maxHeight of 500 caps it at 500; a maxHeight
        // of 0 or less never caps it.
        int wanted = rowHeight * groups.size();
        return maxHeight > 0 && wanted > maxHeight ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
