/*
 * The view transform lives only in MapRenderer's view matrix. Each gesture or API call builds a
 * small change Matrix, transform appends it to a copy of the current matrix, and refresh
 * re-renders layers and labels, moves the popup and reports the zoom limits. Floor results from
 * IndoorManager are posted to the UI thread and shown only after the view has a size. mapReady
 * gates every render, draw and touch until the first floor of a building is set up.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.amap.api.indoormaps.model.BitmapOverlay;

import java.util.ArrayList;

/**
 * 室内地图引擎视图：IndoorManager加载建筑和楼层，MapRenderer绘制当前楼层，手势平移、缩放、旋转和点选，
 * 地图状态在界面线程上报告给FloorViewListener。
 */
public final class IndoorMapView extends View implements FloorLoadListener {
	/** Limits of the view scale; the floor is first fitted at 0.9. */
	private static final float MIN_SCALE = 0.5F;
	private static final float MAX_SCALE = 10.0F;

	private MapRenderer renderer;
	private IndoorManager manager;
	private FloorViewListener listener;
	private Handler handler;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Entries are cast to OverlayDrawer when they are sized and drawn, so anything else stored
	 * here throws ClassCastException.
	 */
	private ArrayList overlays = new ArrayList();

	private boolean scrollEnabled = true;
	private boolean rotateEnabled = true;
	private boolean scaleEnabled = true;
	private boolean doubleTapEnabled = true;

	/** True once the renderer is set up for the loaded building. */
	private boolean mapReady = false;
	/** A loaded floor that waits for the view to get its size. */
	private boolean floorPending = false;
	/** Angle of the line between two fingers, in radians; -1 while fewer than two are down. */
	private double lastAngle = -1;

	public IndoorMapView(Context context) {
		super(context);
		// The renderer reads its legend and icons through AssetUtil.
		AssetUtil.setContext(context);
		renderer = new MapRenderer();
		manager = new IndoorManager(this);
		// Handler on the main looper, so floor results that arrive on other threads are shown on
		// the UI thread.
		handler = new Handler(Looper.getMainLooper());
		gestureDetector = new GestureDetector(context, new GestureHandler());
		scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
	}

	public final void setListener(FloorViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 加载建筑：从服务器下载，失败时用缓存
	 */
	public final void loadBuilding(String poiid) {
		// Releases the previous building's renderer state so that the next floor shown sets the
		// map up again for the new building.
		if (mapReady) {
			renderer.release();
			mapReady = false;
		}
		// A floor that was waiting for a size belongs to the old building and must not appear when
		// onSizeChanged runs.
		floorPending = false;
		manager.reset();
		if (listener != null) {
			listener.onReset();
		}
		manager.downloadBuilding(poiid, null, null);
	}

	/**
	 * 切换到已缓存的楼层
	 */
	public final void setFloor(Integer floor) {
		// Ignored until a building has loaded; IndoorManager loads the floor, and it appears
		// through onFloorLoaded.
		if (floor == null || manager.getBuilding() == null) {
			return;
		}
		manager.setRequestedFloor(floor);
		manager.loadFloor(floor.intValue());
	}

	public final int getFloor() {
		Floor floor = manager.getFloor();
		if (floor != null) {
			return floor.id;
		}
		// Before a floor has loaded, this reports the floor that was asked for, or 0 when none
		// was.
		Integer requested = manager.getRequestedFloor();
		return requested != null ? requested.intValue() : 0;
	}

	public final String getFloorName() {
		Floor floor = manager.getFloor();
		return floor != null ? floor.title : "";
	}

	public final String getMapName() {
		MapInfo building = manager.getBuilding();
		return building != null ? building.name : "";
	}

	/**
	 * 建筑的楼层号
	 */
	public final int[] getFloorIds() {
		return manager.getFloorIdArray();
	}

	/**
	 * Called by IndoorManager on any thread; the floor is shown on the UI thread.
	 */
	@Override
	public final void onFloorLoaded(final boolean isLoadSuccess, final Integer floorNumber) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showFloor(isLoadSuccess);
			}
		});
	}

	private void showFloor(boolean isLoadSuccess) {
		if (isLoadSuccess && manager.getBuilding() != null && manager.getFloor() != null) {
			// A view that has not been laid out has no size to render into; onSizeChanged picks
			// the floor up again.
			if (getWidth() == 0 || getHeight() == 0) {
				floorPending = true;
				return;
			}
			floorPending = false;
			// Size and building go to the renderer only once per building; later floors only swap
			// the layers.
			if (!mapReady) {
				renderer.setViewWidth(getWidth());
				renderer.setViewHeight(getHeight());
				renderer.setupMap(manager.getBuilding());
				mapReady = true;
			}
			renderer.loadLayers(manager.getFloor());
			manager.updateOverlay(null);
			refresh();
			if (listener != null) {
				listener.onActiveChanged(true);
				listener.onFloorSelected(getFloor());
			}
		} else if (listener != null) {
			listener.onEnabledChanged(false, false);
			listener.onActiveChanged(false);
		}
	}

	/**
	 * Redraws the floor for the current view matrix and reports the new state.
	 */
	private void refresh() {
		if (!mapReady) {
			return;
		}
		renderer.drawLayers(true);
		renderer.renderLabels();
		OverlayRenderer.place(renderer.getViewMatrix());
		invalidate();
		if (listener != null) {
			float scale = getScale();
			// The first flag means zooming in is still possible and the second means zooming out
			// is; at scale 10 only zooming out stays enabled.
			listener.onEnabledChanged(scale < MAX_SCALE, scale > MIN_SCALE);
		}
	}

	private void transform(Matrix change) {
		if (!mapReady) {
			return;
		}
		// The change is applied to a copy, which then replaces the renderer's matrix; postConcat
		// applies it after the current mapping, in view pixels.
		Matrix matrix = new Matrix(renderer.getViewMatrix());
		matrix.postConcat(change);
		renderer.setViewMatrix(matrix);
		refresh();
	}

	/**
	 * 平移地图：与View.scrollBy一样，内容向相反方向移动
	 */
	@Override
	public final void scrollBy(int x, int y) {
		Matrix change = new Matrix();
		change.postTranslate(-x, -y);
		transform(change);
	}

	/**
	 * 绕视图中心旋转到指定角度
	 */
	public final void rotateTo(float degrees) {
		Matrix change = new Matrix();
		// Rotates by the difference from the current angle, so rotateTo(90) from 30 turns by 60
		// degrees about the centre.
		change.postRotate(degrees - getMapRotation(), getWidth() / 2F, getHeight() / 2F);
		transform(change);
	}

	/**
	 * 绕视图中心缩放到指定比例
	 */
	public final void zoomTo(float scale) {
		zoomAt(scale, getWidth() / 2F, getHeight() / 2F);
	}

	private void zoomAt(float scale, float x, float y) {
		float current = getScale();
		// A zero scale would divide by zero below, so nothing happens until the renderer reports a
		// positive scale.
		if (current <= 0) {
			return;
		}
		// The scale is clamped first and then turned into a factor of the current one: at 2,
		// asking for 12 gives target 10 and factor 5, applied about (x, y) so that point stays
		// put.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		Matrix change = new Matrix();
		change.postScale(target / current, target / current, x, y);
		transform(change);
	}

	public final void zoomIn() {
		// 1.25 and 0.8 are inverses, so zoomIn followed by zoomOut returns to the same scale
		// unless clamping stepped in.
		zoomTo(getScale() * 1.25F);
	}

	public final void zoomOut() {
		zoomTo(getScale() * 0.8F);
	}

	/**
	 * 指南针点击：转回正北
	 */
	public final void rotateToNorth() {
		rotateTo(0);
	}

	public final float getMapRotation() {
		return renderer.getViewRotation();
	}

	public final float getScale() {
		return renderer.getViewScale();
	}

	/**
	 * 每像素代表的米数；地图未就绪时为0
	 */
	public final float getInverseScale() {
		float scale = renderer.getMapScale() * getScale();
		return mapReady && scale > 0 ? 1.0F / scale : 0;
	}

	public final void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public final void setRotateEnabled(boolean enabled) {
		rotateEnabled = enabled;
	}

	public final void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public final void setDoubleTapEnabled(boolean enabled) {
		doubleTapEnabled = enabled;
	}

	/**
	 * 建筑轮廓中心（渲染坐标）
	 */
	public final float[] getCenterPoint() {
		return mapReady ? renderer.getContentCenter() : null;
	}

	/**
	 * 渲染坐标转地图坐标（百万分之一度）
	 */
	public final double[] screenToMap(float[] point) {
		if (!mapReady) {
			// Before the map is ready this returns (0, 0), not null.
			return new double[2];
		}
		return renderer.localToMap(renderer.screenToMap(point));
	}

	/**
	 * 地图坐标转渲染坐标
	 */
	public final float[] mapToScreen(double[] point) {
		return renderer.mapToScreen(point);
	}

	/**
	 * 视图中心（视图坐标）
	 */
	public final float[] getPivot() {
		return new float[] { getWidth() / 2F, getHeight() / 2F };
	}

	/**
	 * 视图坐标转渲染坐标
	 */
	public final float[] toViewPoints(float[] points) {
		// mapped starts as a copy, so when the matrix cannot be inverted the points come back
		// unchanged.
		float[] mapped = points.clone();
		Matrix inverse = renderer.invertViewMatrix();
		if (inverse != null) {
			inverse.mapPoints(mapped, points);
		}
		return mapped;
	}

	/**
	 * 渲染坐标转视图坐标
	 */
	public final float[] toMapPoints(float[] points) {
		return renderer.transformPoints(points);
	}

	public final void removeOverlay(BitmapOverlay overlay) {
		overlays.remove(overlay);
		invalidate();
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (int i = 0; i < overlays.size(); i++) {
			((OverlayDrawer) overlays.get(i)).onSizeChanged(w, h);
		}
		// Shows a floor that arrived before the view had a size.
		if (floorPending) {
			showFloor(true);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both bitmaps are drawn at (0, 0) because pan, zoom and rotation happen in the renderer,
		// not on the canvas; the overlays are drawn last, on top.
		if (mapReady) {
			Bitmap shapes = renderer.getPrimaryBitmap();
			if (shapes != null) {
				canvas.drawBitmap(shapes, 0, 0, null);
			}
			Bitmap labels = renderer.getLabelBitmap();
			if (labels != null) {
				canvas.drawBitmap(labels, 0, 0, null);
			}
		}
		for (int i = 0; i < overlays.size(); i++) {
			((OverlayDrawer) overlays.get(i)).draw(canvas);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even before the map is ready, so none reach the views behind it.
		if (!mapReady) {
			return true;
		}
		// The scale detector sees every event first, then rotation uses the first two pointers,
		// and the gesture detector handles pan, taps and double taps last.
		scaleDetector.onTouchEvent(event);
		if (event.getPointerCount() >= 2) {
			double angle = AngleUtil.computeAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			// Only a move that has an earlier two-finger angle rotates; the first two-finger event
			// just records the angle.
			if (rotateEnabled && lastAngle >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				double delta = Math.toDegrees(angle - lastAngle);
				// Wraps across the ±180 seam: going from 6.2 rad to 0.1 rad gives a raw delta of
				// about −349.5 degrees, which becomes +10.5.
				if (delta > 180) {
					delta -= 360;
				} else if (delta < -180) {
					delta += 360;
				}
				Matrix change = new Matrix();
				// The pivot is the midpoint between the two fingers.
				change.postRotate((float) delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				transform(change);
			}
			lastAngle = angle;
		} else {
			lastAngle = -1;
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void select(float x, float y) {
		IndoorFeatureNode node = renderer.findNodeAt(x, y);
		manager.updateOverlay(node);
		refresh();
	}

	private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Only a single pointer pans, so a two-finger pinch does not also scroll; the
			// distances are cut to whole pixels.
			if (scrollEnabled && e2.getPointerCount() == 1) {
				scrollBy((int) distanceX, (int) distanceY);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (doubleTapEnabled && scaleEnabled) {
				// Zooms in by 1.25 about the tapped point, not about the view centre.
				zoomAt(getScale() * 1.25F, e.getX(), e.getY());
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Tap selection is not governed by any of the enable flags.
			select(e.getX(), e.getY());
			return true;
		}
	}

	private final class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (scaleEnabled) {
				// getScaleFactor is relative to the previous scale event, so multiplying it gives
				// the new absolute scale.
				zoomAt(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			}
			return true;
		}
	}
}
