/*
 * Fills list rows with comments from a CommentBean list. getView inflates item_comment only for a
 * new row, keeps its views in a ViewHolder stored as the row's tag, and writes the timestamp, nick
 * and comment text. It then loads the avatar through Universal Image Loader into a Fresco
 * SimpleDraweeView drawn as a bordered circle, or shows a default header image when a comment has
 * no avatar URL.
 */
package com.qualelio.vrpdlplayer.modules.hot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.bean.CommentBean;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;
import com.qualelio.vrpdlplayer.utils.DraweeHierarchies;

import java.util.List;

/**
 * 评论adapter
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentBean> comments;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder;

	public CommentAdapter(Context context, List<CommentBean> comments) {
		super();
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentBean bean = comments.get(position);
		holder.timestampText.setText(bean.getCreated_at());
		holder.nameText.setText(bean.getUser_nick());
		holder.commentText.setText(bean.getComment());

		// With an empty avatar URL, any load still pending for this recycled view is cancelled, so
		// an earlier comment's avatar cannot arrive late, and the default header placeholder is
		// shown instead.
		if (bean.getAvatar().isEmpty()) {
			ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
			holder.avatar.setHierarchy(holder.avatar.getHierarchy());
			holder.avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
		} else {
			ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.avatar,
					DisplayOptions.getCircleOption(0, 0f));
		}
		return convertView;
	}

	/**
	 * An inner, not static, class because its constructor reads the adapter's context to build the
	 * circular hierarchy with a white border of width 3.
	 */
	public class ViewHolder {
		public SimpleDraweeView avatar;
		public TextView timestampText;
		public TextView nameText;
		public TextView commentText;

		public ViewHolder(View root) {
			avatar = (SimpleDraweeView) root.findViewById(R.id.avatar);
			avatar.setHierarchy(DraweeHierarchies.createCircleImageWithBorder(context.getResources(),
					R.drawable.fs_header_default_img, R.color.white, 3));
			avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);

			timestampText = (TextView) root.findViewById(R.id.timestamp);
			nameText = (TextView) root.findViewById(R.id.name);
			commentText = (TextView) root.findViewById(R.id.comment);
		}
	}

}
