/*
 * Binds a list of ClipVideoBean items into RecyclerView rows inflated from R.layout.item_video.
 * Each row shows the title, duration, like and comment counts, the uploader's name and avatar, and
 * a screen-wide poster loaded through Fresco. The adapter holds the list and context that every
 * row uses. VideoViewHolder.update reads its item by position and wires click handlers. Some
 * handlers pass the click to listeners the host registers with setClickZan, setClick and
 * setClickCloseAd; others open HotActivity or UploaderActivity with the bean as a Parcelable
 * extra. Handlers read the listener fields when clicked, so a listener set after binding still
 * takes effect.
 */
package com.qualelio.vrpdlplayer.modules.hot.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.util.ResUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.UploaderActivity;
import com.qualelio.vrpdlplayer.modules.hot.event.StopVideoEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.event.LoadingStateEvent;
import com.qualelio.vrpdlplayer.modules.video.bean.ClipVideoBean;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.DraweeHierarchies;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

public class ClipVideoAdapter extends RecyclerView.Adapter<ClipVideoAdapter.VideoViewHolder> {

    /**
     * Kept by reference rather than copied. getItemCount and every bind read it directly, so a
     * caller that changes the list must notify the adapter.
     */
    private List<ClipVideoBean> clipVideos;
    /**
     * Used to read resources, measure the screen and call startActivity for the row's navigation
     * clicks.
     */
    private Context context;
    /**
     * Listener fields stay null until their setters run, and each handler checks for null before
     * calling one.
     */
    private ZanClickListener zanListener;
    private ItemClickListener itemClickListener;
    private CloseAdListener closeAdListener;

    /**
     * Forwards a click to onDebouncedClick only when more than DEBOUNCE_INTERVAL milliseconds have
     * passed since the last click it accepted.
     */
    public abstract class DebouncedClickListener implements View.OnClickListener {

        /**
         * Starts at 0, so the first click always passes, because the current epoch time is far
         * above 300 ms.
         */
        private long lastClickTime = 0;
        public static final int DEBOUNCE_INTERVAL = 300;

        @Override
        public void onClick(View v){
            long current = Calendar.getInstance().getTimeInMillis();
            Log.d("VideoAdapter", "current = "+current);
            LogUtils.d(current);
            // Strictly greater, so a gap of exactly 300 ms is dropped. Example: clicks at t=1000,
            // 1200 and 1400 ms forward the first and third. The second gives 1200-1000=200, which
            // is dropped; the third gives 1400-1000=400, which passes. lastClickTime moves only on
            // accepted clicks.
            if (current - lastClickTime > DEBOUNCE_INTERVAL) {
                lastClickTime = current;
                onDebouncedClick(v);
            }
        }

        protected abstract void onDebouncedClick(View v);

    }

    /**
     * Listeners are not set here; until their setters run, taps that need them do nothing.
     */
    public ClipVideoAdapter(Context context, List<ClipVideoBean> clipVideos){

        this.context = context;
        this.clipVideos = clipVideos;

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        // The holder stored as the view's tag is a separate instance from the one returned on the
        // next line, though both wrap the same view.
        view.setTag(new VideoViewHolder(view));
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // All per-row work happens in update, which also replaces every click handler on reuse.
        holder.update(position);

    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the list must not be null.
        return clipVideos.size();
    }

    /**
     * Looks up the row's child views once per inflation. update then rebinds them, and registers
     * fresh click handlers, each time RecyclerView reuses the row for another position.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder{

        private FrameLayout videoLayout;
        private RelativeLayout showView;
        private TextView titleText;
        private SimpleDraweeView bgImage;
        private TextView durationText;
        private RelativeLayout msgLayout;

        private ViewGroup adsContainer;

        private LinearLayout zanLayout;
        public ImageView zanIcon;
        private TextView zanNumText;
        private TextView commentNumText;
        private LinearLayout commentLayout;

        private SimpleDraweeView avatarImage;
        private TextView userNameText;
        private LinearLayout uploadLayout;

        private ImageView closeAdIcon;

        /**
         * Set by update. The click handlers capture update's parameter, not this field.
         */
        private int position;

        public VideoViewHolder(View itemView) {
            super(itemView);

            videoLayout = (FrameLayout) itemView.findViewById(R.id.layout_video);
            showView = (RelativeLayout) itemView.findViewById(R.id.showview);
            titleText = (TextView) itemView.findViewById(R.id.video_title);
            bgImage = (SimpleDraweeView) itemView.findViewById(R.id.image_bg);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
            msgLayout = (RelativeLayout) itemView.findViewById(R.id.msg_layout);

            commentLayout = (LinearLayout) itemView.findViewById(R.id.af_layout_comment);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.af_layout_zan);
            zanIcon = (ImageView) itemView.findViewById(R.id.af_img_feeds_zan);
            zanNumText = (TextView) itemView.findViewById(R.id.af_tv_feeds_zan_num);
            commentNumText = (TextView) itemView.findViewById(R.id.af_tv_feeds_comment_num);

            adsContainer = (ViewGroup) itemView.findViewById(R.id.container);
            closeAdIcon = (ImageView) itemView.findViewById(R.id.real_close_ad);

            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.img_user);
            userNameText = (TextView) itemView.findViewById(R.id.user_name);
            uploadLayout = (LinearLayout) itemView.findViewById(R.id.ll_upload);


        }

        public void update(int position){
            this.position = position;

            titleText.setText(clipVideos.get(position).getTitle());
            // Posted on every bind, so subscribers get one LoadingStateEvent(true) per row shown,
            // including each scroll-back.
            EventBus.getDefault().post(new LoadingStateEvent(true));
            durationText.setText(InputMethodUtils.timeParse(clipVideos.get(position).getDuration()));
            zanNumText.setText(clipVideos.get(position).getLikeNum());
            commentNumText.setText(clipVideos.get(position).getCommentNum());

            userNameText.setText(clipVideos.get(position).getUploader_name());
            // The circular hierarchy is set before the URI, so the image_null placeholder shows
            // while the avatar loads.
            avatarImage.setHierarchy(DraweeHierarchies.createCircleImage(ResUtils.getResources(), R.mipmap.image_null));
            avatarImage.setImageURI(Uri.parse(clipVideos.get(position).getUploader_poster()));

            Uri uri = Uri.parse(clipVideos.get(position).getPoster());
            // Only the x component (screen width) is used.
            int screenWidth = DensityUtils.getScreenWidthAndHeight(context).x;
            ViewGroup.LayoutParams params = bgImage.getLayoutParams();
            // Forces the poster to the full screen width and the parent's height, whatever the
            // layout file declares.
            params.width = screenWidth;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bgImage.setLayoutParams(params);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            // Passing the row's current controller lets Fresco reuse it when the recycled row gets
            // a new image request.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(bgImage.getController())
                    .setImageRequest(request)
                    .build();
            // A new hierarchy is built on each bind, with the image_null placeholder stretched by
            // FIT_XY to fill the poster view.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY)
                    .build();
            // The hierarchy is set before the controller so the controller attaches to the new
            // hierarchy.
            bgImage.setHierarchy(hierarchy);
            bgImage.setController(controller);
            showView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                    Log.d("VideoAdapter","onClick: "+view.getVisibility());
                    // Hides the cover even when no listener is set. The hidden view is passed to
                    // the listener with the position.
                    showView.setVisibility(View.GONE);
                    if (itemClickListener != null) {
                        itemClickListener.onclick(position, showView);
                    }

                }
            });

            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // StopVideoEvent is posted before HotActivity starts. The comment area below
                    // repeats the same steps.
                    EventBus.getDefault().post(new StopVideoEvent());
                    Intent intent = new Intent(context, HotActivity.class);
                    Bundle bundle = new Bundle();
                    // The receiving activity reads the bean under the key "clipVideoBean".
                    // UploaderActivity uses the same key.
                    bundle.putParcelable("clipVideoBean", clipVideos.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });


            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new StopVideoEvent());
                    Intent intent = new Intent(context, HotActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("clipVideoBean", clipVideos.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Only the value 1 counts as liked; any other value shows the default icon and text
            // colour.
            if (clipVideos.get(position).getIsLike() == 1) {
                zanIcon.setImageResource(R.drawable.thumbup_select);
                zanNumText.setTextColor(context.getResources().getColor(R.color.orange_color));
            } else {
                zanIcon.setImageResource(R.drawable.thumbup_defult);
                zanNumText.setTextColor(context.getResources().getColor(R.color.text_level_2));
            }
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an already-liked item never reaches the listener, so the listener
                    // does not handle repeat taps.
                    if (zanListener != null && clipVideos.get(position).getIsLike() != 1) {
                        zanListener.onClickZan(position, v);
                    }

                }
            });

            closeAdIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeAdListener != null) {
                        // close_ll is looked up at click time and hidden only when a close-ad
                        // listener is registered.
                        View closeAdLayout = itemView.findViewById(R.id.close_ll);
                        closeAdLayout.setVisibility(View.GONE);
                        closeAdListener.onCloseAd();
                    }

                }
            });

            uploadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UploaderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("clipVideoBean", clipVideos.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    public interface ZanClickListener {
        void onClickZan(int pos, View view);
    }

    /**
     * Replaces any earlier listener; passing null disables like taps.
     */
    public void setClickZan(ZanClickListener zanListener) {
        this.zanListener = zanListener;
    }

    public interface ItemClickListener {
        void onclick(int pos, RelativeLayout tempview);
    }

    /**
     * Replaces any earlier listener; the cover still hides on tap when this is null.
     */
    public void setClick(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface CloseAdListener {
        void onCloseAd();
    }

    /**
     * Without a listener here, tapping the close icon leaves close_ll visible.
     */
    public void setClickCloseAd(CloseAdListener closeAdListener) {
        this.closeAdListener = closeAdListener;
    }

}
