/*
 * Drives a banner pager of image pages that advances on its own. The constructor measures the
 * screen, sizes the pager to half the screen width, creates one ImageView per URL for the
 * BasePagerAdapter and starts a background timer. The timer posts messages to a main-thread
 * Handler, which bumps mIndex and scrolls. onPageSelected writes the shown page back into mIndex
 * and updates the "n/total" counter, and touching the pager drops any queued advance. refresh
 * swaps in a new set of URLs.
 */
package com.daltelix.fitness.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.BasePagerAdapter;
import com.daltelix.fitness.ui.FixedSpeedScroller;
import com.daltelix.fitness.util.DeviceInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GymViewPager implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	private Context mContext;
	protected int mScreenHeight = 0;
	protected int mScreenWidth = 0;
	private ViewPager bannerVpager = null;
	private ImageView dots;
	private List<ImageView> dotsList = new ArrayList<ImageView>();
	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that builds this object; the page change must happen there, not on the timer thread.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 滑动到下一页
				mIndex.incrementAndGet();
				bannerVpager.setCurrentItem(mIndex.get(), true);
			}
			super.handleMessage(msg);
		};
	};
	private boolean isContinue = true;
	private int currentIndex = 0;
	/**
	 * Index of the page to show next; the handler increments it and onPageSelected overwrites it
	 * with the page actually shown, so auto-advance resumes from a manual swipe.
	 */
	private AtomicInteger mIndex = new AtomicInteger(0);
	private TextView mTextViewIndex;
	private List<View> mViewList;
	protected BasePagerAdapter mAdapter;
	FixedSpeedScroller mScroller = null;

	public GymViewPager(Context context, View view, String[] urls) {
		mContext = context;
		getScreenInfo();
		initViewPager(view, urls);
	}

	private void controlViewPagerSpeed(ViewPager vp) {

		try {
			Field mField;
			// Swaps ViewPager's private scroller by reflection so a programmatic page change
			// animates over 1500 ms; any failure is printed and the default scroller stays.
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

	private void getScreenInfo() {
		mScreenWidth = DeviceInfo.scrrenWidth(mContext);
		mScreenHeight = DeviceInfo.scrrenHeight(mContext);
	}

	private void initViewPager(View viewParent, String[] urls) {
		bannerVpager = (ViewPager) viewParent.findViewById(R.id.img_banner);
		mTextViewIndex = (TextView) viewParent
				.findViewById(R.id.lv_indexofbanner);
		if (urls != null) {
			mTextViewIndex.setText("1" + "/" + urls.length);
		} else {
			mTextViewIndex.setText("1" + "/" + "1");
		}

		// Height is half the screen width, e.g. a screen 1080 px wide gives a 540 px banner.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.5F));
		bannerVpager.setLayoutParams(lp);
		mViewList = new ArrayList<View>();
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				ImageView imgView = new ImageView(mContext);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				mViewList.add(imgView);
			}
		}

		mAdapter = new BasePagerAdapter(mContext, mViewList, urls);
		bannerVpager.setAdapter(mAdapter);
		bannerVpager.addOnPageChangeListener(this);
		bannerVpager.setOnTouchListener(this);
		// Timer thread: every 3 s it posts a page advance.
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
						// Delivery waits a further 1.5 s, but the loop does not wait for it, so
						// advances still land about every 3 s.
						handler.sendEmptyMessageDelayed(0, 1500);
					}
				}
			}
		}).start();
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
		mIndex.getAndSet(position);
		// The counter wraps the position into the page count, e.g. position 7 with 3 pages shows
		// "2/3".
		mTextViewIndex.setText((position % mViewList.size() + 1) + "/"
				+ mViewList.size());
		setSelectedBg(position % mViewList.size());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Dropping queued advances keeps a pending auto-scroll from fighting the finger; returning
		// false lets the pager still handle the touch.
		handler.removeMessages(0);
		return false;
	}

	private void setSelectedBg(int position) {
		int size = dotsList.size();
		for (int i = 0; i < size; i++) {

			// The selected dot is set blue on every pass and each other dot white, so only
			// position ends up blue.
			dotsList.get(position).setBackgroundResource(R.drawable.blue_dot);
			if (position != i) {
				dotsList.get(i).setBackgroundResource(R.drawable.white_dot);
			}
		}
	}

	public void refresh(String[] urls) {
		if (urls != null) {
			// Null URLs leave the pages unchanged; otherwise the counter resets to the first page
			// and one fresh ImageView per URL goes to the adapter.
			mViewList.clear();
			mTextViewIndex.setText("1" + "/" + urls.length);
			mViewList = new ArrayList<View>();
			for (int i = 0; i < urls.length; i++) {
				ImageView imgView = new ImageView(mContext);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				mViewList.add(imgView);
			}
			mAdapter.updateData(mViewList, urls);
		}
	}
}
