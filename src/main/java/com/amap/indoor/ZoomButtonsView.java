/*
 * Shows a horizontal pair of image buttons that swap bitmaps on touch and call zoomIn or zoomOut
 * on an IndoorMapView. Setup runs in order: setImages supplies the bitmaps and adds the buttons,
 * bindListeners attaches the touch handler, setListener sets the target, and
 * setNotifyListener(true) turns the calls on. setEnabledStates shows the disabled bitmaps and
 * blocks zooming. releaseImages recycles every bitmap and drops both buttons, so no other method
 * may run after it.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 室内地图上的俩个缩放按钮
 */
public final class ZoomButtonsView extends LinearLayout implements View.OnTouchListener {

	private IndoorMapView listener;
	/**
	 * False by default, so touches change the images but call nothing until it is set.
	 */
	boolean notifyListener = false;
	private ImageView zoomInBtn, zoomOutBtn;
	private Bitmap zoomInBtnNor, zoomOutBtnNor, zoomInBtnClk, zoomOutBtnClk,
			zoomInBtnDisable, zoomOutBtnDisable;
	/**
	 * Both buttons start enabled, matching the normal bitmaps that setImages shows.
	 */
	private boolean zoomInEnable = true, zoomOutEnable = true;

	public ZoomButtonsView(Context context) {
		super(context);
		zoomInBtn = new ImageView(context);
		zoomOutBtn = new ImageView(context);
	}

	public final void bindListeners() {
		zoomInBtn.setOnTouchListener(this);
		zoomOutBtn.setOnTouchListener(this);
	}

	/**
	 * Must run only once: a second call would add the same ImageViews again, which Android
	 * rejects. The layout is twice the width of the normal zoom-in bitmap and as tall, which fits
	 * both buttons side by side when the bitmaps share that size.
	 */
	public final void setImages(Bitmap zoomInNor, Bitmap zoomOutNor, Bitmap zoomInClk, Bitmap zoomOutClk,
			Bitmap zoomInDisable, Bitmap zoomOutDisable) {
		zoomInBtnNor = zoomInNor;
		zoomOutBtnNor = zoomOutNor;
		zoomInBtnClk = zoomInClk;
		zoomOutBtnClk = zoomOutClk;
		zoomInBtnDisable = zoomInDisable;
		zoomOutBtnDisable = zoomOutDisable;
		zoomInBtn.setImageBitmap(zoomInBtnNor);
		zoomOutBtn.setImageBitmap(zoomOutBtnNor);

		LayoutParams params = new LayoutParams(zoomInBtnNor.getWidth() * 2,
				zoomInBtnNor.getHeight());
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		setOrientation(HORIZONTAL);
		addView(zoomInBtn);
		addView(zoomOutBtn);
	}

	public final void setListener(IndoorMapView rootView) {
		this.listener = rootView;
	}

	public final void setNotifyListener(boolean notifyListener) {
		this.notifyListener = notifyListener;
	}

	/**
	 * Needs setImages first, or the buttons get null bitmaps.
	 */
	public final void setEnabledStates(boolean plus, boolean minus) {
		zoomInEnable = plus;
		zoomOutEnable = minus;
		if (!zoomInEnable) {
			zoomInBtn.setImageBitmap(zoomInBtnDisable);
		} else {
			zoomInBtn.setImageBitmap(zoomInBtnNor);
		}
		if (!zoomOutEnable) {
			zoomOutBtn.setImageBitmap(zoomOutBtnDisable);
		} else {
			zoomOutBtn.setImageBitmap(zoomOutBtnNor);
		}
	}

	/**
	 * Recycled bitmaps cannot be drawn again, and the buttons are set to null, so onTouch and
	 * setEnabledStates would fail after this.
	 */
	public final void releaseImages() {

		if (zoomInBtnNor != null) {
			zoomInBtnNor.recycle();
			zoomInBtnNor = null;
		}
		if (zoomOutBtnNor != null) {
			zoomOutBtnNor.recycle();
			zoomOutBtnNor = null;
		}
		if (zoomInBtnClk != null) {
			zoomInBtnClk.recycle();
			zoomInBtnClk = null;
		}
		if (zoomOutBtnClk != null) {
			zoomOutBtnClk.recycle();
			zoomOutBtnClk = null;
		}
		if (zoomInBtnDisable != null) {
			zoomInBtnDisable.recycle();
			zoomInBtnDisable = null;
		}
		if (zoomOutBtnDisable != null) {
			zoomOutBtnDisable.recycle();
			zoomOutBtnDisable = null;
		}
		zoomInBtn = null;
		zoomOutBtn = null;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motion) {
		if (zoomInBtn.equals(view)) {
			if (motion.getAction() == MotionEvent.ACTION_DOWN) {
				// A disabled button keeps its disabled image but still consumes the touch.
				if (zoomInEnable) {
					zoomInBtn.setImageBitmap(zoomInBtnClk);
				}
				return true;
			} else if (motion.getAction() == MotionEvent.ACTION_UP) {
				if (zoomInEnable) {
					zoomInBtn.setImageBitmap(zoomInBtnNor);

					if (notifyListener) {
						// listener must be set before notifyListener is turned on, because it is
						// not null-checked.
						listener.zoomIn();
					}
				}
			}
		} else if (zoomOutBtn.equals(view)) {
			if (motion.getAction() == MotionEvent.ACTION_DOWN) {
				if (zoomOutEnable) {
					zoomOutBtn.setImageBitmap(zoomOutBtnClk);
				}
				return true;
			} else if (motion.getAction() == MotionEvent.ACTION_UP) {
				if (zoomOutEnable) {
					zoomOutBtn.setImageBitmap(zoomOutBtnNor);
					if (notifyListener) {
						// Same rule as zoom in: it fires only when the button is enabled and
						// notifying is on.
						listener.zoomOut();
					}
				}
			}
		}
		return false;
	}
}
