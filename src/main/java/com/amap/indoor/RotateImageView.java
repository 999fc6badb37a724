/*
 * Draws one bitmap rotated about its own centre through a Matrix, and redraws whenever the bitmap
 * or the angle changes. When clicks are enabled and an IndoorMapView has been set, onClick asks
 * that map to rotate back to north.
 */
package com.amap.indoor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

/**
 * 旋转的图片覆盖物
 *
 */
public final class RotateImageView extends View implements android.view.View.OnClickListener {
	//旋转图片
	private Bitmap bitmap;
	//画布矩阵变换
	private Matrix matrix = new Matrix();
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
	IndoorMapView mapView;
	boolean clickEnabled = false;

	/**
	 * 旋转图片覆盖物构造器
	 * @param context 上下文
	 */
	public RotateImageView(Context context){
		super(context);
		if(paint == null)
		{
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		drawFilter = new PaintFlagsDrawFilter(0, 3);
	}
	
	/**
	 * 释放资源
	 */
	public final void releaseResources(){
		if(bitmap != null){
			bitmap.recycle();
		}
		// Once the matrix is gone, onDraw skips drawing, and setRotateAngle must not be called
		// again.
		matrix = null;
		paint = null;
	}

	/**
	 * 设置覆盖物旋转角度
	 * @param f 旋转角度
	 */
	public final void setRotateAngle(float f){
		if(bitmap != null){
			// The pivot is the bitmap centre using integer halves, so a 64x48 bitmap turns about
			// (32,24). With no bitmap set the angle is dropped, so set the bitmap first.
			matrix.setRotate(f, bitmap.getWidth()/2, bitmap.getHeight()/2);
			invalidate();
		}
	}

	/**
	 * 设置覆盖物图片
	 * @param bitmap 位图
	 */
	public final void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		// The current rotation carries over to the new bitmap.
		invalidate();
	}

	/**
	 * 设置点击时转回正北的地图视图
	 * @param mapView 地图视图
	 */
	public final void setListener(IndoorMapView mapView){
		this.mapView = mapView;
	}
	
	/**
	 * 点击事件设置
	 * @param flag false(不允许)；true(允许)
	 */
	public final void setClickEnabled(boolean flag) {
		clickEnabled = flag;
	}
	
	@Override
    public final void onClick(View view){
		if(mapView != null && clickEnabled){
			mapView.rotateToNorth();
		}
    }
	
	@Override
    protected final void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.setDrawFilter(this.drawFilter);
		if(bitmap != null && matrix != null){
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}
}
