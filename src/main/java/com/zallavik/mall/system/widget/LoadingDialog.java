/*
 * Builds a loading dialog from the loading layout, starts a rotating animation on its spinner
 * image and can show a message text. When no close listener is given, the close icon and its
 * divider are hidden. Otherwise a click on the icon is handled by LoadingCloseClickListener, which
 * receives this dialog.
 */
package com.zallavik.mall.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavik.mall.system.R;

public final class LoadingDialog extends Dialog {

	private Context context = null;
	private TextView msgView;
	
	OnCloseListener listener;

	/**
	 * 用户关闭DIALOG回调函数
	 */
	public static interface OnCloseListener {
		public void onClose();
	}

	/**
	 * 自定义的DIALOG
	 * @param context 上下文
	 */
	public LoadingDialog(Context context, OnCloseListener listener) {
		super(context, R.style.CustomProgressDialog);

		this.context = context;
		this.listener = listener;

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);
		ImageView loadingImg = (ImageView)v.findViewById(R.id.img_loading);
		View dividerView = v.findViewById(R.id.dividerView);
		final ImageView closeImg = (ImageView)v.findViewById(R.id.img_close);

		// With a null listener the icon is set to GONE, so no click on it can occur, and the
		// divider is removed with it so no stray line remains.
		if (listener == null) {
			closeImg.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}

		msgView = (TextView) v.findViewById(R.id.tv_msg);
		
		
		RotateAnimation refreshingAnimation = (RotateAnimation) 
				AnimationUtils.loadAnimation(context, R.anim.rotate_refresh_drawable_default);
		
		loadingImg.setAnimation(refreshingAnimation);
		
		// set view
		setContentView(v);

		closeImg.setOnClickListener(new LoadingCloseClickListener(this));
	}

	/**
	 * set dialog message
	 * 
	 * @param msg
	 */
	public final void setMessage(String msg) {
		// msgView is looked up once in the constructor; it stays null only if the layout has no
		// tv_msg, and then the message is dropped.
		if (msgView != null) {
			msgView.setText(msg);
		}
	}
}
