/*
 * RecyclerView adapter for search results, where each SearchUser row shows avatar, nickname, uid
 * label, sex, level, follow button and an auth mark, and opens the user page on tap. The keyword
 * is read at bind time, and any match in the nickname or uid is colored with highlightColor.
 * setKeyWords does not refresh rows, so only rows bound after it show the new keyword.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.bean.SearchUser;
import cn.brivarix.live.ui.widget.NewLevelView;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.CmUitls;
import cn.brivarix.live.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class SearchAdapter extends BaseRecyclerAdapter{
	private Context context;
	/**
	 * Starts empty rather than null; it must stay non-null because bind calls indexOf and length
	 * on it.
	 */
	private String keyword = "";
	private int logoSize;
	private int highlightColor; // 高亮显示的color

	public SearchAdapter(Context context) {
		super(context);
		this.context = context;
		logoSize = context.getResources().getDimensionPixelOffset(R.dimen.brivarix_px_120_w750);
		highlightColor = context.getResources().getColor(R.color.brivarix_text_selected_color);
	}

	public void setKeyWords(String keyword){
		this.keyword = keyword;
	}

	@Override
	public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.brivarix_item_search, null, true);
		return new SearchViewHolder(view);
	}

	@Override
	protected void bindItemData(RecyclerView.ViewHolder viewHolder, Object obj, int position) {
		bindSearchUser(viewHolder, (SearchUser)obj, position);
	}

	/**
	 * Only SearchViewHolder instances are bound; any other holder is left untouched. The click
	 * listener is set on each bind, so it launches the page of the user now shown in the row.
	 */
	protected void bindSearchUser(RecyclerView.ViewHolder viewHolder, final SearchUser user, int position){
		if(viewHolder instanceof SearchViewHolder){
			final SearchViewHolder searchHolder = (SearchViewHolder)viewHolder;
			searchHolder.bind(user);
			searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, user.uid));
				}
			});
		}
	}

	private class SearchViewHolder extends RecyclerView.ViewHolder {
		private CircleImageView logo;
		private TextView nameText;
		private TextView authTag;
		private ImageView markIcon;
		private ImageView sexIcon;
		private Button attentionButton;
		private NewLevelView levelView;
		private SearchUser user;
		public SearchViewHolder(View itemView) {
			super(itemView);
			logo = (CircleImageView) itemView.findViewById(R.id.civ_search_logo);
			nameText = (TextView) itemView.findViewById(R.id.tv_search_content);
			attentionButton = (Button) itemView.findViewById(R.id.btn_search_attention);
			authTag = (TextView) itemView.findViewById(R.id.tv_auth_tag);
			markIcon = (ImageView) itemView.findViewById(R.id.iv_mark);
			sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
			levelView = (NewLevelView) itemView.findViewById(R.id.tv_level);
		}

		private  void bind(SearchUser user){
			this.user = user;
			logo.setImageBitmap(null); // 防止图片错乱
			// With no avatar URL the default image is set directly; otherwise the loader is given
			// dimension resource ids as the size arguments and a loading placeholder.
			if (StringUtils.isEmpty(this.user.head)) {
				logo.setImageResource(R.drawable.brivarix_icon_default_avatar);
			} else {
				getImageLoader().loadImage(logo, this.user.head, R.dimen.brivarix_px_76_w750,
						R.dimen.brivarix_px_76_w750, R.drawable.brivarix_bg_loading_small);
			}
			// The nickname is searched for an exact match first, then case-insensitively. For
			// keyword "ab" and nickname "xAbc", the span covers index 1 to 3 and colors "Ab". An
			// empty keyword matches at index 0 and gives a zero-length span.
			if (StringUtils.isNotEmpty(this.user.nickname) && findKeywordIndex(this.user.nickname) != -1) {
				int index = findKeywordIndex(this.user.nickname);
				int len = keyword.length();
				SpannableString spanString = new SpannableString(this.user.nickname);
				spanString.setSpan(new ForegroundColorSpan(highlightColor), index, index + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				nameText.setText(spanString);
			} else {
				nameText.setText(this.user.nickname);
			}

			String uidText = String.valueOf(this.user.uid);
			authTag.setText(R.string.brivarix_user_xiaoai_no); // 避免循环叠加
			// The uid is matched only exactly. For uid 12345 and keyword "34", the appended
			// "12345" gets color on "34", after the fixed label set above.
			if (StringUtils.isNotEmpty(uidText) && uidText.indexOf(keyword) != -1) {
				int index = uidText.indexOf(keyword);
				int len = keyword.length();
				SpannableString spanString = new SpannableString(uidText);
				spanString.setSpan(new ForegroundColorSpan(highlightColor), index, index + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				authTag.append(spanString);
			} else {
				authTag.append(uidText);
			}
			sexIcon.setImageLevel(this.user.sex);
			levelView.setLevel(this.user.level);
			// A row with isself equal to 1 hides the follow button; any other value shows it and
			// hands it to CmUitls.follow with the user.
			if (this.user.isself == 1) {
				attentionButton.setVisibility(View.GONE);
			} else {
				attentionButton.setVisibility(View.VISIBLE);
				CmUitls.follow(attentionButton, attentionButton, this.user);
			}
			// With auth 1 the mark is shown, from tagurl when present or a built-in icon
			// otherwise. Other values hide it, which also clears a mark left by a recycled row.
			if (this.user.auth == 1) {
				markIcon.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(this.user.tagurl)) {
					markIcon.setImageResource(R.drawable.brivarix_icon_level);
				} else {
					getImageLoader().loadAuthImage(markIcon, this.user.tagurl);
				}
			} else {
				markIcon.setVisibility(View.GONE);
			}
		}

		/**
		 * Returns the first exact match index; if there is none, the index of the lowercased
		 * keyword in the lowercased text; otherwise -1.
		 */
		private int findKeywordIndex(String text) {
			int index = -1;
			if (text.indexOf(keyword) != -1) {
				index = text.indexOf(keyword);
			} else {
				text = text.toLowerCase();
				String keywordLower = keyword.toLowerCase();
				if (text.indexOf(keywordLower) != -1) {
					index = text.indexOf(keywordLower);
				}
			}
			return index;
		}
	}
}
