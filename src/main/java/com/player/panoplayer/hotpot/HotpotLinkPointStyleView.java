/*
 * Builds a hotspot that shows a thumbnail icon and a larger "tunnel" image, both named in the
 * hotspot's style JSON, with a round progress bar over the tunnel. The full constructor runs
 * initViews to inflate the layout, read the style and start both image loads, then calls the base
 * setup. The thumbnail goes straight into its ImageView. The tunnel bitmap arrives later in
 * onLoadingComplete, which scales it, sets the view's width and height and lays out the scroll
 * view, content view and progress bar. setProgress shows or hides that bar.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.data.model.HotspotConfig;
import com.player.panoplayer.PanoPlayer;
import com.player.util.AsyncImageLoader;
import com.player.util.ResourceUtil;
import com.player.util.barview.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotLinkPointStyleView extends HotspotView implements
		com.player.util.ImageLoadListener {
	/**
	 * Style paths that start with "/" or "\" get basePath prefixed, and other values are used as
	 * given; each stays null when its key is absent.
	 */
	String thumbUrl;
	String tunnelUrl;

	/**
	 * Side length from "th", before the display density and hotspot scale are applied.
	 */
	int thumbSize;
	/**
	 * Thumbnail margins from "tx"/"ty" times hotspot.scale, replaced by fixed values when the
	 * whole-number density is 2 or 4.
	 */
	int offsetX, offsetY;

	ImageView hotImage;
	ImageView hotTunnel;

	/**
	 * Truncated display density, so 2.625 becomes 2 and 3.5 becomes 3.
	 */
	int density = 0;

	private float displayDensity = 0f;

	RoundProgressBar progressBar;

	/**
	 * Tunnel bitmap size after hotspot scaling, times the display density.
	 */
	int bitmapWidth, bitmapHeight;

	public HotpotLinkPointStyleView(Context context) {
		super(context);
	}

	public HotpotLinkPointStyleView(Context context, PanoPlayer player,
			HotspotConfig hotspot, String basePath) {
		super(context, player, hotspot, basePath);
		// initViews must run before setup, because setup attaches the click listener to clickView,
		// which only initViews assigns.
		initViews();
		super.setup();
	}

	@Override
	public void initViews() {
		// Width and height stay zero until the tunnel bitmap arrives, so centering uses zero until
		// then.
		width = 0;
		height = 0;
		// The whole-number density selects the fixed offsets below; pixel sizes multiply by the
		// exact display density.
		displayDensity = context.getResources().getDisplayMetrics().density;
		density = (int) displayDensity;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "linkpointstyleview"), this,
					true);
			scrollView = (HorizontalScrollView) rootView
					.findViewById(ResourceUtil.getViewId(context, "scrolllink"));
			contentView = (RelativeLayout) rootView
					.findViewById(ResourceUtil.getViewId(context, "contentview1"));
			clickView = rootView.findViewById(ResourceUtil.getViewId(context, "clickhotview"));
		}
		
		try {
			JSONObject jsonObject = new JSONObject(hotspot.styleJson);
			if (jsonObject.has("thumb")) {
				String url = jsonObject.getString("thumb");
				// For example, "/img/a.png" with basePath "x" becomes "x/img/a.png".
				if (!url.startsWith("/") && !url.startsWith("\\")) {
					thumbUrl = url;
				} else {
					thumbUrl = basePath + url;
				}
			}

			if (jsonObject.has("tunnel")) {
				String url = jsonObject.getString("tunnel");
				if (!url.startsWith("/") && !url.startsWith("\\")) {
					tunnelUrl = url;
				} else {
					tunnelUrl = basePath + url;
				}
			}

			if (jsonObject.has("th")) {
				// The fraction is dropped, so 40.7 becomes 40.
				thumbSize = (int) jsonObject.getDouble("th");
			}

			if (jsonObject.has("tx")) {
				offsetX = (int) jsonObject.getDouble("tx");
				// For example, tx 20 at scale 1.5 gives 30.
				offsetX = (int) (offsetX * hotspot.scale);
			}

			if (jsonObject.has("ty")) {
				offsetY = (int) jsonObject.getDouble("ty");
				offsetY = (int) (offsetY * hotspot.scale);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (density == 2) {
			// At scale 1 this gives margins of 16 and 19, whatever "tx"/"ty" held.
			offsetX = (int) (16 * hotspot.scale);
			offsetY = (int) (19 * hotspot.scale);
		}

		if (density == 4) {

			offsetX = (int) (33 * hotspot.scale);
			offsetY = (int) (35 * hotspot.scale);

		}
		
		hotImage = (ImageView) rootView.findViewById(ResourceUtil.getViewId(context, "hotimage"));
		
		hotTunnel = (ImageView) rootView.findViewById(ResourceUtil.getViewId(context, "hottunnel"));

		progressBar = (RoundProgressBar) rootView
				.findViewById(ResourceUtil.getViewId(context, "RprogressBar"));
		progressBar.setVisibility(View.GONE);
		
		// For example, th 40 at density 3.0 and scale 0.5 gives a 60-pixel square.
		scaledWidth = (int) (thumbSize * displayDensity * hotspot.scale);
		scaledHeight = (int) (thumbSize * displayDensity * hotspot.scale);
	
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				scaledWidth, scaledHeight);
		lp.leftMargin = offsetX;
		lp.topMargin = offsetY;
		if (thumbUrl != null) {
			ImageLoader.getInstance().displayImage(thumbUrl, hotImage);
			hotImage.setLayoutParams(lp);
		}

		if (tunnelUrl != null) {
			// This view is the listener, so the decoded bitmap comes back through
			// onLoadingComplete.
			AsyncImageLoader aImage = new AsyncImageLoader(this);
			aImage.setImageUri(tunnelUrl);
			aImage.load();
		}

	}

	@Override
	public void setProgress(int progress) {
		// Progress is drawn against a maximum of 3000, the same as HotspotView.delayMillis; zero
		// or a negative value hides the bar.
		if (progress > 0) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(3000);
			progressBar.setProgress(progress);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View rel, Bitmap loadedImage) {
		if (imageUri == null) {
			return;
		}

		// Only the tunnel image is handled here; the thumbnail is set by ImageLoader directly.
		if (imageUri.equals(tunnelUrl)) {
			Bitmap bigbitmap = null;
			if (hotspot.scale != 1f) {
				Matrix matrix = new Matrix();
				// The bitmap is resized with filtering, so 100x80 at scale 0.5 becomes 50x40.
				matrix.postScale(hotspot.scale, hotspot.scale);
				bigbitmap = Bitmap.createBitmap(loadedImage,
						0, 0, loadedImage.getWidth(), loadedImage.getHeight(),
						matrix, true);
			} else {
				bigbitmap = loadedImage;
			}

			// The result is then multiplied by the display density, so 50x40 at density 3.0
			// becomes 150x120.
			bitmapWidth = (int) (bigbitmap.getWidth() * displayDensity);
			bitmapHeight = (int) (bigbitmap.getHeight() * displayDensity);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					bitmapWidth, bitmapHeight);

			hotTunnel.setLayoutParams(lp);
			hotTunnel.setImageBitmap(bigbitmap);
			// Alpha from 0 to 1 maps to 0 to 255, and 0.5 becomes 127; setImageAlpha exists only
			// from API 16.
			int alpha = (int) (255 * hotspot.alpha);
			if (Build.VERSION.SDK_INT >= 16) {
				hotTunnel.setImageAlpha(alpha);
			}

			// These sizes are the ones used to center the hotspot on its screen point.
			width = bitmapWidth;
			height = bitmapHeight;

			this.layoutProgressBar();

		}
	}

	// sizes the scroll/content views to the tunnel image and centers the progress bar
	private void layoutProgressBar() {
		// 32 density-independent pixels, so 96 px at density 3.0.
		int barSize = (int) (32 * displayDensity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		scrollView.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				width, height);
		contentView.setLayoutParams(lp1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				barSize, barSize);
		// For example, width 150 and bar 96 give a left margin of 27.
		lp2.leftMargin = (int) ((width - barSize) * 0.5f);
		lp2.topMargin = (int) ((height - barSize) * 0.5f);

		// When the bar doesn't fit, it shrinks to the view's size on that axis; each replacement
		// drops the margins set before it.
		if (width - barSize < 0) {
			lp2 = new RelativeLayout.LayoutParams(width, barSize);
			lp2.leftMargin = 0;
		}

		if (height - barSize < 0) {
			lp2 = new RelativeLayout.LayoutParams(barSize, height);
			lp2.topMargin = 0;
		}

		progressBar.setCricleColor(Color.DKGRAY);
		progressBar.setTextSize(30f);
		progressBar.setRoundWidth(7f);
		progressBar.setLayoutParams(lp2);

	}

}
