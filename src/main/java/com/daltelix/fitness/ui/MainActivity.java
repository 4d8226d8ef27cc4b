/*
 * Sets up the main screen's FragmentTabHost from two parallel arrays: tab i uses TAB_TITLES[i] as
 * both tag and indicator and shows a TAB_FRAGMENTS[i] fragment in realtabcontent.
 */
package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.daltelix.fitness.R;
import com.daltelix.fitness.fragement.FragmentGym;
import com.daltelix.fitness.fragement.FragmentHomepage;
import com.daltelix.fitness.fragement.FragmentMy;
import com.daltelix.fitness.fragement.FragmentRecords;

/**
 * The main screen: four tabs, home (0), gyms (1), records (2) and my (3), under the title bar that
 * each tab's fragment sets up.
 */
public class MainActivity extends BaseActivity {

	/**
	 * Must keep the same length and order as TAB_FRAGMENTS, because the loop walks this array and
	 * indexes the other with the same i.
	 */
	private static final String[] TAB_TITLES = { "首页", "健身房", "记录", "我的" };
	private static final Class<?>[] TAB_FRAGMENTS = { FragmentHomepage.class, FragmentGym.class,
			FragmentRecords.class, FragmentMy.class };

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TAB_TITLES[i]).setIndicator(TAB_TITLES[i]),
					TAB_FRAGMENTS[i], null);
		}
	}

	public FragmentTabHost getTabHost() {
		return mTabHost;
	}
}
