/*
 * Full-width popup that lists the image folders. It is sized to fit 80dp per row, but capped so it
 * fits under the status bar plus a 48dp band. The folder-selected listener is passed through to
 * the inner DirAdapter, which exists only after construction.
 */
package cn.brivarix.live.album;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.FileBean;

import java.util.List;

public class DirPopupWindow extends PopupWindow {
    private int popupWidth;
    private int popupHeight;
    private List<FileBean> dirs;
    private DirAdapter dirAdapter;

    void setListener(DirAdapter.OnDirSelectedListener listener) {
        dirAdapter.setOnDirSelectedListener(listener);
    }

    /**
     * dirs must be assigned before computeSize, which reads its size, and computeSize must run
     * before setWidth and setHeight.
     */
    DirPopupWindow(Context context, List<FileBean> dirs) {
        this.dirs = dirs;
        computeSize(context);
        View popupView = LayoutInflater.from(context)
                .inflate(R.layout.brivarix_layout_dir, null);

        setContentView(popupView);
        setWidth(popupWidth);
        setHeight(popupHeight);

        setFocusable(true);
        setTouchable(true);
        // Focus, outside touches and a background drawable together let a tap outside close the
        // popup; the interceptor also dismisses it on ACTION_OUTSIDE.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        RecyclerView listView = (RecyclerView) popupView.findViewById(R.id.dirs);
        listView.setLayoutManager(new LinearLayoutManager(context));

        dirAdapter = new DirAdapter(context, dirs);
        listView.setAdapter(dirAdapter);
    }

    private void computeSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        popupWidth = dm.widthPixels;

        int statusBarHeight = 0;
        // The status bar height is measured only when the host is ChoosePicActivity; for any other
        // context it stays 0.
        if (context instanceof ChoosePicActivity) {
            Rect frame = new Rect();
            ((ChoosePicActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }

        // Height is 80dp per folder plus 8dp, each rounded with +0.5. For example, at density 2
        // with 3 folders: 160.5*3 + 16.5 = 498 px.
        int calHeight = (int) ((80 * dm.density + 0.5F) * this.dirs.size() + 8 * dm.density + 0.5F);
        // The cap is screen height minus 48dp minus the status bar. For example, 1920 - 96.5 - 50
        // = 1773.5, which truncates to 1773 px.
        if (calHeight > (dm.heightPixels - 48 * dm.density - 0.5F - statusBarHeight)) {
            popupHeight = (int) (dm.heightPixels - 48 * dm.density - 0.5F - statusBarHeight);
        } else {
            popupHeight = calHeight;
        }
    }

}
