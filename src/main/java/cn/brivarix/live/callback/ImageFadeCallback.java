package cn.brivarix.live.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.brivarix.live.manager.ImageLoadCallback;

/**
 * Once the image has loaded, puts it in the view and starts the view's animation; if loading
 * fails the view stays hidden.
 */
public class ImageFadeCallback implements ImageLoadCallback {

    private final ImageView view;
    private final Animation animation;

    public ImageFadeCallback(ImageView view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onSuccess(Bitmap resource) {
        view.setImageBitmap(resource);
        // Made visible before the animation starts, since an animation on a hidden view is not
        // drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    @Override
    public void onFailure() {
        // There is no image to show, so the view is kept out of the layout.
        view.setVisibility(View.GONE);
    }
}
