/*
 * RecyclerView adapter for a user's posts, where every row shows the userName and avatarUrl held
 * by the adapter plus the post's pictures, text, location, time and counts. Like and share taps go
 * to the DynamicOperationListener. The menu icon opens a shared ReportDialog whose result also
 * reaches that listener, and the body or comment count opens DynamicDetailv16Activity.
 * updateNameAndAvatar changes the shared name and avatar without a refresh, so only rows bound
 * later show them.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.DynamicDetailv16Activity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.DynamicDeteleBean;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.resp.DynamicDatasBean;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.dialog.ReportDialog;
import cn.brivarix.live.ui.widget.DynamicImageView;
import cn.brivarix.live.util.TimeUtils;
import cn.brivarix.live.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterDynamicAdapter extends BaseRecyclerAdapter
{
	private DynamicOperationListener listener;
	private String userName;
	private String avatarUrl;

	@Override
	protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object obj, int position) {
		bindDynamic((DynamicViewHolder)viewHolder, (DynamicDatasBean)obj, position);
	}

	/**
	 * A fresh PictureGridAdapter is built on every bind from pictureUrl, which must be non-null
	 * because contains is called on it.
	 */
	protected void bindDynamic(final DynamicViewHolder dynamicViewHolder, final DynamicDatasBean bean, final int position) {
		PictureGridAdapter adapter = new PictureGridAdapter(context);
		List<String> picturesList = new ArrayList<>();
		String pictures = ((DynamicDatasBean)bean).pictureUrl;
		// Semicolon-separated URLs become a list; "u1;u2;" gives two entries because split drops
		// trailing empty strings. A single URL gives one entry, and an empty string gives none.
		if(pictures.contains(";")){
			picturesList = new ArrayList<String> (Arrays.asList(pictures.split(";")));
		} else {
			if (!TextUtils.isEmpty(pictures)) {
				picturesList.add(pictures);
			}
		}

		adapter.setDataList(picturesList);
		dynamicViewHolder.imagesView.setAdapter(adapter);
		dynamicViewHolder.imagesView.setOnItemClickListener();
		// countText receives the location, or a fixed no-location text when it is empty, while
		// locationText below receives the formatted creation time.
		dynamicViewHolder.countText.setText(TextUtils.isEmpty(bean.location) ? context.getString(R.string.brivarix_postMsg_no_location) : bean.location);
		dynamicViewHolder.contentText.setText(bean.content);
		// Visibility is set in both branches so a recycled row does not keep the previous state.
		if(TextUtils.isEmpty(bean.content)){
			dynamicViewHolder.contentText.setVisibility(View.GONE);
		} else {
			dynamicViewHolder.contentText.setVisibility(View.VISIBLE);
		}
		dynamicViewHolder.locationText.setText(TimeUtils.getTimeShowString(bean.ctime, true));
		dynamicViewHolder.likeText.setText(String.valueOf(bean.likeCount));
		dynamicViewHolder.nameText.setText(userName);
		ImageLoader.get().loadAvatar(dynamicViewHolder.avatar,
				avatarUrl, R.dimen.brivarix_px_64_w750,R.dimen.brivarix_px_64_w750);

		if(bean.like==0){
			setLikeIcon(dynamicViewHolder.likeText,R.drawable.friend_love_normal);
		}else{
			setLikeIcon(dynamicViewHolder.likeText,R.drawable.friend_love_selected);
		}
		dynamicViewHolder.operatorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu offers delete when the post owner is the logged-in user, and report
				// otherwise.
				String title = LocalUser.isLocal(bean.uid) ? context.getString(R.string.brivarix_postMsg_list_delete) : context.getString(R.string.brivarix_postMsg_list_report);
				showDeleteDialog(title, position);
			}
		});
		dynamicViewHolder.likeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when a listener is set and the post is not yet liked. The bean is read
				// from dataList at the position captured at bind.
				if (listener != null && ((DynamicDatasBean) dataList.get(position)).like == 0) {
					// A post with id 0 is not liked; a toast with the uploading text is shown
					// instead. Otherwise like becomes 1 and the count rises by one, e.g. 7 to 8,
					// and the row shows this before listener.star is called.
					if (((DynamicDatasBean) dataList.get(position)).id != 0) {
						((DynamicDatasBean) dataList.get(position)).like = 1;
						((DynamicDatasBean) dataList.get(position)).likeCount++;
						setLikeIcon(dynamicViewHolder.likeText, R.drawable.icon_praise_selected);
						dynamicViewHolder.likeText.setText(String.valueOf(((DynamicDatasBean) dataList.get(position)).likeCount));
						listener.star(position);
					} else {
						ToastUtils.showShort(context.getString(R.string.brivarix_dynamic_uploading));
					}
				}
			}
		});
		dynamicViewHolder.commentText.setText(String.valueOf(((DynamicDatasBean) dataList.get(position)).commentCount));
		dynamicViewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The detail screen receives the post's uid and id, the adapter's name and avatar,
				// and the row position.
				context.startActivity(DynamicDetailv16Activity.getIntance(context,bean.uid,bean.id,userName,avatarUrl,position));
			}
		});
		dynamicViewHolder.shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.share(position);
				}
			}
		});
		dynamicViewHolder.commentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				context.startActivity(DynamicDetailv16Activity.getIntance(context,bean.uid,bean.id,userName,avatarUrl,position));
			}
		});

	}

	@Override
	public void setDataList(List list) {
		// List hash codes come from their elements, so a list whose elements hash the same as the
		// current ones is ignored and nothing is refreshed.
		if(list.hashCode() != this.dataList.hashCode()) {
			super.setDataList(list);
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Always replaces the data, even when the hashes are equal, and refreshes only the row at
	 * position.
	 */
	public void setDataListWithNotifyItem(List<DynamicDatasBean> list, int position){
		super.setDataList(list);
		notifyItemChanged(position);
	}

	public UserCenterDynamicAdapter(Context context,String userName,String avatarUrl) {
		super(context);
		this.userName = userName;
		this.avatarUrl = avatarUrl;
	}

	public void setOnOperationListener(DynamicOperationListener listener){
		this.listener = listener;
	}

	@Override
	public UserCenterDynamicAdapter.DynamicViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.brivarix_usercenter_dynamic_item,null);
		return new UserCenterDynamicAdapter.DynamicViewHolder(view);
	}

	class DynamicViewHolder extends RecyclerView.ViewHolder{
		TextView contentText;
		TextView nameText;
		TextView countText;
		ImageView operatorIcon;
		TextView likeText;
		CircleImageView avatar;
		TextView locationText;
		TextView commentText;
		TextView shareText;
		DynamicImageView imagesView;
		RelativeLayout container;
		DynamicViewHolder(View itemVeiw){
			super(itemVeiw);
			imagesView = (DynamicImageView) itemVeiw.findViewById(R.id.div_dynamic_images);
			contentText = (TextView) itemVeiw.findViewById(R.id.tv_dynamic_content);
			nameText = (TextView) itemVeiw.findViewById(R.id.tv_live_name);
			countText = (TextView) itemVeiw.findViewById(R.id.tv_live_count);
			operatorIcon = (ImageView) itemVeiw.findViewById(R.id.tv_dynamic_oprator);
			likeText =(TextView) itemVeiw.findViewById(R.id.chk_dynamic_like);
			avatar = (CircleImageView) itemVeiw.findViewById(R.id.iv_live_logo);
			locationText = (TextView) itemVeiw.findViewById(R.id.tv_live_location);
			commentText = (TextView) itemVeiw.findViewById(R.id.chk_dynamic_comment);
			shareText = (TextView) itemVeiw.findViewById(R.id.chk_dynamic_share);
			container = (RelativeLayout) itemVeiw.findViewById(R.id.layout);
			// Post text is limited to three lines and cut with an ellipsis at the end.
			contentText.setMaxLines(3);
			contentText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	public interface DynamicOperationListener{
		void operation(DynamicDeteleBean deteleBean);
		void star(int position);
		void share(int position);
	}

	private ReportDialog deleteDialog;
	/**
	 * One ReportDialog is created lazily with the given type text and then reused; later calls
	 * pass only the position through setType. It is shown if not already showing, and its listener
	 * is replaced on each call to forward the DynamicDeteleBean to the operation listener when one
	 * is set.
	 */
	private void showDeleteDialog(String type, int position){
		if(deleteDialog == null){
			deleteDialog = new ReportDialog(context,0L,position,type);
		} else {
			deleteDialog.setType(position);
		}
		if(!deleteDialog.isShowing()){
			deleteDialog.show();
		}
		deleteDialog.setOperationLisitener(new ReportDialog.OnReportListener() {
			@Override
			public void operation(DynamicDeteleBean deteleBean) {
				if(listener != null){
					listener.operation(deteleBean);
				}
			}
		});
	}

	/**
	 * Every like icon is sized to the minimum size of icon_dynamic_like_unchecked.
	 * setCompoundDrawables draws with the drawable's bounds, so they must be set first. If either
	 * drawable is null, the text view is left unchanged.
	 */
	private void setLikeIcon(TextView textView,@DrawableRes int id){
		Drawable dra=context.getResources().getDrawable(R.drawable.icon_dynamic_like_unchecked);
		Drawable drawable=context.getResources().getDrawable(id);
		if(drawable != null && dra != null) {
			drawable.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	public void updateNameAndAvatar(String name, String avatar){
		this.userName = name;
		this.avatarUrl = avatar;
	}

}
