package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.daltelix.fitness.R;
import com.daltelix.fitness.fragement.FragmentMyCollections;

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

		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putParcelableArray("collections", getIntent().getParcelableArrayExtra("collections"));
			FragmentMyCollections fragment = new FragmentMyCollections();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleBar.setTitle("我的收藏");
		mTitleBar.setBackAction(TitleBar.BACK_FINISH);
		mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
	}
}
