/*
 * Lists gift history records as rows of sender nickname, gift name with count, and a time string
 * built from the record's creation time. The base adapter calls bindItemData, which casts each
 * item and passes it to bindRecord.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.GiftHis;
import cn.brivarix.live.util.TimeUtils;

public class GiftHisAdapter extends BaseRecyclerAdapter {
    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object itemData, int position) {
        bindRecord((GiftHisHolder) holder, (GiftHis) itemData, position);
    }

    public GiftHisAdapter(Context context) {
        super(context);
    }

    protected void bindRecord(GiftHisHolder holder, GiftHis item, int position) {
        // Null items are skipped, so none of the row's text is set for them.
        if(item != null) {
            holder.nicknameText.setText(item.nickname);
            // Example: gname "Rose" with cnt 3 is shown as "Rose×3".
            holder.giftText.setText(item.gname + "×" + item.cnt);
            holder.timeText.setText(TimeUtils.timeDiff(item.ctime));
        }
    }

    @Override
    public GiftHisHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new GiftHisHolder(inflater.inflate(R.layout.brivarix_item_gift_his, null));
    }

    static class GiftHisHolder extends BaseViewHolder {
        TextView nicknameText;
        TextView giftText;
        TextView timeText;

        public GiftHisHolder(View itemView) {
            super(itemView);
            nicknameText = (TextView) findViewById(R.id.tv_nickname);
            giftText = (TextView) findViewById(R.id.tv_gift_str);
            timeText = (TextView) findViewById(R.id.tv_time);

        }
    }
}
