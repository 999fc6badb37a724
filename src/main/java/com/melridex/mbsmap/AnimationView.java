/*
 * ImageView that, on each call, replaces its picture with a bitmap decoded from one frame file;
 * showNextFrame itself never changes frameIndex.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the frames of an animation, read from image files, one at a time; frameIndex is -1 when
 * no frame is shown.
 */
final class AnimationView extends ImageView {
	int frameIndex = -1;
	String[] frameFiles;

	AnimationView(Context context) {
		super(context);
	}

	/** Shows the frame at frameIndex, the first one again after the last. */
	void showNextFrame() throws IOException {
		if (frameFiles == null || frameFiles.length == 0) {
			return;
		}
		// Java's % keeps the sign, so frameIndex must be 0 or more here; with 3 files, index 4
		// shows the second file.
		InputStream in = new FileInputStream(frameFiles[frameIndex % frameFiles.length]);
		try {
			Bitmap frame = BitmapFactory.decodeStream(in);
			setImageBitmap(frame);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
	}
}
