/*
 * Binds a list of video modules to list rows, each showing the module name, one featured head
 * video and up to three choice videos. getView reuses recycled rows through a ModuleViewHolder
 * kept in the row's tag, refills every view from the module at that position and replaces the
 * click listeners. Tapping the head video or a choice starts VideoDetailActivity with that video's
 * id and poster, while tapping the title row starts VideoCompileActivity with the module's tag id
 * and name. setSimpleDraweeView loads every poster through Fresco with a shared placeholder.
 */
package com.qualelio.vrpdlplayer.modules.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoCompileActivity;
import com.qualelio.vrpdlplayer.modules.video.bean.ChoiceVideoBean;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoModuleBean;

import java.util.List;

public class VideoModuleAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load the placeholder drawable and launch activities from every click
     * handler.
     */
    private Context context;
    /**
     * Held by reference, not copied: getCount and getView read the caller's list, so changes to it
     * need notifyDataSetChanged before they show.
     */
    private List<VideoModuleBean> modules;

    public VideoModuleAdapter(Context context, List<VideoModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a module and shift when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder holder = null;
        // Only fresh rows are inflated and scanned for views; a recycled row brings its holder
        // back through the tag set below.
        if (convertView == null) {
            // Inflating without a parent means the layout_ attributes on the layout's root are
            // ignored.
            convertView = View.inflate(context, R.layout.fragment_cinema_videoitem, null);
            holder = new ModuleViewHolder(convertView);
            // The tag is the only link between a row and its holder; the else branch casts it back
            // on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ModuleViewHolder) convertView.getTag();
        }
        // Final so the anonymous click listeners below can capture it; each rebinding captures the
        // module for the current position.
        final VideoModuleBean module = modules.get(position);
        holder.moduleTitle.setText(module.getModuleName());
        // getHeadVideo must not return null, as it is dereferenced here and again when the head is
        // tapped.
        setSimpleDraweeView(holder.headImage, module.getHeadVideo().getPoster());
        holder.headTitle.setText(module.getHeadVideo().getTitle());
        holder.headDesc.setText(module.getHeadDes2());
        // Listeners are replaced on every bind, because a recycled row would otherwise still open
        // the video of the module it last showed.
        holder.headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,VideoDetailActivity.class);
                intent.putExtra("video_id",module.getHeadVideo().getVideoId());
                intent.putExtra("video_poster",module.getHeadVideo().getPoster());
                context.startActivity(intent);
            }
        });
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title row passes the module's tag id and display name, while the head and
                // choice taps pass video_id and video_poster instead.
                Intent intent = new Intent(context, VideoCompileActivity.class);
                intent.putExtra("tag_id", module.getTag_id());
                intent.putExtra("title", module.getModuleName());
                context.startActivity(intent);
            }
        });
        // Only the first three choices are shown, and any extra entries are ignored. When there
        // are fewer than three, the unused slots are hidden.
        final List<ChoiceVideoBean> choiceVideoBeenList = module.getChoiceVideoBeenList();
        // INVISIBLE rather than GONE keeps an empty slot's space, so the three slots keep their
        // positions; with two choices the first two slots show and the third stays blank but still
        // takes up room.
        holder.firstLayout.setVisibility(choiceVideoBeenList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.secondLayout.setVisibility(choiceVideoBeenList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.thirdLayout.setVisibility(choiceVideoBeenList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // Every entry is visited, but only indexes 0, 1 and 2 match a branch; with five choices
        // the last two iterations do nothing.
        for (int i = 0; i < choiceVideoBeenList.size(); i++) {
            // A final copy of i for the listener; the choice is looked up from the list again when
            // the tap happens, not when the row is bound.
            final int choiceIndex = i;
            if (i == 0) {
                setSimpleDraweeView(holder.firstImage, choiceVideoBeenList.get(
                        i).getPoster());
                holder.firstName.setText(choiceVideoBeenList.get(i).getTitle());
                holder.firstQuality.setText(choiceVideoBeenList.get(i).getQuality());
                // An empty quality string hides the badge with GONE so it takes no space;
                // getQuality must not return null here.
                holder.firstQuality.setVisibility(choiceVideoBeenList.get(i).getQuality().isEmpty() ? View.GONE : View.VISIBLE);
                holder.firstStar.setText(choiceVideoBeenList.get(i).getStar());
                // Set only when this slot is filled; an empty slot keeps its old listener, but it
                // is INVISIBLE, and invisible views are not sent taps.
                holder.firstLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,VideoDetailActivity.class);
                        intent.putExtra("video_id",choiceVideoBeenList.get(choiceIndex).getVideoId());
                        intent.putExtra("video_poster",choiceVideoBeenList.get(choiceIndex).getPoster());
                        context.startActivity(intent);
                    }
                });
            } else if (i == 1) {
                setSimpleDraweeView(holder.secondImage, choiceVideoBeenList.get(
                        i).getPoster());
                holder.secondName.setText(choiceVideoBeenList.get(i).getTitle());
                holder.secondQuality.setText(choiceVideoBeenList.get(i).getQuality());
                holder.secondQuality.setVisibility(choiceVideoBeenList.get(i).getQuality().isEmpty() ? View.GONE : View.VISIBLE);
                holder.secondStar.setText(choiceVideoBeenList.get(i).getStar());
                holder.secondLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,VideoDetailActivity.class);
                        intent.putExtra("video_id",choiceVideoBeenList.get(choiceIndex).getVideoId());
                        intent.putExtra("video_poster",choiceVideoBeenList.get(choiceIndex).getPoster());
                        context.startActivity(intent);
                    }
                });
            } else if (i == 2) {
                setSimpleDraweeView(holder.thirdImage, choiceVideoBeenList.get(
                        i).getPoster());
                holder.thirdName.setText(choiceVideoBeenList.get(i).getTitle());
                holder.thirdQuality.setText(choiceVideoBeenList.get(i).getQuality());
                holder.thirdQuality.setVisibility(choiceVideoBeenList.get(i).getQuality().isEmpty() ? View.GONE : View.VISIBLE);
                holder.thirdStar.setText(choiceVideoBeenList.get(i).getStar());
                holder.thirdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,VideoDetailActivity.class);
                        intent.putExtra("video_id",choiceVideoBeenList.get(choiceIndex).getVideoId());
                        intent.putExtra("video_poster",choiceVideoBeenList.get(choiceIndex).getPoster());
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches every view lookup for one row so recycled rows skip findViewById; each field is
     * filled once in the constructor.
     */
    public class ModuleViewHolder {
        public RelativeLayout titleLayout;
        public TextView moduleTitle;
        public LinearLayout headLayout;
        public SimpleDraweeView headImage;
        public TextView headTitle;
        public TextView headDesc;
        public LinearLayout videoLayout;
        public LinearLayout firstLayout;
        public SimpleDraweeView firstImage;
        public TextView firstName;
        public TextView firstStar;
        public TextView firstQuality;
        public LinearLayout secondLayout;
        public SimpleDraweeView secondImage;
        public TextView secondName;
        public TextView secondStar;
        public TextView secondQuality;
        public LinearLayout thirdLayout;
        public SimpleDraweeView thirdImage;
        public TextView thirdName;
        public TextView thirdStar;
        public TextView thirdQuality;

        /**
         * The casts assume the row layout's view types match these fields; a missing id leaves its
         * field null until getView first uses it.
         */
        public ModuleViewHolder(View view) {
            this.titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
            this.moduleTitle = (TextView) view.findViewById(R.id.list_title);
            this.headLayout = (LinearLayout) view.findViewById(R.id.head_ll);
            this.headImage = (SimpleDraweeView) view.findViewById(R.id.head_img);
            this.headTitle = (TextView) view.findViewById(R.id.head_title);
            this.headDesc = (TextView) view.findViewById(R.id.head_desc);
            // The choice slot views are searched only inside video_layout, so their ids must sit
            // under it in the row layout.
            this.videoLayout = (LinearLayout) view.findViewById(R.id.video_layout);
            this.firstLayout = (LinearLayout) videoLayout.findViewById(R.id.first_layout);
            this.firstImage = (SimpleDraweeView) videoLayout.findViewById(R.id.first_video_image);
            this.firstQuality = (TextView) videoLayout.findViewById(R.id.first_video_quality);
            this.firstStar = (TextView) videoLayout.findViewById(R.id.first_video_star);
            this.firstName = (TextView) videoLayout.findViewById(R.id.first_video_name);
            this.secondLayout = (LinearLayout) videoLayout.findViewById(R.id.second_layout);
            this.secondImage =
                    (SimpleDraweeView) videoLayout.findViewById(R.id.second_video_image);
            this.secondQuality = (TextView) videoLayout.findViewById(R.id.second_video_quality);
            this.secondStar = (TextView) videoLayout.findViewById(R.id.second_video_star);
            this.secondName = (TextView) videoLayout.findViewById(R.id.second_video_name);
            this.thirdLayout = (LinearLayout) videoLayout.findViewById(R.id.thrid_layout);
            this.thirdImage = (SimpleDraweeView) videoLayout.findViewById(R.id.thrid_video_image);
            this.thirdQuality = (TextView) videoLayout.findViewById(R.id.thrid_video_quality);
            this.thirdStar = (TextView) videoLayout.findViewById(R.id.thrid_video_star);
            this.thirdName = (TextView) videoLayout.findViewById(R.id.thrid_video_name);
        }
    }

    /**
     * Builds a fresh Fresco request and placeholder hierarchy on each call, so it can run on every
     * bind; passing the view's current controller lets Fresco reuse it when a recycled row gets a
     * new poster.
     */
    public void setSimpleDraweeView(SimpleDraweeView draweeView, String uri) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        // Stretched with FIT_XY to fill the view until the poster arrives.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder
                (context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build();
        draweeView.setHierarchy(hierarchy);
        draweeView.setController(controller);
    }
}
