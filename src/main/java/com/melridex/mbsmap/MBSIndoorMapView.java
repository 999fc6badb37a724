/*
 * The map transform is a screen origin plus one zoom factor: map point m is drawn at origin + m ×
 * zoom. switchToSpecialFloor resets the floor state and posts a load, kickOffDrawCurrentFloor
 * requests the floor document, and onSuccess parses it into mapData, centres the floor, builds
 * paths and creates the overview, while onFailure retries once. Drags move origin, taps hit-test
 * the store shapes, and every change re-places the popup and keeps the overview in step.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * <p>
 * Class: MBSIndoorMapView<br/>
 * Description: Indoor map of one mall. It loads the map document of the current floor, draws
 * its shapes, labels and icons, pans with a finger, zooms within the floor's zoom range, keeps
 * the overview {@link MapView} in step and shows the popup of a tapped store.
 * </p>
 */
public class MBSIndoorMapView extends FrameLayout implements MBSFloorSwitchHelper, MapPosition,
		IconDataListener, MBSConnectionAsyncCallbackListener {
	/** Index of the floor shown, in the floor list; -1 before any. */
	int currentFloorId = -1;
	/**
	 * Shared with MapXmlLoader and the overview; each reload refills this same object.
	 */
	MapData mapData = new MapData();
	View mPopFurtherDetailIndicator;
	PopAnchorView mPopAnchor;
	boolean popPressed = false;
	MBSIndoorMapViewListener mapViewListener;

	private String cityCode;
	private String mallId;
	private ArrayList floors;
	/** Screen point of the map's (0, 0). */
	private final PointF origin = new PointF();
	private float zoom = 1.0f;
	private float minZoom = 1.0f;
	private float maxZoom = 1.0f;
	/** Zoom the shapes' paths were built at; -1 when they must be built again. */
	private float pathZoom = -1.0f;
	private float mapWidth;
	private float mapHeight;
	private boolean loaded = false;
	/**
	 * Set when the parsed map asked for icons that were not there yet; the next icon update then
	 * reloads the floor once.
	 */
	private boolean needsReload = false;
	/**
	 * Allows one retry per floor switch and is cleared in switchToSpecialFloor.
	 */
	private boolean retried = false;
	private MapView overview;
	private final TextView popTitle;
	private VectorPathData selectedShape;
	private float downX, downY, lastX, lastY;
	private boolean dragging = false;
	private final int touchSlop;
	private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint iconHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MBSIndoorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// Distance a finger may travel before a press turns from a tap into a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		iconPaint.setColor(Color.rgb(0x1F, 0x4E, 0x79));
		iconHighlightPaint.setColor(Color.rgb(0xD9, 0x30, 0x25));

		mPopAnchor = new PopAnchorView(context);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		mPopAnchor.setPadding(pad, pad, pad, pad);
		popTitle = new TextView(context);
		popTitle.setTextColor(Color.WHITE);
		mPopAnchor.addView(popTitle);
		TextView indicator = new TextView(context);
		indicator.setTextColor(Color.WHITE);
		indicator.setText("  >");
		mPopFurtherDetailIndicator = indicator;
		mPopAnchor.addView(indicator);
		mPopAnchor.setOnTouchListener(new PopAnchorTouchListener(this));
		mPopAnchor.setVisibility(View.GONE);
		addView(mPopAnchor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT));

		// Registers for icon updates so onIconDataUpdate can redraw.
		IconHolder.iconRepository.addListener(this, true);
	}

	public void setMapViewListener(MBSIndoorMapViewListener listener) {
		this.mapViewListener = listener;
	}

	/** The mall whose floors this view shows, and its floor list ({@link FloorInfo}), of which it keeps a copy. */
	public void setFloors(String cityCode, String mallId, ArrayList floors) {
		this.cityCode = cityCode;
		this.mallId = mallId;
		this.floors = new ArrayList(floors);
	}

	/**
	 * Null or malformed text gives the fallback, because both exceptions parseFloat throws for
	 * them are caught here.
	 */
	private static float parseFloat(String s, float fallback) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return fallback;
		}
	}

	@Override
	public void switchToSpecialFloor(int index) {
		// A missing list or an out-of-range index leaves the current floor untouched.
		if (floors == null || index < 0 || index >= floors.size()) {
			return;
		}
		FloorInfo floor = (FloorInfo) floors.get(index);
		currentFloorId = index;
		// Setting loaded to false stops drawing and tapping the old floor's shapes until the new
		// document arrives.
		loaded = false;
		retried = false;
		hidePopup();
		minZoom = parseFloat(floor.mMinZoom, 1.0f);
		// The range is forced to be valid: a max below the min becomes the min, and an initial
		// zoom of 5 with range 1–3 becomes 3.
		maxZoom = Math.max(minZoom, parseFloat(floor.mMaxZoom, minZoom));
		zoom = Math.max(minZoom, Math.min(maxZoom, parseFloat(floor.mZoomOrg, minZoom)));
		mapWidth = parseFloat(floor.mX, 0.0f);
		mapHeight = parseFloat(floor.mY, 0.0f);
		invalidate();
		// Posted so the request starts after this call has returned.
		post(new FloorRedrawTask(this));
	}

	/** Asks for the map document of the current floor; it comes to {@link #onSuccess(String, String)}. */
	void kickOffDrawCurrentFloor() {
		if (floors == null || currentFloorId < 0) {
			return;
		}
		FloorInfo floor = (FloorInfo) floors.get(currentFloorId);
		MBSConnection connection = new MBSConnection(this);
		// Return type 2 asks for a file path, so the answer arrives in onSuccess(String, String).
		connection.setReturnType(2);
		connection.setCacheTimeOut(604800);
		connection.setPageFileName(cityCode + "/" + mallId + "/" + floor.mId);
		// The floor index is the tag, so answers for a floor no longer shown can be recognised.
		connection.setTag(String.valueOf(currentFloorId));
		connection.asyncGet("spmap?spid=" + mallId + "&flid=" + floor.mId + "&city=" + cityCode);
	}

	@Override
	public void onSuccess(String result, String tag) {
		// Drops answers meant for a floor the user has already left.
		if (!String.valueOf(currentFloorId).equals(tag)) {
			return;
		}
		FloorInfo floor = (FloorInfo) floors.get(currentFloorId);
		MapXmlLoader loader = new MapXmlLoader(mapData);
		// A document that fails to load counts as a failure, so it also gets the one retry.
		if (!loader.loadFromXml(MapUtils.loadDocument(result))) {
			onFailure(tag);
			return;
		}
		needsReload = loader.getNeedsReload();
		mapData.sourceWidth = mapWidth;
		float centreX = parseFloat(floor.mCX, mapWidth / 2);
		float centreY = parseFloat(floor.mCY, mapHeight / 2);
		// Puts the floor centre at the view centre: a view 1000 wide, centre x 400 and zoom 2 give
		// origin x = 500 − 800 = −300.
		origin.set(getWidth() / 2.0f - centreX * zoom, getHeight() / 2.0f - centreY * zoom);
		loaded = true;
		buildPaths();
		// Selects the same store again in the newly parsed shapes, or leaves the popup hidden.
		reselect();
		if (overview != null) {
			// A new overview is made for each load, sized from the view and the scaled map; the
			// old one is removed first, so only one stays.
			removeView(overview);
		}
		overview = new MapView(getContext(), getWidth(), getHeight(), mapWidth * zoom, mapHeight * zoom, this);
		overview.loadIcons(mapData);
		addView(overview, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		if (mapViewListener != null) {
			// The flags say whether zooming in and zooming out can still go further.
			mapViewListener.onZoomChanged(zoom < maxZoom, zoom > minZoom);
			mapViewListener.onFloorLoaded(true);
		}
		invalidate();
	}

	@Override
	public void onFailure(String tag) {
		if (!String.valueOf(currentFloorId).equals(tag)) {
			return;
		}
		// Retries once after one second; a second failure is reported as a failed load.
		if (!retried) {
			retried = true;
			postDelayed(new FloorRedrawRetryTask(this), 1000L);
		} else if (mapViewListener != null) {
			mapViewListener.onFloorLoaded(false);
		}
	}

	/**
	 * This view only asks for file paths, so the other result forms do nothing.
	 */
	@Override
	public void onSuccess(InputStream result, String tag) {
	}

	@Override
	public void onSuccess(Document result, String tag) {
	}

	@Override
	public void onSuccess(String tag) {
	}

	@Override
	public int getClassTag() {
		return MapConstants.MODE_A;
	}

	/** New icons are drawn; a map that asked for icons while loading is loaded again. */
	@Override
	public void onIconDataUpdate(boolean success) {
		if (success) {
			// needsReload is cleared first so that a burst of updates reloads the floor only once,
			// 150 ms later.
			if (needsReload) {
				needsReload = false;
				postDelayed(new FloorRedrawDelayTask(this), 150L);
			}
			invalidate();
		}
	}

	public void ZoomIn() {
		zoomTo(zoom * 1.5f);
	}

	public void ZoomOut() {
		zoomTo(zoom / 1.5f);
	}

	/** Zooms about the view's centre, within the floor's zoom range. */
	private void zoomTo(float newZoom) {
		newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
		float cx = getWidth() / 2.0f;
		float cy = getHeight() / 2.0f;
		// Keeps the view centre fixed: the map point under it is (c − origin) / zoom, so the new
		// origin is c − (c − origin) × new / old. With centre 500, origin 100 and zoom going from
		// 1 to 2, the origin becomes 500 − 400 × 2 = −300.
		origin.set(cx - (cx - origin.x) * newZoom / zoom, cy - (cy - origin.y) * newZoom / zoom);
		zoom = newZoom;
		if (overview != null) {
			overview.setZoom(origin.x, origin.y, mapWidth * zoom);
		}
		positionPopup();
		if (mapViewListener != null) {
			mapViewListener.onZoomChanged(zoom < maxZoom, zoom > minZoom);
		}
		invalidate();
	}

	@Override
	public PointF getOrigin() {
		return origin;
	}

	/** The overview moved its viewport. */
	@Override
	public void onPositionChanged(float x, float y) {
		origin.set(x, y);
		positionPopup();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Below the slop the press is still a tap; once past it, it stays a drag for the rest
			// of the gesture.
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Offsets by the change since the last handled event; the first drag step includes
				// the slop distance, so the map catches up with the finger.
				origin.offset(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				if (overview != null) {
					overview.panBy(origin.x, origin.y);
				}
				positionPopup();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A press that never moved past the slop counts as a tap.
			if (!dragging) {
				onTap(x, y);
			}
			break;
		}
		return true;
	}

	/** Selects the store under the tap and shows its popup, or hides the popup. */
	private void onTap(float x, float y) {
		if (!loaded) {
			return;
		}
		// Turns view coordinates into map coordinates, the inverse of origin + m × zoom.
		float mx = (x - origin.x) / zoom;
		float my = (y - origin.y) / zoom;
		VectorPathData hit = null;
		for (ArrayList<VectorPathData> group : storeGroups()) {
			for (VectorPathData pd : group) {
				if (pd.name != null && pd.name.length() > 0 && contains(pd, mx, my)) {
					// Later matches overwrite earlier ones, so where shapes overlap, the last
					// group and the last shape in it win; unnamed shapes are never picked.
					hit = pd;
				}
			}
		}
		if (hit == null) {
			hidePopup();
		} else {
			select(hit);
		}
	}

	private void select(VectorPathData hit) {
		selectedShape = hit;
		mapData.selectedItem = new SelectedItem(String.valueOf(hit.id), 1);
		String room = hit.roomNumber;
		// A room number, when present, follows the name after a space.
		popTitle.setText(room != null && room.length() > 0 ? hit.name + " " + room : hit.name);
		mPopFurtherDetailIndicator.setVisibility(View.VISIBLE);
		mPopAnchor.setVisibility(View.VISIBLE);
		positionPopup();
		invalidate();
	}

	/** After the floor map is loaded again, selects the same store in the new shapes, if any. */
	private void reselect() {
		// hidePopup clears selectedShape, so the old shape is kept here to look up its id.
		VectorPathData old = selectedShape;
		hidePopup();
		// With no previous selection an empty list is iterated, so old is never dereferenced while
		// null.
		for (ArrayList<VectorPathData> group : old == null ? new ArrayList<ArrayList<VectorPathData>>() : storeGroups()) {
			for (VectorPathData pd : group) {
				// Matching is by id; if several shapes share it, the last one ends up selected.
				if (pd.id == old.id) {
					select(pd);
				}
			}
		}
	}

	private void hidePopup() {
		selectedShape = null;
		mapData.selectedItem = null;
		mPopFurtherDetailIndicator.setVisibility(View.GONE);
		mPopAnchor.setVisibility(View.GONE);
	}

	/** Puts the popup above the centre of the selected store. */
	private void positionPopup() {
		if (selectedShape == null) {
			return;
		}
		RectF b = pointBounds(selectedShape);
		// Measured without constraints to get its natural size, so the translation can centre it
		// horizontally and put its bottom edge on the point.
		mPopAnchor.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mPopAnchor.setTranslationX(origin.x + b.centerX() * zoom - mPopAnchor.getMeasuredWidth() / 2.0f);
		mPopAnchor.setTranslationY(origin.y + b.centerY() * zoom - mPopAnchor.getMeasuredHeight());
	}

	private static RectF pointBounds(VectorPathData pd) {
		// Starts inverted so that the first union sets it; with no points it stays inverted.
		RectF r = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		for (int i = 0; i < pd.xCoords.size(); i++) {
			float px = (Float) pd.xCoords.get(i);
			float py = (Float) pd.yCoords.get(i);
			r.union(px, py);
		}
		return r;
	}

	/** Whether the outline through the shape's points holds the point (even-odd rule). */
	private static boolean contains(VectorPathData pd, float x, float y) {
		boolean inside = false;
		int n = pd.xCoords.size();
		// j trails i by one vertex and wraps from the last to the first, so each edge (j, i) is
		// tested exactly once.
		for (int i = 0, j = n - 1; i < n; j = i++) {
			float xi = (Float) pd.xCoords.get(i), yi = (Float) pd.yCoords.get(i);
			float xj = (Float) pd.xCoords.get(j), yj = (Float) pd.yCoords.get(j);
			// Counts the crossings of a ray going right from the point: an edge must straddle the
			// point's y, and its crossing x must lie to the right. The straddle test also keeps yj
			// − yi from being zero in the division.
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
				inside = !inside;
			}
		}
		return inside;
	}

	/** The groups of filled shapes that can be tapped. */
	private ArrayList<ArrayList<VectorPathData>> storeGroups() {
		ArrayList<ArrayList<VectorPathData>> groups = new ArrayList<ArrayList<VectorPathData>>();
		if (mapData.group1 != null) groups.add(mapData.group1);
		if (mapData.group2 != null) groups.add(mapData.group2);
		if (mapData.group5 != null) groups.add(mapData.group5);
		if (mapData.group7 != null) groups.add(mapData.group7);
		return groups;
	}

	/** The groups of shapes drawn: the floor outline, then the stores. */
	private ArrayList<ArrayList<VectorPathData>> drawnGroups() {
		ArrayList<ArrayList<VectorPathData>> groups = storeGroups();
		if (mapData.paths != null) {
			// The floor outline goes first so that the stores paint over it.
			groups.add(0, mapData.paths);
		}
		return groups;
	}

	/** Builds the shapes' paths at the current zoom. */
	private void buildPaths() {
		for (ArrayList<VectorPathData> group : drawnGroups()) {
			for (VectorPathData pd : group) {
				pd.updatePath(zoom);
			}
		}
		pathZoom = zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!loaded) {
			return;
		}
		// pathZoom records the zoom of the last build, so a zoom change rebuilds every path once,
		// at the next draw.
		if (pathZoom != zoom) {
			buildPaths();
		}
		ArrayList<ArrayList<VectorPathData>> groups = drawnGroups();
		canvas.save();
		// Shapes and labels are drawn under this translation with coordinates already multiplied
		// by zoom; icons come after restore, with origin added by hand.
		canvas.translate(origin.x, origin.y);
		linePaint.setColor(mapData.lineColor);
		for (ArrayList<VectorPathData> group : groups) {
			for (VectorPathData pd : group) {
				// The selected shape takes the selection colour, outline shapes the floor colour,
				// and all other shapes the shape colour.
				shapePaint.setColor(pd == selectedShape ? mapData.selectedColor
						: group == mapData.paths ? mapData.floorColor : mapData.shapeColor);
				canvas.drawPath(pd.path, shapePaint);
				// Fill and then stroke on the same path, so the outline sits on top.
				canvas.drawPath(pd.path, linePaint);
			}
		}
		if (mapData.group3 != null) {
			for (VectorPathData pd : mapData.group3) {
				if (pd.origin != null && pd.name != null) {
					canvas.save();
					// rotation is in radians; each label turns about its own anchor, and restore
					// undoes the turn before the next label.
					canvas.rotate((float) Math.toDegrees(pd.rotation), pd.origin.x * zoom, pd.origin.y * zoom);
					canvas.drawText(pd.name, pd.origin.x * zoom, pd.origin.y * zoom, textPaint);
					canvas.restore();
				}
			}
		}
		canvas.restore();
		if (mapData.group4 != null) {
			IconRepository repository = IconHolder.iconRepository;
			for (VectorPathData pd : mapData.group4) {
				MapIcon icon = repository.getIcon(pd.iconName, true);
				if (icon != null && pd.origin != null && pd.bounds != null) {
					// the icon fills the box less an eighth of its width on each side
					float scale = pd.bounds.width() * 0.75f * zoom / icon.size;
					// A box 40 wide at zoom 2 with icon size 60 gives scale 40 × 0.75 × 2 / 60 =
					// 1.
					MapUtils.drawLayer(icon, new PointF(origin.x + pd.origin.x * zoom, origin.y + pd.origin.y * zoom),
							scale, canvas, iconHighlightPaint, iconPaint);
				}
			}
		}
	}
}
