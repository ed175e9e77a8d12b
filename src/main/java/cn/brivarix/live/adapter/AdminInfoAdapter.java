/*
 * Shows a list of User entries as swipeable rows, each with an avatar, a nickname and a delete
 * button inside the swipe menu. The base adapter passes each item to bindItemData, which casts it
 * to User and the holder to AdminViewHolder before filling the row. Pressing delete removes
 * nothing here. It passes the bound user and its position to the listener set through
 * setOnDelCallBack, so the caller does the removal.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.StringUtils;

import com.tubb.smrv.SwipeMenuLayout;

public class AdminInfoAdapter extends BaseRecyclerAdapter {

    /**
     * Receives delete presses. It may stay null, and then presses are ignored.
     */
    private OnDelCallListener delCallBack;

    public AdminInfoAdapter(Context context) {
        super(context);
    }

    public void setOnDelCallBack(OnDelCallListener delCallBack) {
        this.delCallBack = delCallBack;
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object obj, int position) {
        bindUserView((AdminViewHolder) holder, (User) obj, position);
    }

    protected void bindUserView(AdminViewHolder holder, final User user, final int position) {
        if (user != null) {
            // The inflated row root must be a SwipeMenuLayout, or this cast fails.
            SwipeMenuLayout view = (SwipeMenuLayout) holder.itemView;
            if (StringUtils.isNotEmpty(user.head)) {
                ImageLoader.get().loadImage(holder.avatarView, user.head, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);
            }
            if (StringUtils.isNotEmpty(user.nickname)) {
                holder.nicknameView.setText(user.nickname);
            }
            // Swipe is enabled and both interpolators are set again on every bind, so a recycled
            // row always gets the same bounce behaviour on open and close.
            view.setSwipeEnable(true);
            view.setOpenInterpolator(new BounceInterpolator());
            view.setCloseInterpolator(new BounceInterpolator());
            // A fresh listener is set on each bind, so the captured user and position belong to
            // the item this row shows now.
            holder.delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delCallBack != null) {
                        delCallBack.onDelCall(user, position);
                    }
                }
            });
        }
    }

    @Override
    public AdminViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        final View convert = inflater.inflate(R.layout.brivarix_item_admin, null);
        return new AdminViewHolder(convert);
    }

    static class AdminViewHolder extends BaseViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        Button delButton;

        public AdminViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) findViewById(R.id.iv_avatar);
            nicknameView = (TextView) findViewById(R.id.tv_nickname);
            delButton = (Button) findViewById(R.id.btn_del);
        }
    }

    public interface OnDelCallListener {
        void onDelCall(User user, int position);
    }
}
