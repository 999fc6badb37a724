package com.zallavik.mall.system.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

public class SampledBitmapLoader extends ImageTask {
    
	protected int reqWidth;
	protected int reqHeight;

	public SampledBitmapLoader(Context context, int reqWidth, int reqHeight) {
		super(context);
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	/**
	 * Example: 4000x1000 with a 800x600 request gives 1000/600, rounded to 2. Then 4,000,000/4
	 * exceeds the 960,000 cap, so the result is 3 (about 444,444 pixels).
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Images no larger than the request in both dimensions decode at full size.
		if (height > reqHeight || width > reqWidth) {
			if(width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;
			// The cap is twice the requested area; the sample size grows until the decoded pixel
			// count fits.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Returns clockwise degrees: 0, 90, 180 or 270. It returns 0 for a missing tag, an unreadable
	 * file, or a mirrored orientation.
	 */
	public static int readExifOrientation(String filepath) {
		int res = 0;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_UNDEFINED:
					break;
				case ExifInterface.ORIENTATION_NORMAL:
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					res = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					res = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					res = 270;
					break;
			}
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
		return res;
	}

	/**
	 * Decode and sample down a bitmap from a file to the requested width and
	 * height.
	 * 
	 * @param filepath
	 *            The full path of the file to decode
	 * @param reqWidth
	 *            The requested width of the resulting bitmap
	 * @param reqHeight
	 *            The requested height of the resulting bitmap
	 * @return A bitmap sampled down from the original with the same aspect
	 *         ratio
	 */
	public static synchronized Bitmap decodeSampledBitmap(String filepath,
			int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass allocates no pixels and only fills outWidth and outHeight. If the file can't
		// be decoded, the sample size becomes 1 and the result is null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);

		// Calculate inSampleSize
		options.inSampleSize = SampledBitmapLoader.calculateInSampleSize(options,
				reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set and return the bitmap
		options.inJustDecodeBounds = false;
		// Static synchronized, so decodes from all callers run one at a time.
		return BitmapFactory.decodeFile(filepath, options);
	}

	
}
