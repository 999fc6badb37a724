/*
 * Dialog button handler that only dismisses the dialog whose button was pressed, whatever button
 * index arrives.
 */
package com.zallavik.mall.system.adapter;

import android.content.DialogInterface;

/**
 * Cancel Dialog listeners
 * 
 */
final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	final LabelAdapter adapter;
	
	DismissDialogListener(LabelAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
