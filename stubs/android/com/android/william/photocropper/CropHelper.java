// Stand-in for the photocropper library's CropHelper: builds the camera and gallery intents,
// and on their result cuts the picture to a centred square of the CropParams size, writes it as
// JPEG to CropParams.uri and reports it to the CropHandler.
package com.android.william.photocropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHelper {

	/** Request code of the gallery pick-and-crop intent. */
	public static final int REQUEST_CROP = 127;
	/** Request code of the camera capture intent. */
	public static final int REQUEST_CAMERA = 128;

	private static final int JPEG_QUALITY = 90;

	public static Intent buildCaptureIntent(Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	public static Intent buildCropFromGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", params.getOutputX());
		intent.putExtra("outputY", params.getOutputY());
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		return intent;
	}

	/**
	 * Deletes the file at uri, if there is one.
	 */
	public static void clearCachedCropFile(Uri uri) {
		if (uri == null || uri.getPath() == null)
			return;
		File file = new File(uri.getPath());
		if (file.exists())
			file.delete();
	}

	/**
	 * Handles the result of the REQUEST_CROP or REQUEST_CAMERA intent; other request codes are
	 * ignored.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null)
			return;
		if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)
			return;
		if (resultCode != Activity.RESULT_OK) {
			handler.onCropCancel();
			return;
		}
		CropParams params = handler.getCropParams();
		if (params == null || params.uri == null || params.uri.getPath() == null) {
			handler.onCropFailed("No crop output file");
			return;
		}

		Uri source;
		if (requestCode == REQUEST_CROP) {
			source = data != null ? data.getData() : null;
			if (source == null) {
				handler.onCropFailed("No picture was picked");
				return;
			}
		} else {
			source = params.uri;
		}

		Bitmap picture = decodePicture(handler, source, params.getOutputX(), params.getOutputY());
		if (picture == null) {
			handler.onCropFailed("Cannot read the picture " + source);
			return;
		}
		try {
			writeCropped(picture, params);
		} catch (IOException e) {
			handler.onCropFailed(e.getMessage() != null ? e.getMessage() : e.toString());
			return;
		}
		handler.onPhotoCropped(params.uri);
	}

	/**
	 * Cuts the centred square of picture, scales it to the output size and writes it as JPEG to
	 * the params uri's path, creating its folders.
	 */
	private static void writeCropped(Bitmap picture, CropParams params) throws IOException {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int side = Math.min(width, height);
		Bitmap square = Bitmap.createBitmap(picture, (width - side) / 2, (height - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, params.getOutputX(), params.getOutputY(), true);

		File out = new File(params.uri.getPath());
		File parent = out.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs())
			throw new IOException("Cannot create folder " + parent);

		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os))
				throw new IOException("Cannot encode the cropped picture");
			os.flush();
		} finally {
			if (os != null)
				os.close();
			if (scaled != square && scaled != picture)
				scaled.recycle();
			if (square != picture)
				square.recycle();
			picture.recycle();
		}
	}

	/**
	 * Decodes the picture at uri, subsampled while it stays at least the output size. Returns
	 * null when it cannot be read.
	 */
	private static Bitmap decodePicture(CropHandler handler, Uri uri, int reqWidth, int reqHeight) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decodeStream(handler, uri, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			return null;

		int sample = 1;
		int side = Math.min(bounds.outWidth, bounds.outHeight);
		int reqSide = Math.max(reqWidth, reqHeight);
		while (side / (sample * 2) >= reqSide)
			sample *= 2;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return decodeStream(handler, uri, options);
	}

	/**
	 * One decoding pass over the picture at uri. Returns null when it cannot be opened or
	 * decoded (and always when options only ask for the bounds).
	 */
	private static Bitmap decodeStream(CropHandler handler, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = openPicture(handler, uri);
			if (in == null)
				return null;
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// The picture was read already; nothing else to do.
				}
			}
		}
	}

	/**
	 * Opens a file Uri (or a bare path) directly; a content Uri needs the handler to be a
	 * Context.
	 */
	private static InputStream openPicture(CropHandler handler, Uri uri) throws IOException {
		String scheme = uri.getScheme();
		if ("content".equals(scheme)) {
			if (!(handler instanceof Context))
				return null;
			return ((Context) handler).getContentResolver().openInputStream(uri);
		}
		if (scheme != null && !"file".equals(scheme))
			return null;
		String path = uri.getPath();
		if (path == null)
			return null;
		File file = new File(path);
		if (!file.isFile() || !file.canRead())
			return null;
		return new FileInputStream(file);
	}
}
