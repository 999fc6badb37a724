/*
 * Handles messages for a ShopListView on the looper of the thread that created it, and every
 * message first hides the progress bar. The error code shows a no-information toast. The data code
 * swaps in the shop list stored under msg.obj and moves to the row of the name chosen earlier. The
 * done code attaches the current adapter again and scrolls to the top.
 */
package com.zallavik.mall.system.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zallavik.mall.system.adapter.LabelAdapter;
import com.zallavik.mall.system.util.DebugLog;

import java.util.List;

final class ShopListHandler extends Handler {
	final ShopListView view;

	ShopListHandler(ShopListView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (null != view.progressBar) {
			view.progressBar.setVisibility(View.GONE);
		}

		if (msg.what == view.messageError) {
			Toast.makeText(view.context, "没有相关信息!", Toast.LENGTH_LONG).show();
		} else if (msg.what == view.messageData) {
			DebugLog.log();

			// msg.obj is the key into shopsByKey; the adapter is rebuilt on that list, and its
			// listener is set before it is notified.
			view.shops = (List) view.shopsByKey.get(msg.obj);
			view.adapter = new LabelAdapter(view.context, view.shops);

			view.listView.setAdapter(view.adapter);
			// set default position
			int index = view.adapter.indexOfName(view.selectedName);
			// Jumps to the row matching view.selectedName, then smooth-scrolls so that row is brought into
			// view.
			view.listView.setSelection(index);
			view.listView.smoothScrollToPosition(index);
			view.adapter.setListener(view.adapterListener);
			view.adapter.notifyDataSetChanged();

			DebugLog.log();
		} else if (msg.what == view.messageDone) {
			view.listView.setAdapter(view.adapter);
			view.scrollToTop();
		}
	}
}
