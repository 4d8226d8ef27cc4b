/*
 * Gives every screen a shared frame. setContentView wraps the content in a vertical LinearLayout
 * under a new TitleBar. onCreate records the screen size. One BaseIonRequest per activity passes
 * every reply of httpGet and httpPost to the overridable handleResult and handleError, and error
 * messages end in a short toast unless a subclass overrides this. Activity results are passed to
 * CropHelper, and the CropHandler callbacks are left empty for subclasses.
 */
package com.daltelix.fitness.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.william.photocropper.CropHandler;
import com.android.william.photocropper.CropHelper;
import com.android.william.photocropper.CropParams;
import com.daltelix.fitness.model.BaseIonRequest;
import com.daltelix.fitness.util.DeviceInfo;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.io.File;

/**
 * Base of every screen: puts the TitleBar above the content, keeps the screen size, sends requests
 * whose replies come back to handleResult / handleError, and hands activity results to CropHelper.
 */
public class BaseActivity extends FragmentActivity implements CropHandler {

	protected TitleBar mTitleBar;
	protected int mScreenWidth = 0;
	protected int mScreenHeight = 0;

	/**
	 * One callback object serves every request of the activity, so handleResult receives the
	 * replies of all calls alike, with nothing saying which call a reply answers.
	 */
	private final BaseIonRequest mRequest = new BaseIonRequest(this) {
		@Override
		protected void handleResult(JsonObject result) {
			BaseActivity.this.handleResult(result);
		}

		@Override
		protected void handleError(String errmsg) {
			BaseActivity.this.handleError(errmsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getScreenInfo();
	}

	protected void getScreenInfo() {
		mScreenWidth = DeviceInfo.scrrenWidth(this);
		mScreenHeight = DeviceInfo.scrrenHeight(this);
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A new TitleBar is made on each setContentView call, so mTitleBar is null until the first
		// call and a subclass must call setContentView before touching it.
		mTitleBar = new TitleBar(this);
		root.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		super.setContentView(root);
	}

	protected void httpGet(String url) {
		mRequest.httpGet(url);
	}

	/**
	 * Uploads the file at filePath as a multipart request.
	 */
	protected void httpPost(String url, String filePath) {
		// The file is sent as the "file" part, and the reply goes through mRequest exactly like a
		// GET reply.
		Ion.with(this).load(url).setMultipartFile("file", new File(filePath)).asJsonObject().setCallback(mRequest);
	}

	protected void handleResult(JsonObject result) {
	}

	protected void handleError(String errmsg) {
		handleError(errmsg, false);
	}

	protected void handleError(String errmsg, boolean longToast) {
		if (errmsg != null) {
			Toast.makeText(this, errmsg, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the default handling for every result, whatever its request code.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public CropParams getCropParams() {
		return null;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
	}
}
