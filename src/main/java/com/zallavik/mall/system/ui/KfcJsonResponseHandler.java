/*
 * Receives the JSON reply of the KFC list request and passes it to the activity's static
 * callbacks. Only a reply that ApiResponse parses and reports as successful delivers its data
 * array. Both error overloads, an unsuccessful status and a JSONException report failure instead.
 */
package com.zallavik.mall.system.ui;

import com.zallavik.mall.system.data2.ApiResponse;
import com.zallavik.mall.system.util.DebugLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each outcome handled below ends in either onItemsLoaded or onLoadFailed.
 */
final class KfcJsonResponseHandler extends JsonHttpResponseHandler {
    final KFCActivity activity;

    KfcJsonResponseHandler(KFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int statusCode, Throwable error, JSONObject errorResponse) {
        super.onFailure(statusCode, error, errorResponse);
        String logText = "onFailure errorResponse =" + errorResponse;
        DebugLog.print();
        KFCActivity.onLoadFailed(activity);
    }

    /**
     * This overload covers error bodies that are JSON arrays and ends the same way as the
     * JSONObject one.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        String logText = "onFailure errorResponse =" + errorResponse;
        DebugLog.print();
        KFCActivity.onLoadFailed(activity);
    }

    @Override
    public final void onSuccess(int statusCode, JSONObject response) {
        super.onSuccess(statusCode, response);
        try {
            String logText = "" + response;
            DebugLog.print();
            // The parsed object is turned back into text so that ApiResponse can parse it with its
            // own rules.
            ApiResponse result = new ApiResponse(response.toString());
            if (result.isSuccess()) {
                JSONArray items = result.getDataArray();
                KFCActivity.onItemsLoaded(activity, items);
            } else {
                KFCActivity.onLoadFailed(activity);
            }
        } catch (JSONException e) {
            // A parse failure is logged and then reported as a load failure, so the activity still
            // hears back.
            e.printStackTrace();
            KFCActivity.onLoadFailed(activity);
        }

    }
}
