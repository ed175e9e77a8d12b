/*
 * Lists users asking to connect their mic in a live room. Tapping a row toggles its panel of
 * connect and delete buttons, and lastOperateLayout keeps at most one panel open. One onClick,
 * shared by all holders, dispatches on view id. Delete cancels the request over the network,
 * reports an event, removes the row and tells the listener the uid. Connect shows a toast while
 * BaseLiveActivity.micConnecting is set; otherwise it chooses the user over the network, reports
 * an event and tells the listener.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.liveroom.BaseLiveActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.ConnectMicUser;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class RequestConnectMicAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object item, int position) {
        bindUser((ConnectMicHolder) holder, (ConnectMicUser) item, position);
    }

    public interface OnConnectMicActionListener {
		void choose(long uid);
		void del(long uid);
    }

    /**
     * The panel that is currently open, or null; it is cleared when its holder is rebound for
     * another row.
     */
    private  View lastOperateLayout;
    private  Context context;

    private  ImageLoader imageLoader;

    /**
     * Passed to cancelConnectMic when a request is deleted.
     */
    private  long liveId;
    private  OnConnectMicActionListener listener;


    public RequestConnectMicAdapter(Context context,long liveId,OnConnectMicActionListener listener) {
        super(context);
        this.context = context;
        imageLoader = ImageLoader.get();
        this.listener = listener;
        this.liveId = liveId;
    }

    @Override
    public ConnectMicHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ConnectMicHolder(inflater.inflate(R.layout.brivarix_dialog_broadcast_list_item,null));
    }

    protected void bindUser(ConnectMicHolder holder,ConnectMicUser item,int position){
        // A null item binds nothing, so a recycled view keeps its previous content.
        if (item != null){
            if (StringUtils.isEmpty(item.head)) {
                holder.avatarView.setImageResource(R.drawable.brivarix_bg_gift_loading);
            } else {
                imageLoader.loadImage(holder.avatarView, item.head, R.dimen.brivarix_px_100_w750, R.dimen.brivarix_px_100_w750);
            }
            holder.nameView.setText(item.nickname);
            // The buttons store the bind position, which onClick uses to find the user in the data
            // list.
            holder.connectButton.setTag(position);
            holder.deleteButton.setTag(position);
            // The panel is closed on every bind. If this was the tracked open panel it is
            // forgotten, so hideLastOperateLayout won't hide a view that now shows another user.
            holder.operateLayout.setVisibility(View.GONE);
            if (lastOperateLayout == holder.operateLayout) {
                lastOperateLayout = null;
            }

            // mic_type 0 hides the audio icon; any other value shows it.
            if (item.mic_type == 0){
                holder.audioIcon.setVisibility(View.GONE);
            }else {
                holder.audioIcon.setVisibility(View.VISIBLE);
            }

        }

    }

    class ConnectMicHolder extends  BaseViewHolder {
        CircleImageView avatarView ;
        TextView nameView;
        Button connectButton ;
        Button deleteButton ;
        View operateLayout ;
        View itemLayout;
        View audioIcon;

        public ConnectMicHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
            nameView = (TextView) findViewById(R.id.tv_name);
            connectButton = (Button) findViewById(R.id.btn_connect);
            deleteButton = (Button) findViewById(R.id.btn_del);
            operateLayout = findViewById(R.id.zego_operate_layout);
            itemLayout = findViewById(R.id.connect_mic_list_item_layout);
            audioIcon = findViewById(R.id.iv_mic_audio);

            // The holder is stored in the row's tag so onClick can reach its operate panel.
            itemLayout.setTag(this);
            itemLayout.setOnClickListener(RequestConnectMicAdapter.this);
            connectButton.setOnClickListener(RequestConnectMicAdapter.this);
            deleteButton.setOnClickListener(RequestConnectMicAdapter.this);

        }
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.connect_mic_list_item_layout) {

                final ConnectMicHolder operateHolder = (ConnectMicHolder) view.getTag();
                // True when the tapped panel is hidden and should open.
                boolean percent = operateHolder.operateLayout.getVisibility() == View.VISIBLE? false:true;

                if (percent) {
                    // Closes whichever panel was open before showing this one, so only one stays
                    // open.
                    hideLastOperateLayout();
                    operateHolder.operateLayout.setVisibility(View.VISIBLE);
                    lastOperateLayout = operateHolder.operateLayout;
                }else {
                    operateHolder.operateLayout.setVisibility(View.GONE);
                    lastOperateLayout = null;
                }

        } else if (id == R.id.btn_del) {

                int pos = (Integer) view.getTag();
                // The uid is read before removeData so the listener still gets the removed user's
                // uid.
                long uid = ((ConnectMicUser)getDataList().get(pos)).uid;
                NetWorkWarpper.cancelConnectMic(1,liveId,((ConnectMicUser)getDataList().get(pos)).uid);
                EventReport.onEvent(context,"apply_disable");
                removeData(pos);
                // A full refresh rebinds the remaining rows, so their button tags match the
                // shifted positions.
                notifyDataSetChanged();
                if (listener != null){
					listener.del(uid);
				}

        } else if (id == R.id.btn_connect) {

                int pos2 = (Integer) view.getTag();
                long uid = ((ConnectMicUser)getDataList().get(pos2)).uid;
                // While the static flag is set, only a toast is shown; no network call is made and
                // the listener is not told.
                if (BaseLiveActivity.micConnecting) {
                    ToastUtils.showShort(R.string.brivarix_close_current_connect_mic_first);
                } else {
                    NetWorkWarpper.chooseConnectMicUser(uid);
                    EventReport.onEvent(context,"apply_enable");
                    if (listener != null){
						listener.choose(uid);
					}
                }

        }

    }


    /**
     * Hides the tracked panel but leaves lastOperateLayout set.
     */
    public void hideLastOperateLayout(){
        if (lastOperateLayout != null) {
            lastOperateLayout.setVisibility(View.GONE);
        }
    }

}
