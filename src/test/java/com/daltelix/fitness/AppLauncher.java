package com.daltelix.fitness;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daltelix.fitness.ui.MainActivity;

import org.junit.Test;

/**
 * The app's start here (README): brings up the backend stand-in, runs MainActivity in Robolectric
 * against it and prints what the home screen shows. Not part of the test suite (no Test in its
 * name); run with -Dtest=AppLauncher.
 */
public class AppLauncher extends AppTestSupport {

	@Test
	public void launch() {
		System.out.println("Backend stand-in at " + BACKEND.baseUrl());
		final MainActivity main = start(MainActivity.class, null);
		final ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		final TextView city = main.getTitleBar().getLCustomAction();
		waitUntil(() -> dots.getChildCount() > 0 && !"正在定位".equals(city.getText().toString()));
		ViewPager banner = (ViewPager) main.findViewById(R.id.view_pager_adv);
		waitUntil(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);

		TabHost tabs = main.getTabHost();
		System.out.println("Screen:  " + main.getClass().getSimpleName() + ", tab " + tabs.getCurrentTab()
				+ " (" + tabs.getCurrentTabTag() + ") of 首页 / 健身房 / 记录 / 我的");
		System.out.println("Title:   " + ((TextView) main.findViewById(R.id.titlebar_title)).getText());
		System.out.println("City:    " + city.getText());
		System.out.println("Banner:  " + dots.getChildCount() + " images, first one loaded "
				+ ((ImageView) banner.getChildAt(0)).getDrawable().getIntrinsicWidth() + " px wide");
		System.out.println("Entries: 私人教练, 精品团课, 闲时健身 images "
				+ (main.findViewById(R.id.img_item_coach).isShown() ? "shown" : "hidden"));
	}
}
