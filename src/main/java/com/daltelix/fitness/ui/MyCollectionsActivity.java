package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.FrameLayout;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.Collection;
import com.daltelix.fitness.fragement.FragmentMyCollections;

import java.util.Arrays;

/**
 * The favourites screen: shows FragmentMyCollections with the "collections" array of its intent.
 */
public class MyCollectionsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.fragment_container);
		setContentView(container);

		// An array that crossed a parcel comes back as Parcelable[]; the fragment needs Collection[].
		Parcelable[] collections = getIntent().getParcelableArrayExtra("collections");
		Bundle args = new Bundle();
		args.putParcelableArray("collections",
				Arrays.copyOf(collections, collections.length, Collection[].class));
		FragmentMyCollections fragment = new FragmentMyCollections();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleBar.setTitle("我的收藏");
		mTitleBar.setBackAction(0);
		mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
	}
}
