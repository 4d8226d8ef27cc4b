package com.daltelix.fitness.fragement;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.daltelix.fitness.ui.BaseActivity;
import com.daltelix.fitness.ui.TitleBar;
import com.daltelix.fitness.util.DeviceInfo;

/**
 * Base of the fragments shown under a BaseActivity's title bar: keeps the host, its title bar and
 * the screen size.
 */
public class BaseFragment extends Fragment {

	protected BaseActivity mMainActivity;
	protected TitleBar mTitleBar;
	protected int mScreenWidth = 0;
	protected int mScreenHeight = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMainActivity = (BaseActivity) activity;
		mTitleBar = getTitleBar();
		mScreenWidth = DeviceInfo.scrrenWidth(activity);
		mScreenHeight = DeviceInfo.scrrenHeight(activity);
	}

	public TitleBar getTitleBar() {
		return mMainActivity == null ? null : mMainActivity.getTitleBar();
	}
}
