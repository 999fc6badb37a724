/*
 * Dialog button handler that closes whichever dialog was clicked, whatever button index it
 * receives.
 */
package com.zallavik.mall.system.widget;

import android.content.DialogInterface;

final class DismissClickListener implements
		android.content.DialogInterface.OnClickListener {
	final ShopListView view;

	DismissClickListener(ShopListView view) {
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
