/*
 * Shows Fan avatars in a row that holds at least three entries. setDataList pads short lists with
 * blank Fan objects, and binding shows an empty overlay on any entry whose uid is 0. For the local
 * user, the saved avatar path replaces the server head when one exists.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.Fan;
import cn.brivarix.live.util.AvatarUtils;

import java.util.List;

public class BangAvatarAdapter extends BaseRecyclerAdapter {

    public BangAvatarAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object obj, int position) {
        bindFanView((BangAvatarViewHolder) holder, (Fan) obj, position);
    }

    protected void bindFanView(BangAvatarViewHolder holder, Fan fan, int position) {
        final Fan user = fan;
        if (user != null) {
            String localAvatar = AvatarUtils.getLocalAvatar();
            boolean isLocalAvatar = (user.isLocal() && !TextUtils.isEmpty(localAvatar));
            String path = isLocalAvatar ? localAvatar : user.head;
            // Unlike AvatarAdapter, this loads even when path is empty and applies no default
            // avatar itself.
            getImageLoader().loadAvatar(holder.avatarView, path, R.dimen.brivarix_px_88_w750, R.dimen.brivarix_px_88_w750);

            // Entries with uid 0 show the empty overlay on top of the avatar.
            if (user.uid == 0) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BangAvatarViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new BangAvatarViewHolder(inflater.inflate(R.layout.brivarix_item_bang_avater, null));
    }

    @Override
    public void setDataList(List dataList) {
        // A null list is ignored and the previous data stays.
        if (null != dataList) {
            int size = dataList.size();
            // pad the list with empty placeholders up to three entries
            for (int index = 0; index < (3 - size); index++) {
                // Example: one fan gets two blanks added, giving three rows, while four fans add
                // none because 3 - 4 is negative. The blanks go into the caller's own list.
                dataList.add(new Fan());
            }
            super.setDataList(dataList);
        }
    }

    public static class BangAvatarViewHolder extends BaseViewHolder {
        ImageView avatarView;
        View emptyView;

        public BangAvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) findViewById(R.id.iv_avatar);
            emptyView = findViewById(R.id.view_empty);
        }
    }

}
