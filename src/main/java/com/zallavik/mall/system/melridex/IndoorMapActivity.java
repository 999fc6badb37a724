/*
 * Shows one mall's indoor map. onCreate reads the extras, registers this activity with the shared
 * SingletonFloorManager and asks it to load the mall's floors. When the manager reports success
 * for this mall, the floor strip's adapter is built and given the map view as floorSwitchHelper,
 * and both the strip and the map are set to the requested floor. The map view then reports back
 * through the listener methods: a floor load result hides the progress bar or shows the failure
 * toast, zoom limits update the zoom buttons, and a tapped popup starts a store detail request.
 */
package com.zallavik.mall.system.melridex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melridex.mbsmap.FloorDataUpdatedCallback;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.melridex.mbsmap.MBSIndoorMapViewListener;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.SingletonFloorManager;
import com.zallavik.mall.system.R;

import java.util.ArrayList;

/**
 * Indoor map of one mall: the strip of its floors, the map of the chosen floor with zoom
 * buttons, and the details of a store whose popup is tapped. Extras: mallName, cityCode, mallId
 * and floorNo (1 for the first floor of the list).
 */
public class IndoorMapActivity extends MBSActivity implements FloorDataUpdatedCallback, MBSIndoorMapViewListener {
	ProgressBar progressBar;
	MBSIndoorMapView mapView;
	Button zoomInButton;
	Button zoomOutButton;
	private HorizontialListView floorListView;
	private FloorAdapter floorAdapter;
	private String cityCode;
	private String mallId;
	/**
	 * Zero-based index of the floor to open first. For example, floorNo "3" gives 2.
	 */
	private int floorIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_melridex_indoormap);
		Bundle bundle = getIntent().getExtras();
		cityCode = bundle.getString("cityCode");
		mallId = bundle.getString("mallId");
		try {
			// A missing floorNo makes parseInt throw NumberFormatException, the same as a
			// non-numeric one, so both fall back to floor 0.
			floorIndex = Integer.parseInt(bundle.getString("floorNo")) - 1;
		} catch (NumberFormatException e) {
			floorIndex = 0;
		}
		((TextView) findViewById(R.id.melridex_title)).setText(bundle.getString("mallName"));
		findViewById(R.id.melridex_back).setOnClickListener(new ActivityFinishListener(this));
		progressBar = (ProgressBar) findViewById(R.id.melridex_progress);
		mapView = (MBSIndoorMapView) findViewById(R.id.melridex_map);
		mapView.setMapViewListener(this);
		zoomInButton = (Button) findViewById(R.id.melridex_zoom_in);
		zoomInButton.setOnClickListener(new ZoomInListener(this));
		zoomOutButton = (Button) findViewById(R.id.melridex_zoom_out);
		zoomOutButton.setOnClickListener(new ZoomOutListener(this));
		floorListView = (HorizontialListView) findViewById(R.id.melridex_floors);

		// The manager gets the city and this listener before initData, so the activity is already
		// registered when loading of mallId starts.
		SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
		floorManager.setCityCode(cityCode);
		floorManager.addToFloorDataListeners(this);
		floorManager.initData(mallId);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before the activity goes away, so the shared manager no longer
		// calls back into it.
		SingletonFloorManager.getInstance().removeFromDataListeners(this);
		super.onDestroy();
	}

	@Override
	public void onFloorDataUpdateSuccess(String mallId) {
		// The manager is shared and reports every mall it loads, so results for any other mall id
		// are ignored.
		if (!this.mallId.equals(mallId)) {
			return;
		}
		ArrayList floors = SingletonFloorManager.getInstance().getFloorListByMallId(mallId);
		if (floors == null || floors.isEmpty()) {
			runOnUiThread(new FailedToastRunnable(this));
			return;
		}
		floorAdapter = new FloorAdapter(this, floors);
		floorAdapter.resetBackground();
		floorAdapter.setSelectedBgColor(getResources().getColor(R.color.melridex_floor_selected));
		floorAdapter.floorSwitchHelper = mapView;
		floorListView.setAdapter(floorAdapter);
		floorAdapter.attachClickListener(floorListView);
		// The requested floor is clamped into the list. floorIndex 5 with 3 floors gives 2, and
		// floorIndex -1 (from floorNo "0") gives 0. The strip selection and the map both use this
		// same index.
		int index = Math.max(0, Math.min(floorIndex, floors.size() - 1));
		floorAdapter.setSelectedPosition(index);
		mapView.setFloors(cityCode, mallId, floors);
		mapView.switchToSpecialFloor(index);
	}

	@Override
	public void onFloorDataUpdateFailure(String mallId) {
		runOnUiThread(new FailedToastRunnable(this));
	}

	@Override
	public void onFloorLoaded(boolean success) {
		// Posted through runOnUiThread, so the progress bar or toast is handled on the UI thread
		// whatever thread the map view reports from.
		runOnUiThread(success ? new HideProgressRunnable(this) : new FailedToastRunnable(this));
	}

	@Override
	public void onZoomChanged(boolean canZoomIn, boolean canZoomOut) {
		// At a zoom limit the button stops taking clicks and shows its disabled drawable.
		zoomInButton.setClickable(canZoomIn);
		zoomInButton.setBackgroundResource(canZoomIn ? R.drawable.zoom_in_enable : R.drawable.zoom_in_disable);
		zoomOutButton.setClickable(canZoomOut);
		zoomOutButton.setBackgroundResource(canZoomOut ? R.drawable.zoom_out_enable : R.drawable.zoom_out_disable);
	}

	@Override
	public void switchPopUpImage(boolean pressed) {
		// the popup shows its pressed state itself
	}

	@Override
	public void switchToDetailView(String detailId) {
		// Caching is off, so each tap fetches the store's details again. The reply goes to
		// StoreDetailListener.
		MBSConnection connection = new MBSConnection(new StoreDetailListener(this));
		connection.setUseCache(false);
		connection.asyncGet(MBSOperations.getStoreDetailUrl(cityCode, detailId));
	}
}
