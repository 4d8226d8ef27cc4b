/*
 * Shows the gym list tab: GymlistWarper builds and refreshes the list inside the inflated root
 * view, and the title bar is configured for it. The "Share" preferences file links this screen to
 * the home page. When key "sGymUrl" holds a non-empty value, a right-side text action appears.
 * Clicking that action removes the key, refreshes the list and hides the action again. Preferences
 * are loaded in onCreateView, which runs before onStart, so initTitle() can read them.
 */
package com.daltelix.fitness.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.AreaSpinner;
import com.daltelix.fitness.model.GymlistWarper;
import com.daltelix.fitness.ui.TitleBar;

public class FragmentGym extends BaseFragment {
	private View mRootView;
	private GymlistWarper mGymList;
	private TextView mSpinnerAction;
	private int mTibarHeight;
	private TextView mRightAction;

	SharedPreferences preferences;

	private void initGymView(View view) {
		mGymList = new GymlistWarper(mMainActivity, view);
	}

	private void initTitle() {
		if (mTitleBar != null) {
			// This is the key FragmentHomepage writes a gym search URL to. It is null when nothing
			// has been stored.
			String url = preferences.getString("sGymUrl", null);
			mSpinnerAction = mTitleBar.getLCustomAction();
			// Saved so that loadSpinner can place its dialog just below the title bar.
			mTibarHeight = mTitleBar.getMeasuredHeight();
			mTitleBar.setTitle(R.string.title_center_gym);
			mTitleBar.initBackAction();
			mTitleBar.setBackAction(TitleBar.BACK_TAB_PAGE);
			mTitleBar.hideSpinnerButton();
			mTitleBar.hideCustomAction();
			// The right action appears only when a URL is stored; otherwise both custom actions
			// stay hidden.
			if (!TextUtils.isEmpty(url)) {
				mRightAction = mTitleBar.getRCustomAction();
				mTitleBar.showCustomAction_Text("全部");
				mRightAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.remove("sGymUrl");
						// commit writes synchronously, so the key is already gone when the list
						// refreshes.
						editor.commit();
						mGymList.refreshList();
						mTitleBar.hideCustomAction();
					}
				});
			}
		}
	}

	private void initTitle(String title) {
		mTitleBar = getTitleBar();
		if (mTitleBar != null) {
			mTitleBar.setTitle(title);
		}
	}

	private void loadSpinner() {
		final Dialog dialog = new Dialog(mMainActivity, R.style.spinner);
		dialog.setContentView(R.layout.view_spinner_edit);
		Spinner sp = (Spinner) dialog
				.findViewById(R.id.spinner_category_serarch);
		new AreaSpinner(mMainActivity, sp);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The window is anchored top-left, and moving it down by the title bar height keeps it off
		// the bar.
		layoutParams.y += mTibarHeight;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.show();

	}

	@Override
	public void onAttach(Activity ac) {
		super.onAttach(ac);
		if (mTitleBar != null) {

			mTitleBar.setTitle("健身房列表");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mSpinnerAction != null) {
			mSpinnerAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					loadSpinner();
				}
			});
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		preferences = mMainActivity.getSharedPreferences("Share",
				Context.MODE_PRIVATE);
		initTitle("健身房列表");
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_gym, null);
			initGymView(mRootView);
		}
		// Runs on every view creation, not only when the root is first inflated.
		mGymList.refreshList();
		// A reused root may still sit in its old container and must be detached before it is
		// returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initTitle("健身房列表");
	}

	@Override
	public void onStart() {
		super.onStart();
		initTitle();
	}

}
