/*
 * Banner page holder for CaraouseBean items. The banner widget calls createView to inflate one
 * page from item_adapter_lb and keep its image and title views in fields. It then calls UpdateUI
 * to load the bean's poster URL through Fresco and show the bean's title. UpdateUI depends on
 * createView having run first, and a second createView call replaces the views the fields point
 * to.
 */
package com.qualelio.vrpdlplayer.modules.banner;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.ui.banner.holder.Holder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.CaraouseBean;

public class CarouselBannerHolder implements Holder<CaraouseBean> {

    private SimpleDraweeView imageView;
    private TextView titleView;

    //View展示
    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so layout params on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter_lb, null);
        imageView = (SimpleDraweeView) view.findViewById(R.id.ali_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);

        titleView = (TextView) view.findViewById(R.id.ali_title);
        return view;
    }

    //数据渲染
    @Override
    public void UpdateUI(final Context context, final int position, final CaraouseBean data) {
        // A null bean leaves the page showing whatever it held before.
        if (data != null) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.getPoster())).build();
            // The current controller is passed in as the old one so Fresco can reuse it when this
            // page is bound again.
            AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(imageView.getController()).setImageRequest(imageRequest)).build();
            // A new hierarchy is built on each update, with image_null stretched FIT_XY as the
            // placeholder until the poster arrives.
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY)
                    .build());
            imageView.setController(controller);
            // The title is set right away, while the image loads asynchronously through the
            // controller.
            titleView.setText(data.getTitle());
        }
    }
}
