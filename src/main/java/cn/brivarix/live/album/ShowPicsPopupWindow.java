/*
 * Shows a list of image paths as a full-screen, swipeable and zoomable gallery inside a popup
 * window, with a position title and an optional long-press save action. The constructor inflates
 * the layout and sizes the popup to the screen, minus the status bar when hosted by a
 * SuperActivity. It also wires dismissal and title updates. setPos(list, position, prefix) must be
 * called to install the pager adapter before any page shows. Each page loads its image through
 * Glide from the prefix joined to the list entry, and PhotoViewAttacher adds pinch zoom. Saving
 * reads the current index back out of the title text and starts a DownloadASyncTask for that
 * image's full path.
 */
package cn.brivarix.live.album;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.ui.dialog.OptionDialog;
import cn.brivarix.live.util.DownloadASyncTask;
import cn.brivarix.live.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPicsPopupWindow extends PopupWindow {
	/**
	 * Created lazily on the first long press and reused afterwards, so repeated saves share one
	 * dialog instance.
	 */
	private OptionDialog dialog;
	private Context context;
	/**
	 * Image paths for the pages; replaced wholesale by setPos(list, ...), and its size is the
	 * count shown after the slash in the title.
	 */
	private List<String> datas;
	private HackyViewPager viewPager;
	private TextView titleView;
	/**
	 * Only when true does a long press offer the save option; the single-argument constructor
	 * leaves it false.
	 */
	private boolean saveEnabled;
	private ImageView backButton;
	/**
	 * Joined before each entry when loading or saving; setPos keeps it either empty or ending in a
	 * slash.
	 */
	private String picsPrefix="";
	public ShowPicsPopupWindow(Context context, boolean saveEnabled) {
		this(context);
		this.saveEnabled=saveEnabled;
	}

	public ShowPicsPopupWindow(final Context context) {
		super();
		this.context = context;
		this.datas = new ArrayList<String>();
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.brivarix_popuwindow_show_pics, null);
		setContentView(contentView);
		viewPager = (HackyViewPager) contentView.findViewById(R.id.viewpager);
		backButton=(ImageView)contentView.findViewById(R.id.tv_base_back);
		titleView=(TextView)contentView.findViewById(R.id.tv_base_title);
		// Height is the screen height minus the top of the visible display frame, e.g. 1920 minus
		// a 72-pixel status bar gives 1760; for any other context type the offset stays 0 and the
		// full height is used.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		this.setWidth(metrics.widthPixels);
		int stateBarheight = 0;
		if (context instanceof SuperActivity) {
			// 获取状态栏高度
			Rect frame = new Rect();
			((SuperActivity) context).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			stateBarheight = frame.top;
		}
		this.setHeight(metrics.heightPixels - stateBarheight);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// A non-null background is set together with the outside-touchable flag, which the popup's
		// outside-touch and dismissal handling relies on.
		this.setBackgroundDrawable(new BitmapDrawable());

		// Outside touches dismiss the popup and are consumed; every other event returns false, so
		// the pager and photo views still receive it.
		this.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int selectedPosition) {
				
				// The title is one-based: selecting index 2 of 5 pages shows 3/5. saveImage parses
				// this text, so it must stay in the form number, slash, count.
				titleView.setText((selectedPosition+1)+"/"+datas.size());
			}
			
			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	public List<String> getmDatas() {
		return datas;
	}
	
	/**
	 * Replaces the data, installs a fresh adapter and then jumps to position. An empty or null
	 * prefix becomes the empty string; otherwise a slash is appended, e.g. prefix img and entry
	 * a.jpg load img/a.jpg. The adapter reads the datas field on each call, not the list passed
	 * here.
	 */
	public void setPos(List<String> datas, final int position,final String PREFIX_PICS) {
				this.datas = datas;
				this.picsPrefix=TextUtils.isEmpty(PREFIX_PICS)?"":PREFIX_PICS+"/";
				viewPager.setAdapter(new PagerAdapter() {
					@Override
					public int getCount() {
						return ShowPicsPopupWindow.this.datas.size();
					}

					@Override
					public boolean isViewFromObject(View view, Object object) {
						// Each page's key object is its own ImageView, as returned by
						// instantiateItem.
						return view == object;
					}

					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						// One view and attacher per page; the attacher is kept so it can be
						// refreshed once the bitmap arrives.
						final ImageView imageView = new ImageView(context);
						final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
						// Loaded as a Bitmap into a custom target so the attacher can be updated
						// by hand; the placeholder shows until the load finishes.
						Glide.with(container.getContext()).load(picsPrefix+ShowPicsPopupWindow.this.datas.get(position)).asBitmap().placeholder(R.drawable.pictures_no)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
										imageView.setImageBitmap(resource);
										// Without this the attacher would keep the zoom bounds
										// computed for the placeholder.
										photoViewAttacher.update();
									}
								});
						container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						// The long-press listener goes on the attacher rather than the view,
						// because the attacher handles the view's touches.
						photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if(saveEnabled){
									String[] smallItems={"保存图片到本地"};
									showSaveDialog(smallItems);
								}
								// Returning false leaves the long press unconsumed.
								return false;
							}
						});
						return imageView;
					}

					@Override
					public void destroyItem(ViewGroup container, int position, Object value) {
						// Removes the same ImageView that instantiateItem added and returned.
						container.removeView((View) value);
					}
				});
				viewPager.setLocked(false);
				setPos(position);
	}

	/**
	 * Writes the one-based title and moves the pager; position is not range-checked against the
	 * list.
	 */
	public void setPos(int position) {
		titleView.setText((position+1)+"/"+datas.size());
		viewPager.setCurrentItem(position);
	}
	
	/**
	 * Items and listener are rebound on every call, and show is skipped while the dialog is
	 * already visible, so a second long press does not show it twice.
	 */
	private void showSaveDialog(String[] smallItems) {
        if (dialog == null)
            dialog = new OptionDialog(context);
        dialog.setItems(smallItems, new DialogInterface.OnClickListener() {
        	
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The dialog is closed before the save starts.
                ShowPicsPopupWindow.this.dialog.dismiss();
                saveImage();
            }
        });
        if (!dialog.isShowing())
            dialog.show();
    }	
	
	/**
	 * Recovers the current page from the title: 3/5 yields the substring 3 and index 2 in datas.
	 * The download path is the prefix plus that entry. The success toast is shown before the
	 * download task is started.
	 */
	private void saveImage() {
		String indexStr=titleView.getText().toString();
		indexStr=indexStr.substring(0,indexStr.indexOf("/")); 
		ToastUtils.showShort("保存成功");
		new DownloadASyncTask(picsPrefix+datas.get(Integer.parseInt(indexStr)-1)).execute();
    }
}
