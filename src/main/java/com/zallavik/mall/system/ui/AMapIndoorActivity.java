/*
 * Shows an indoor map of one building in an AMapIndoorView, using the "poiid" intent extra as the
 * building to load and the "marketName" extra as the title. onCreate builds the views, starts the
 * building load and registers the activity as the controller's ready listener. When the controller
 * reports ready, onReady moves the camera to the library's default position and hides the progress
 * bar. The back button closes the activity, and onDestroy releases the map controller.
 */
package com.zallavik.mall.system.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.indoormaps.AMapIndoorView;
import com.zallavik.mall.system.R;
import com.zallavik.mall.system.util.DebugLog;

public class AMapIndoorActivity extends BaseActivity implements View.OnClickListener, com.amap.api.indoormaps.IndoorMapController.ReadyListener {
    
    private Button backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private AMapIndoorView indoorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_indoormap);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        indoorView = (AMapIndoorView) findViewById(R.id.indoorView);
        // The compass is switched on before any building is loaded, so it is in place once the map
        // appears.
        indoorView.getController().getUiSettings().enableCompass();
        
        String marketName = getIntent().getStringExtra("marketName");
        if (!TextUtils.isEmpty(marketName)) {
            titleView.setText(marketName);
        }
        
        String poiid = getIntent().getStringExtra("poiid");
        // A null id and an empty id both take the else branch, which shows a toast and closes the
        // activity. finish() does not return from onCreate, so the listener registration below
        // still runs in both branches.
        boolean hasPoiid = (poiid != null) && (poiid.length() > 0);
        if (hasPoiid) {
            indoorView.getController().loadBuilding(poiid);
        } else {
            showToast("没有相关数据!");
            finish();
        }

        indoorView.getController().setReadyListener(this);
    }

    @Override
    public final void onReady() {
        indoorView.getController().getCameraPosition().getTarget();
        indoorView.getController().getZoom();
        com.amap.api.indoormaps.CameraUpdate cu = com.amap.api.indoormaps.CameraUpdateFactory.createDefault();
        indoorView.getController().moveCamera(cu);
        DebugLog.log();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and releases the controller that this activity fetched
        // through getController() throughout its life.
        indoorView.getController().destroy();
    }

}
