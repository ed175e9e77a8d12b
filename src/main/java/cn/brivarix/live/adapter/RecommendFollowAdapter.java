/*
 * Lists recommended anchors, each with a follow checkbox. Every anchor added through addDataList
 * starts out selected. Toggling a checkbox adds or removes the uid stored in its tag in
 * selectedUids. getFollowArray returns the uids that remain selected.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.resp.RecommendAnchor;
import cn.brivarix.live.ui.widget.NewLevelView;

import java.util.HashSet;
import java.util.List;

public class RecommendFollowAdapter extends BaseRecyclerAdapter implements CompoundButton.OnCheckedChangeListener {


	/**
	 * Created in the first addDataList call and null before that, so addDataList must run before
	 * any row binds or bindAnchor throws.
	 */
	private HashSet selectedUids;
	private final int itemHeight;
	private String fansLabel;

	@Override
	protected void bindItemData(RecyclerView.ViewHolder holder, Object item, int position) {
		bindAnchor((FollowFansHolder) holder, (RecommendAnchor) item, position);
	}

	public RecommendFollowAdapter(Context context) {
		super(context);
		fansLabel = context.getString(R.string.brivarix_fans);
		itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
	}

	protected void bindAnchor(FollowFansHolder holder, RecommendAnchor item, int position) {
		getImageLoader().loadAvatar(holder.avatarView, item.head, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);
		holder.nameView.setText(item.nickname);
		// Label and count are joined with no separator, e.g. the label followed by "120".
		holder.fansCountView.setText(fansLabel + String.valueOf(item.fan_cnt));
		holder.levelView.setLevel(item.level);
		// The tag is set before the listener and setChecked. The onCheckedChanged fired by
		// setChecked then touches this row's uid, not the uid a recycled checkbox held before.
		holder.followCheck.setTag(item.uid);
		holder.followCheck.setOnCheckedChangeListener(this);
		holder.followCheck.setChecked(selectedUids.contains(item.uid));
	}


	@Override
	public FollowFansHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.brivarix_item_recommend_follow, null, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		return new FollowFansHolder(view);
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		if (isChecked) {
			// The tag holds the anchor uid; the HashSet ignores a uid that is already there.
			selectedUids.add(v.getTag());
		} else {
			selectedUids.remove(v.getTag());
		}

	}

	@Override
	public void addDataList(List dataList) {
		super.addDataList(dataList);
		if (selectedUids == null) {
			// The initial capacity comes from the size of the first batch only.
			selectedUids = new HashSet(dataList.size());
		}
		// Each new anchor's uid is added as selected, including one the user unchecked before if
		// the same anchor arrives again.
		for (RecommendAnchor anchor : (List<RecommendAnchor>) dataList) {
			selectedUids.add(anchor.uid);
		}
	}

	public Object[] getFollowArray() {
		// Returns null until addDataList has run. The array order follows HashSet iteration, not
		// list order.
		return selectedUids != null ? selectedUids.toArray() : null;
	}


	public static class FollowFansHolder extends RecyclerView.ViewHolder {

		private ImageView avatarView;
		private TextView nameView;
		private NewLevelView levelView;
		private TextView fansCountView;
		private CheckBox followCheck;


		public FollowFansHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.civ_logo);
			nameView = (TextView) itemView.findViewById(R.id.tv_follow_fans_name);
			levelView = (NewLevelView) itemView.findViewById(R.id.tv_level);
			fansCountView = (TextView) itemView.findViewById(R.id.tv_follow_fans_count);
			followCheck = (CheckBox) itemView.findViewById(R.id.cb_follow);
		}
	}

}
