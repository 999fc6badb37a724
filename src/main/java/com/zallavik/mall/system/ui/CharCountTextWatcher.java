/*
 * Shows in clearView how many characters remain of a 140-character allowance, recomputed after
 * every edit of the watched text.
 */
package com.zallavik.mall.system.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CharCountTextWatcher implements TextWatcher {
	final SendSquareActivity activity;

	CharCountTextWatcher(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void afterTextChanged(Editable editable) {
		// Counts UTF-16 chars of the whole text with no clamping, e.g. 150 chars shows -10 and 0
		// chars shows 140.
		activity.clearView.setText(String.valueOf(140 - editable.toString().length()));
	}

	@Override
	final public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	final public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
