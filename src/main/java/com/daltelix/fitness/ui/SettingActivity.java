/*
 * Runs the settings screen. One click listener dispatches on view id to open the about screen, to
 * clear the ImageLoader's memory cache with a toast, or to send the sign-out request for the
 * stored user. A successful sign-out reply removes the stored user, shows a toast and closes the
 * screen. A failed one ends in BaseActivity's error toast.
 */
package com.daltelix.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.FitnessAPI;
import com.google.gson.JsonObject;

/**
 * Settings: about us, clearing the image cache, and signing out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mTitleBar.setTitle("设置");
		mTitleBar.setBackAction(TitleBar.BACK_FINISH);
		mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
		findViewById(R.id.setting_about_us).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.setting_clear_cache:
			ImageLoader.Instance(this).clearMem();
			Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
			break;
		case R.id.setting_logout:
			// With no stored user nothing is sent, and the tap has no effect.
			User user = User.getUser(this);
			if (user != null) {
				httpGet(FitnessAPI.getLogoutUrl(user.getId()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the sign-out request replies here.
	 */
	@Override
	protected void handleResult(JsonObject result) {
		// Reached only on rescode 00000, so the stored user is kept if sign-out fails.
		User.removeUser(this);
		Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
		finish();
	}
}
