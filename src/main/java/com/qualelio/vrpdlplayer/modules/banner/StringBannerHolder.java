/*
 * Banner page holder for plain image URL strings. createView builds a bare SimpleDraweeView in
 * code and keeps it in a field, and UpdateUI loads the string into that view through Fresco.
 * Unlike CarouselBannerHolder there is no layout or title, so the view itself is the whole page.
 */
package com.qualelio.vrpdlplayer.modules.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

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

public class StringBannerHolder implements Holder<String> {

    private SimpleDraweeView imageView;

    //View展示
    @Override
    public View createView(Context context) {
        // The view is built directly here and not inflated, so it gets no layout params until the
        // banner container adds it.
        imageView = new SimpleDraweeView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    //数据渲染
    @Override
    public void UpdateUI(final Context context, final int position, final String data) {
        // A null URL leaves the previous image or placeholder in place.
        if (data != null) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(data)).build();
            // Passing the existing controller as the old one lets Fresco reuse it when this page
            // is rebound.
            AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(imageView.getController()).setImageRequest(imageRequest)).build();
            // The hierarchy is rebuilt on every update, with image_null stretched FIT_XY until the
            // URL's image arrives.
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY)
                    .build());
            imageView.setController(controller);
        }
    }
}
