package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

/**
 * <p>
 * Class: MapView<br/>
 * Small overview of the map that outlines the map and marks the current
 * viewport.
 * </p>
 */
public final class MapView extends View implements IViewportControl {
	/** Pre-scaled width of the map */
	private int sourceWidth;
	/** Pre-scaled height of the map */
	private int sourceHeight;
	/** Fixed border pad that map will use as a fixed value */
	float borderRatio = .5f;
	/** Overlays that will be anchored to the map image */
	private ArrayList overlayIcons;
	/** The touch listener that handles movements around the map */
	private OnTouchListener touchListener = new MapTouchListener(this);

	/** Reference to the overlay viewport based on the map */
	RectF viewport = null;
	/** Cached reference of {@link Paint} objects used to draw to the map image */
	private Paint paint = null;
	/** Map picture width */
	float mapWidth = 0.0f;
	/** Map image height */
	float mapHeight = 0.0f;
	/** Scale from map coordinates to this view */
	float scale;

	/**
	 * Current position of the map, may be null.
	 */
	public MapPosition mapPosition = null;
	float offsetX;
	float offsetY;

	/**
	 * {@link MapView}
	 * 
	 * @param context Application context
	 * @param w Map image width
	 * @param h Map image height
	 * @param scaleValue Resize value of map
	 * @param resizeRatio Viewport height
	 * @param mapPosition Current position of the map, may be null
	 */
	public MapView(Context context, int w, int h, float scaleValue,
			float resizeRatio, MapPosition mapPosition) {
		super(context);
		this.setBackgroundColor(Color.argb(153, 255, 255, 255));
		this.sourceWidth = w;
		this.sourceHeight = h;
		// The overview is a quarter of the source width wide. For example, w 800 and scaleValue 2
		// give mapWidth 200 and scale 100.
		scale = (this.sourceWidth * 0.25f) / scaleValue;
		mapWidth = this.sourceWidth * 0.25f;
		mapHeight = mapWidth * resizeRatio / scaleValue;
		viewport = new RectF(0, 0, this.sourceWidth * scale, this.sourceHeight
				* scale);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		if (mapPosition != null) {
			this.mapPosition = mapPosition;
			PointF origin = mapPosition.getOrigin();
			// The viewport moves opposite to the map origin, scaled into overview units.
			viewport.offsetTo(-(origin.x * scale), -(origin.y * scale));
		}
		this.bringToFront();
		this.setOnTouchListener(touchListener);
	}

	/**
	 * Utility method used to get more accurate panning
	 * 
	 * @param rect Boundary to test
	 * @return Transformed viewport rectangle
	 */
	static RectF enforceMinimumSize(RectF rect) {
		// A copy is returned and the input is unchanged. A side of 55 or less becomes exactly 55,
		// centred, but clamped at 0. For example, left 30, width 15 becomes 10 to 65; left 5,
		// width 15 becomes 0 to 55.
		RectF result = new RectF(rect);
		if (result.width() <= 55.0f) {
			float adjust = (55.0f - result.width()) / 2f;
			result.left -= adjust;
			if (result.left < 0)
				result.left = 0;
			result.right = result.left + 55.0f;
		}
		if (result.height() <= 55.0f) {
			float adjust = (55.0f - result.height()) / 2f;
			result.top -= adjust;
			if (result.top < 0)
				result.top = 0;
			result.bottom = result.top + 55.0f;
		}
		return result;
	}

	/**
	 * Moves the viewport to the given map offset if it stays inside the map.
	 * 
	 * @param x X-axis offset
	 * @param y Y-axis offset
	 */
	@Override
	public final void panBy(float x, float y) {
		float xOut = -x * scale;
		float yOut = -y * scale;
		float width = viewport.right - viewport.left;
		float height = viewport.bottom - viewport.top;
		// Moves outside the strict interior are ignored entirely rather than clamped, and an
		// offset of exactly 0 is rejected.
		if (yOut < mapHeight - height && yOut > 0
				&& xOut > 0 && xOut < mapWidth - width) {
			viewport.offsetTo(xOut, yOut);
			this.invalidate();
		}
	}

	@Override
	public final void setZoom(float x, float y, float scale) {
		// This sets the field, not the scale parameter.
		this.scale = this.sourceWidth * 0.25f / scale;
		viewport.left = -x * this.scale;
		viewport.top = -y * this.scale;
		viewport.right = viewport.left + this.sourceWidth * this.scale;
		viewport.bottom = viewport.top + this.sourceHeight * this.scale;
		invalidate();
	}

	/**
	 * Load up the overlays for the mapData to be used by this map view
	 * 
	 * @param mapData Map data model
	 */
	public final void loadIcons(MapData mapData) {
		if (mapData.paths != null && mapData.paths.size() > 0) {
			if (overlayIcons == null)
				overlayIcons = new ArrayList();
			// The factor converts source-map units into overview units. Each call appends, and
			// earlier overlays are kept.
			final float factor = (sourceWidth * 0.25f)
					/ mapData.sourceWidth;
			for (VectorPathData data : mapData.paths) {
				final VectorPathData child = new VectorPathData(data);
				child.updatePath(factor);
				child.clipBounds = MapUtils.parseRect(data.description, factor);
				overlayIcons.add(child);
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.GRAY);
		if (overlayIcons != null) {
			for (Object overlayIcon : overlayIcons) {
				VectorPathData icon = (VectorPathData) overlayIcon;
				canvas.drawPath(icon.path, paint);
			}
		}
		paint.setColor(Color.RED);
		canvas.drawRect(viewport, paint);
		paint.setColor(Color.BLACK);
		// The -1 keeps the outline on the last pixel inside the drawn size.
		canvas.drawRect(0, 0, mapWidth - 1, mapHeight - 1, paint);
	}

	@Override
	protected final void onMeasure(int wSpec, int hSpec) {
		// resolveSize lets the parent's measure spec override the overview size.
		final int w = resolveSize((int) mapWidth, wSpec);
		final int h = resolveSize((int) mapHeight, hSpec);
		this.setMeasuredDimension(w, h);
	}
}
