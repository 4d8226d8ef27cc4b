/*
 * Builds bitmaps that are scaled or shaped for display, and shows one image full screen. The
 * downsampling decoders first read only the bounds, then pick a power-of-two sample size with
 * calcSampleSize, then decode the pixels. The round shapes draw a mask and then composite the
 * source over it with SRC_IN. showOriginBitmap opens a full-screen dialog whose ImageView is
 * filled through loadImage, which asks the ImageLoader singleton for the bitmap, either at once or
 * through a callback.
 */
package com.daltelix.fitness.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.daltelix.fitness.model.ImageLoader;

/**
 * Bitmap sizing and shaping, view measuring, and a full-screen view of one image.
 */
public class ImageUtil {

	/**
	 * The largest power-of-two reduction that keeps the image at least reqWidth x reqHeight.
	 */
	private static int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// Doubling stops before either side would fall below the request: 1600x1200 against
		// 400x300 goes 1, 2, 4 and stops at 4, since 1600/8 = 200 is below 400. A zero or negative
		// request keeps 1.
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static Bitmap getResizedBitmap(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding only the bounds fills outWidth and outHeight without allocating pixels, and
		// calcSampleSize needs those two values before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);
		// This flag must be cleared, or the second decode would also read only the bounds and
		// return null.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap getResizedBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Drawable getResizedDrawable(Context context, int resId, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
				Bitmap.createScaledBitmap(bitmap, width, height, true));
		// Bounds are set here so that callers which draw the drawable directly, such as compound
		// drawables, get width x height without setting the bounds themselves.
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	public static Bitmap getRoundCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle is the mask. With SRC_IN, the bitmap drawn next keeps only the
		// pixels where the mask is opaque, so the corners outside the rectangle stay transparent.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * The bitmap scaled to size x size and cut to a circle; null for a missing or recycled bitmap.
	 */
	public static Bitmap getRoundImage(Context context, Bitmap bitmap, int size) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source is stretched to a square before the circle is cut, so a non-square image is
		// distorted rather than cropped.
		canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, size, size, true), 0, 0, paint);
		return output;
	}

	public static Bitmap getRoundImage(Context context, int resId, int size) {
		return getRoundImage(context, BitmapFactory.decodeResource(context.getResources(), resId), size);
	}

	/**
	 * The height the view wants when nothing limits it.
	 */
	public static int getViewHeight(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED on both sides lets the view take its natural size, and this works even
		// before any layout pass.
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	public static void showOriginBitmap(Context context, String[] urls, int position) {
		// Does nothing for a null array or for a position past its end.
		if (urls != null && position < urls.length) {
			showOriginBitmap(context, urls[position]);
		}
	}

	/**
	 * Shows the image at url over the whole screen; a tap closes it.
	 */
	public static void showOriginBitmap(Context context, String url) {
		if (url == null) {
			return;
		}
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The view is filled before the dialog shows; a bitmap that arrives later through the
		// listener still lands in this same ImageView.
		loadImage(context, imageView, url);
		dialog.setContentView(imageView);
		dialog.show();
	}

	/**
	 * Shows the image at url in the view, now if ImageLoader has it, else when it arrives.
	 */
	public static void loadImage(Context context, final ImageView imageView, String url) {
		Bitmap bitmap = ImageLoader.Instance(context).getImage(url, new ImageLoader.onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				// A null result from the listener is ignored, and the view keeps whatever it
				// already shows.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
