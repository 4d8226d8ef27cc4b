// Stand-in for the photocropper library's CropHandler: what CropHelper.handleResult reports to
// (a cropped photo, a cancel or a failure), and where it reads the crop settings from.
package com.android.william.photocropper;

import android.net.Uri;

public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();
}
