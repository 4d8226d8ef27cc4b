// Stand-in for the photocropper library's CropParams: where a cropped photo is written (uri,
// by default crop_cache_file.jpg on external storage) and the square size it is cut to.
package com.android.william.photocropper;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {

	private static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";
	private static final int OUTPUT_X = 300;
	private static final int OUTPUT_Y = 300;

	/** The crop output file. */
	public Uri uri;

	public CropParams() {
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FILE_NAME));
	}

	int getOutputX() {
		return OUTPUT_X;
	}

	int getOutputY() {
		return OUTPUT_Y;
	}
}
