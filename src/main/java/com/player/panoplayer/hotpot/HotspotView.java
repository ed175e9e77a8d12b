/*
 * Base view for a panorama hotspot, holding its config, player and on-screen size. setup attaches
 * a click listener and registers a HotspotRotation carrying the hotspot's yaw and pitch in radians
 * with the scene renderer. updatePosition hides or centers the view from a projected point. On a
 * click, triggerAction notifies the player's listener, then runs the "link" and "img" actions. Eye
 * render-mode changes are posted through a Handler. Subclasses fill initViews and setProgress.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.player.motion.MotionController;
import com.player.gl.BasePlayer.RenderModeType;
import com.player.data.model.HotspotConfig;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.scene.HotspotRotation;
import com.player.util.ViewMode;

import org.json.JSONException;
import org.json.JSONObject;

public class HotspotView extends RelativeLayout {
	public final int delayMillis = 3000;

	public HorizontalScrollView scrollView;

	protected PanoPlayer player;

	protected ViewMode savedViewMode;
	boolean savedFlag;

	protected View contentView;

	/**
	 * Set to 0 by both constructors; separate from hotspot.scale.
	 */
	public float scale;

	protected HotspotConfig hotspot;

	int elapsedTime = 0;

	/**
	 * Pixel size of the thumbnail, filled in by subclasses.
	 */
	int scaledWidth = 0, scaledHeight = 0;

	/**
	 * Used by updatePosition to put the view's center on the projected point.
	 */
	protected int width, height;

	protected Context context;
	View rootView;

	/**
	 * Bound to the Looper of the thread that builds the view, which is where the eye tasks run.
	 */
	protected Handler handler = new Handler();

	String basePath;

	protected View clickView;

	public HotspotView(Context context, PanoPlayer player,
			HotspotConfig hotspot, String basePath) {
		super(context);
		this.context = context;
		this.player = player;
		this.hotspot = hotspot;
		scale = 0;
		this.basePath = basePath;
	}

	public HotspotView(Context context) {
		super(context);
		this.context = context;
		scale = 0;
	}

	protected void initViews() {

	}

	public void setProgress(int progress) {
	}

	private void updatePosition(PointF point) {
		// Always hidden in plane, flat, fisheye and little-planet modes; otherwise the hidden
		// flag, then vrOnly outside VR mode, then the off-screen marker are checked in that order.
		if (player.getViewMode() == ViewMode.VIEWMODE_PLANE
				|| player.getViewMode() == ViewMode.VIEWMODEL_LINEFLAT
				|| player.getViewMode() == ViewMode.VIEWMODE_FISHEYE
				|| player.getViewMode() == ViewMode.VIEWMODE_LITTLEPLANET) {
			setVisibility(View.GONE);
		} else {
			if (hotspot.hidden) {
				setVisibility(View.GONE);
			} else {
				if (hotspot.vrOnly && player.getViewMode() != ViewMode.VIEWMODE_VR) {
					setVisibility(View.GONE);
				} else {
					// Integer.MIN_VALUE on both axes marks a point that is not on screen
					if (point.x == Integer.MIN_VALUE
							&& point.y == Integer.MIN_VALUE) {
						setVisibility(View.GONE);
					} else {
						// For example, point (500,300) with width 150 and height 120 gives X 425
						// and Y 240.
						setY(point.y - height / 2);
						setX(point.x - width / 2);
						setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	public void onRenderModeChanged(RenderModeType mode) {
		if (mode == RenderModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
			onDefaultEye();
		} else if (mode == RenderModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
			onLeftEye();
		} else if (mode == RenderModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
			onRightEye();
		}
	}

	public void onReset() {

	}

	/**
	 * A missing or empty target does nothing; the view mode and control flag are saved before the
	 * scene switch and restored afterwards, so the new scene keeps them.
	 */
	private void handleLinkClick() {
		if (hotspot.type.equals("link")) {
			JSONObject jsonObject;
			String target = null;
			try {
				jsonObject = new JSONObject(hotspot.actionJson);
				if (jsonObject.has("target")) {
					target = jsonObject.getString("target");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (target != null && !target.equals("")) {
				savedViewMode = player.getViewMode();
				savedFlag = player.isControlEnabled();
				player.selectScene(target);
				if (player.getHotspotListener() != null) {
					player.getHotspotListener().onHotspotTarget(hotspot, target);
				}
				player.setViewMode(savedViewMode);
				player.setControlEnabled(savedFlag);
			}
		}
	}

	/**
	 * Hides this hotspot and shows the target, matching by id in the current scene; ids equal to
	 * the literal "null" are skipped, and a null target matches nothing.
	 */
	private void handleImageClick() {
		if (hotspot.type.equals("img")) {
			hotspot.hidden = true;
			JSONObject jsonObject;
			String targetId = null;
			try {
				jsonObject = new JSONObject(hotspot.actionJson);
				if (jsonObject.has("target")) {
					targetId = jsonObject.getString("target");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (player.getHotspotListener() != null) {
				player.getHotspotListener().onHotspotTarget(hotspot, null);
			}
			for (int i = 0; i < player.getCurrentScene().hotspots.size(); i++) {
				if (!player.getCurrentScene().hotspots.get(i).id.equals("null")
						&& player.getCurrentScene().hotspots.get(i).id.equals(hotspot.id)) {
					player.getCurrentScene().hotspots.get(i).hidden = true;
				}
				if (!player.getCurrentScene().hotspots.get(i).id.equals("null")
						&& player.getCurrentScene().hotspots.get(i).id.equals(targetId)) {
					player.getCurrentScene().hotspots.get(i).hidden = false;
				}
			}
		}
	}

	public void triggerAction() {
		if (player.getHotspotListener() != null) {
			player.getHotspotListener().onHotspotClick(hotspot);
		}
		// Each handler checks hotspot.type, so at most one of them acts.
		handleLinkClick();
		handleImageClick();
	}

	public void setup() {
		View view = getHotClickedView();
		if (view != null) {
			view.setOnClickListener(new HotspotClickListener(this));
		}
		// Hotspots with an empty type get no rotation and so are never placed by the renderer.
		if (!hotspot.type.equals("")) {
			float yaw = hotspot.yaw + 90;
			if (player.controller instanceof MotionController) {
				yaw += 90;
			}
			// Adding 360 keeps Java's remainder non-negative when yaw is at least -360; for
			// example, yaw 300 becomes 390 and then 30, and -110 becomes 250.
			yaw = (yaw + 360) % 360;
			float radianYaw = (float) Math.toRadians(yaw);
			float radianPitch = (float) Math.toRadians(hotspot.pitch);

			HotspotRotation rotation = new HotspotRotation(this);
			rotation.yaw = radianYaw;
			rotation.pitch = radianPitch;
			player.getSceneRenderer().addHotspotRotation(rotation);
		}
	}

	public void onDefaultEye() {
		// Posting defers the view change to the handler's thread instead of running it inside the
		// caller.
		handler.post(new DefaultEyeTask(this));
	}

	public void onLeftEye() {
		handler.post(new LeftEyeTask(this));
	}

	public void onRightEye() {
		handler.post(new RightEyeTask(this));
	}

	protected View getHotClickedView() {
		if (clickView == null) {
			return null;
		}
		return clickView;
	}

	public HotspotConfig getHotspot() {
		return hotspot;
	}

}
