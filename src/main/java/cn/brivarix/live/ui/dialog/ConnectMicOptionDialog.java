/*
 * Bottom dialog that lists string options in a RecyclerView, with a separate negative button below
 * the list. The content view is inflated and wired in the constructor, before onCreate, so
 * setItems, setNegativeButton and the other setters can be called right after construction.
 * onCreate only attaches that prebuilt view. Tapping an item dismisses the dialog and reports the
 * item's position to a DialogInterface.OnClickListener. By default the negative button just
 * dismisses, unless its listener is replaced.
 */
package cn.brivarix.live.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.BottomListAdapter;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.ui.dialog.base.WindowSizedDialog;
import cn.brivarix.live.ui.widget.divider.DividerItemDecoration;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.DividerUtils;

import java.util.Arrays;

public class ConnectMicOptionDialog extends WindowSizedDialog {

    private View contentView;
    private Context context;
    /**
     * Thickness of the list dividers: 0.5 dp converted to pixels through DensityUtil.dip2px.
     */
    public final int dividerHeight;
    private RecyclerView recyclerView;
    private BottomListAdapter adapter;
    private Button negativeButton;
    private View divider;

    public ConnectMicOptionDialog(Context context) {
        this(context, R.style.brivarix_DialogStyleBottom);
    }

    /**
     * The views are built here rather than in onCreate, which is what lets callers configure items
     * and buttons before calling show.
     */
    public ConnectMicOptionDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        dividerHeight = DensityUtil.dip2px(this.context, 0.5f);
        contentView = LayoutInflater.from(this.context).inflate(R.layout.brivarix_dialog_list_bottom, null);
        initViews();
        initListeners();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(contentView);
    }
    
    @Override
    public int windowWidth() {
    	return MainApplication.mScreenWidth;
    }

    void initViews() {
    	divider = contentView.findViewById(R.id.linedivider);
    	negativeButton = (Button) contentView.findViewById(R.id.btn_negative);
        negativeButton.setText("取消");

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each divider is a drawable of width 0 and height dividerHeight, in the brivarix_black_10
        // color.
        recyclerView.addItemDecoration(new DividerItemDecoration(DividerUtils.getDrawable(0, dividerHeight, context.getResources().getColor(R.color.brivarix_black_10))));

        adapter = new BottomListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    void initListeners() {
    	negativeButton.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
                 ConnectMicOptionDialog.this.dismiss();
             }
         });
    }
    
    public void setNegativeButton(String text) {
    	negativeButton.setText(text);
    }
    
    /**
     * Replaces the default dismissing listener, so the given listener must close the dialog itself
     * if it should close.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
    	negativeButton.setText(text);
    	negativeButton.setOnClickListener(listener);
    }

    /**
     * Also hides the divider view above the button so no stray line is left. Any exception is
     * printed and then ignored.
     */
    public void hideNegativeButton() {
    	 try {
	         divider.setVisibility(View.GONE);
	         negativeButton.setVisibility(View.GONE);
         } catch (Exception e) {
	         e.printStackTrace();
         }
    }
    
    public void setTranslateBg() {
    	if (contentView != null) {
    		contentView.setBackgroundColor(context.getResources().getColor(R.color.brivarix_transparent));
        }
    }
    
    @Override
    public void setTitle(int resId) {
        // Resolves the resource through the dialog's context and passes the text on to the
        // CharSequence overload.
        setTitle(context.getText(resId));
    }
    
    public void setItems(int resId, final DialogInterface.OnClickListener listener) {
    	setItems(context.getResources().getStringArray(resId), listener);
    }
    
    /**
     * Replaces the adapter's whole list and redraws it. Each call sets a new item-click listener,
     * so only the listener from the last call is used. With a null listener, item taps do nothing,
     * and the dialog does not dismiss either.
     */
    public void setItems(String[] items, final DialogInterface.OnClickListener listener) {
    	adapter.setDataList(Arrays.asList(items));
    	adapter.notifyDataSetChanged();

        if (recyclerView != null) {
        	adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // Dismisses before calling the listener, so the callback sees a dialog
                        // that is already closing.
                        ConnectMicOptionDialog.this.dismiss();
                        listener.onClick(ConnectMicOptionDialog.this, position);
                    }
                }
            });
        }
    }
}
