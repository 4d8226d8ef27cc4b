/*
 * Shows a waiting dialog with a message and a frame animation from the given resource; show starts
 * the animation, and cancelDialog stops it and dismisses the dialog if it is showing.
 */
package com.daltelix.fitness.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelix.fitness.R;

/**
 * A waiting dialog: a frame animation and a message.
 */
public class CustomProgressDialog extends Dialog {

	private AnimationDrawable mAnimation;

	public CustomProgressDialog(Context context, String message, int animationId) {
		super(context, R.style.spinner);
		setContentView(R.layout.dialog_progress);
		((TextView) findViewById(R.id.progress_msg)).setText(message);
		ImageView image = (ImageView) findViewById(R.id.progress_img);
		image.setBackgroundResource(animationId);
		// animationId must be an animation-list drawable, or this cast fails in the constructor.
		mAnimation = (AnimationDrawable) image.getBackground();
	}

	@Override
	public void show() {
		super.show();
		mAnimation.start();
	}

	public void cancelDialog() {
		mAnimation.stop();
		if (isShowing()) {
			dismiss();
		}
	}
}
