/*
 * Shows the records tab: the view is built around a RecordsHandler, the title bar is set up each
 * time the fragment starts, and the handler reloads from the server on every resume.
 */
package com.daltelix.fitness.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.RecordsHandler;

/**
 * The records tab: the member's course records, reloaded each time the tab shows.
 */
public class FragmentRecords extends BaseFragment {

	private RecordsHandler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_records, null);
		mHandler = new RecordsHandler(mMainActivity, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mTitleBar is taken in onAttach and is null if the host had no title bar then.
		if (mTitleBar != null) {
			mTitleBar.setTitle(R.string.title_center_record);
			mTitleBar.hideSpinnerButton();
			mTitleBar.hideBackButton();
			mTitleBar.hideCustomAction();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreateView runs before onResume, so mHandler is set by now.
		mHandler.updateDataFromRemote();
	}
}
