/*
 * List adapter that turns a list of image URLs into center-cropped ImageViews on a grey
 * background, one per position. Tapping any cell opens a ShowPicsPopupWindow with the whole URL
 * list and the tapped position, shown with bottom gravity using that cell as the anchor view.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseListAdapter;
import cn.brivarix.live.album.ShowPicsPopupWindow;
import cn.brivarix.live.manager.ImageLoader;

public class PictureGridAdapter extends BaseListAdapter<String> {
	public PictureGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View anchor;
		if (convertView == null) {
			ViewTag viewTag = new ViewTag();
			ImageView imageView = new ImageView(this.context);
			convertView = anchor = imageView;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.get().loadImage(imageView, this.items.get(position), R.drawable.pictures_no);
			convertView.setBackgroundColor(Color.GRAY);
			convertView.setTag(viewTag);
		} else {
			ViewTag viewTag = (ViewTag) convertView.getTag();
			anchor = convertView;
		}
		// The listener is set again on every call, so a recycled view opens the popup for the
		// position it now holds.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowPicsPopupWindow menuWindow = new ShowPicsPopupWindow(context, true);
				menuWindow.setPos(items, position, "");
				menuWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			}
		});
		return convertView;
	}

	private class ViewTag {
	}
}
