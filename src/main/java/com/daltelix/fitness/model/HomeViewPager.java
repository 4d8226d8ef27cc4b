/*
 * Shows the home screen's advertising banner: an auto-advancing pager with one dot per page. The
 * constructor builds the pager with no pages, then requests the banner image URLs. handleResult
 * reads them from the response's "results" array, and refresh adds an ImageView and a dot for each
 * before updating the adapter. A background timer posts page-advance messages to a main-thread
 * Handler. onPageSelected keeps mIndex and the dots in step with the shown page, and touching the
 * pager cancels any queued advance.
 */
package com.daltelix.fitness.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.BasePagerAdapter;
import com.daltelix.fitness.ui.FixedSpeedScroller;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.FitnessAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeViewPager extends BaseIonRequest implements View.OnTouchListener,
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager advPager = null;
	private ImageView imageView = null;
	/**
	 * One dot per page in mViewList, index-aligned with it; the selected page's dot is blue, the
	 * rest white.
	 */
	private ImageView[] mDotViews = null;
	private AtomicInteger mIndex = new AtomicInteger(0);
	private boolean isContinue = true;
	private BasePagerAdapter mAdapter;
	private FixedSpeedScroller mScroller = null;
	private List<View> mViewList;
	private View mParent;

	public HomeViewPager(Context context, View view) {
		super(context);
		mParent = view;
		// Passing null sets up an empty pager so the layout and timer exist before the URLs
		// arrive.
		initViewPager(view, null);
		getRemoteBanneImgs();
	}

	/**
	 * Bound to the looper of the constructing thread; it increments mIndex and scrolls there, off
	 * the timer thread.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 滑动到下一页
				mIndex.incrementAndGet();
				advPager.setCurrentItem(mIndex.get(), true);
			}
			super.handleMessage(msg);
		};
	};

	private void getRemoteBanneImgs() {
		String url = FitnessAPI.getBannerImgsUrl();
		httpGet(url);
	}

	private void controlViewPagerSpeed(ViewPager vp) {

		try {
			Field mField;
			// Reflection replaces ViewPager's private mScroller so a programmatic page change
			// animates over 1500 ms; if the field lookup or set fails, the trace is printed and
			// the default scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(mContext,
					new AccelerateInterpolator());
			mScroller.setmDuration(1500); // 1.5s
			mField.set(vp, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg, false);
	}

	@Override
	protected void handleResult(JsonObject result) {
		Gson gson = new Gson();
		String json = result.toString();
		// Gson fills BannerUrls.results by field name, so the response must hold a "results"
		// string array; the array is handed to refresh.
		BannerUrls urls = gson.fromJson(json, BannerUrls.class);
		refresh(urls.results);
	}

	private class BannerUrls {
		public String[] results;
	}

	private void initViewPager(View viewParent, String[] urls) {
		advPager = (ViewPager) viewParent.findViewById(R.id.view_pager_adv);
		int ScreenWidth = DeviceInfo.scrrenWidth(mContext);
		// Height is width divided by 1.527, e.g. a 1080 px screen gives (int) 707.27 = 707 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenWidth,
				(int) (ScreenWidth / 1.527));
		advPager.setLayoutParams(lp);
		mViewList = new ArrayList<View>();
		int size = 0;
		if (urls != null) {
			size = urls.length;
		}
		for (int i = 0; i < size; i++) {
			ImageView imgView = new ImageView(mContext);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewList.add(imgView);
		}
		ViewGroup group = (ViewGroup) viewParent.findViewById(R.id.viewGroup);

		// With null URLs the array is empty and no dots are added to the group.
		mDotViews = new ImageView[mViewList.size()];
		for (int i = 0; i < mViewList.size(); i++) {
			imageView = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					15, 15);
			layoutParams.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(layoutParams);
			mDotViews[i] = imageView;
			if (i == 0) {
				mDotViews[i].setBackgroundResource(R.drawable.blue_dot);
			} else {
				mDotViews[i].setBackgroundResource(R.drawable.white_dot);
			}
			group.addView(mDotViews[i]);
		}

		mAdapter = new BasePagerAdapter(mContext, mViewList, urls);

		advPager.setAdapter(mAdapter);
		advPager.addOnPageChangeListener(this);
		advPager.setOnTouchListener(this);
		advPager.setOnClickListener(this);
		// Timer thread: every 3 s it posts a page advance, and each post waits a further 1.5 s.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					while (isContinue) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The timer ends with its screen, once that is closed or being recreated.
						Activity screen = (Activity) mContext;
						if (screen.isFinishing() || screen.isChangingConfigurations()) {
							return;
						}
						// The loop does not wait for the delayed message, so advances keep roughly
						// a 3 s spacing.
						handler.sendEmptyMessageDelayed(0, 1500);
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		// Shows a short toast that includes the clicked view's id.
		Toast.makeText(mContext, "你点击了第" + view.getId(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Storing the selected position lets the next timer advance continue from a manual swipe.
		mIndex.getAndSet(position);
		setSelectedBg(position % mViewList.size());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Removing queued advances stops a pending auto-scroll during a touch; false leaves the
		// event to the pager.
		handler.removeMessages(0);
		return false;
	}

	private void setSelectedBg(int position) {
		for (int i = 0; i < mDotViews.length; i++) {
			mDotViews[position].setBackgroundResource(R.drawable.blue_dot);
			if (position != i) {
				mDotViews[i].setBackgroundResource(R.drawable.white_dot);
			}
		}
	}

	private void refresh(String[] urls) {
		// Null URLs change nothing; otherwise one ImageView per URL is appended to mViewList.
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				ImageView imgView = new ImageView(mContext);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				mViewList.add(imgView);
			}

			// The dot array is rebuilt for the full page list, with the first dot blue, and every
			// new dot is added to the viewGroup container.
			mDotViews = new ImageView[mViewList.size()];
			for (int i = 0; i < mViewList.size(); i++) {
				imageView = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						15, 15);
				layoutParams.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(layoutParams);
				mDotViews[i] = imageView;
				if (i == 0) {
					mDotViews[i].setBackgroundResource(R.drawable.blue_dot);
				} else {
					mDotViews[i].setBackgroundResource(R.drawable.white_dot);
				}
				ViewGroup group = (ViewGroup) mParent.findViewById(R.id.viewGroup);
				group.addView(mDotViews[i]);
			}
			mAdapter.updateData(mViewList, urls);
			mAdapter.notifyDataSetChanged();

		}
	}
}
