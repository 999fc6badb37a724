/*
 * Handles taps on SendSquareActivity's emoji grid. The cell at position MallApp.pageSize deletes
 * backward from the cursor, either a whole bracketed tag or one character. Every other cell maps
 * to a global index from currentFacePage and position. That index picks an allKeys entry, which is
 * appended as a 40x40 image span, or inserted as plain text at the cursor when its drawable cannot
 * be decoded.
 */
package com.zallavik.mall.system.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.zallavik.mall.system.MallApp;

final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	final SendSquareActivity activity;

	EmojiItemClickListener(SendSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	final public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == MallApp.pageSize) {
			// 可以删除
			final int selectionStart = activity.edit.getSelectionStart();
			final String str = activity.edit.getText().toString();
			// At cursor 0 there is nothing before it, so the delete cell does nothing.
			if (selectionStart > 0) {
				// last is the character before the cursor. The whole tag is deleted when it is
				// ']'; otherwise one character is removed.
				final String last = str.substring(selectionStart - 1, selectionStart);
				if ("]".equals(last)) {
					// Searches backward from the cursor for the opening bracket, e.g. text
					// "ab[smile]" with cursor 9 finds 2 and deletes 2 to 9, removing "[smile]".
					final int lastIndex = str.lastIndexOf("[", selectionStart);
					activity.edit.getText().delete(lastIndex, selectionStart);
				} else {
					activity.edit.getText().delete(selectionStart - 1, selectionStart);
				}
			}
		} else if (activity.currentFacePage * MallApp.pageSize + position < activity.allKeys.size()) {
			final int currentIndex = activity.currentFacePage * MallApp.pageSize + position;
			// The drawable id is taken by position from the emoji map's value order, so this index
			// must line up with the same index in allKeys.
			Bitmap faceBitmap = BitmapFactory.decodeResource(activity.getResources(),
					(Integer) ((MallApp) activity.getApplication())
					.getEmojiMap().values().toArray()[currentIndex]);
			if (faceBitmap != null) {
				final int width = faceBitmap.getWidth();
				final int height = faceBitmap.getHeight();
				final Matrix matrix = new Matrix();
				// Scale factors map any size to 40x40, e.g. an 80x60 bitmap gets 0.5 and about
				// 0.667.
				matrix.postScale(40 / (float) width, 40 / (float) height);
				faceBitmap = Bitmap.createBitmap(faceBitmap, 0, 0, width, height, matrix, true);
				final ImageSpan faceSpan = new ImageSpan(activity, faceBitmap);
				final SpannableString faceStringBuilder = new SpannableString(
						activity.allKeys.get(currentIndex));
				// The span covers only the part from '[' through ']', so any characters outside
				// the brackets stay as plain text.
				faceStringBuilder.setSpan(faceSpan, activity.allKeys.get(currentIndex).indexOf('['),
						activity.allKeys.get(currentIndex).indexOf(']') + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// append always adds at the end of the text, whatever the cursor position.
				activity.edit.append(faceStringBuilder);
			} else {
				// When decoding gives null, the key is spliced in as plain text at the cursor and
				// the cursor is moved just past it.
				final String originalText = activity.edit.getText().toString();
				final int start = activity.edit.getSelectionStart();
				final StringBuilder stringBuilder = new StringBuilder(originalText);
				stringBuilder.insert(start, activity.allKeys.get(currentIndex));
				activity.edit.setText(stringBuilder.toString());
				activity.edit.setSelection(start + activity.allKeys.get(currentIndex).length());
			}
		}
	}
}
