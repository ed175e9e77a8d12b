package cn.brivarix.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.manager.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen viewer for one chat image: pinch to zoom, a tap closes it.
 */
public class ImageScanActivity extends SuperActivity {

    private static final String EXTRA_URL = "URL";

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in should be an Activity.
     */
    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, ImageScanActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        setContentView(photoView);
        // A single tap anywhere on the image closes the viewer. Pinch zoom is handled by PhotoView
        // itself.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        ImageLoader.get().loadImage(photoView, getIntent().getStringExtra(EXTRA_URL));
    }
}
