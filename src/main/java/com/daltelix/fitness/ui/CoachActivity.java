/*
 * Lists coaches in a ViewPager of FragmentFilter pages, built from the intent's location and
 * optional name. With a non-empty name there is one page for that name and the sort buttons are
 * hidden. Otherwise there are four pages: distance, price and popularity sorts at indices 0 to 2,
 * and a filter page at index 3. Button clicks, page swipes and SecondLevelMenu clicks all go
 * through handleTabsChnaged, which updates the button selection, the menu's filter state and the
 * filter page, then moves the pager.
 */
package com.daltelix.fitness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.CoachListViewPagerAdapter;
import com.daltelix.fitness.fragement.FragmentFilter;
import com.daltelix.fitness.model.SecondLevelMenu;
import com.daltelix.fitness.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CoachActivity extends BaseActivity implements SecondLevelMenu.InterfaceItemClick {

	private View ll_btns;
	private TextView mBtn_distance_srot;
	private TextView mBtn_price_sort;
	private TextView mBtn_Popular_sort;
	
	private ViewPager mVpager;
	private List<Fragment> mFmList;
	
	
	// 默认按距离排序
	private int currentOrder = order_distance;
	private double gps_lo;
	private double gps_la;
	
	private SecondLevelMenu mSlm;
	
	/**
	 * 排序方式
	 */
	public final static int order_distance = 3;
	public final static int order_popular = 2;
    public final static int order_price = 1;

    /**
     * 搜索来源标记
     */
    public final static int SEARCH_TAG_GYM = 1;
    public final static int SEARCH_TAG_COACH = 2;

	/**
	 * Reads the page at index 3, so it relies on the four-page list built by initSortFmContainer;
	 * indices 0 to 2 refresh that page with their order, while index 3 only turns on the menu's
	 * filter state.
	 */
	private void handleTabsChnaged(int index) {
		
		FragmentFilter fm = (FragmentFilter)mFmList.get(3);
		
		switch (index) {
		case 0:
			currentOrder = order_distance;
			mBtn_distance_srot.setSelected(true);
			mBtn_price_sort.setSelected(false);
			mBtn_Popular_sort.setSelected(false);
			mSlm.setFilterState(false);
			// 更新数据
			fm.update(order_distance, 1);
			
			break;
             
		case 1:
			currentOrder = order_price;
			mBtn_distance_srot.setSelected(false);
			mBtn_price_sort.setSelected(true);
			mBtn_Popular_sort.setSelected(false);
			mSlm.setFilterState(false);
			fm.update(order_price, 1);
			break;
			
		case 2:
			currentOrder = order_popular;
			mBtn_distance_srot.setSelected(false);
			mBtn_price_sort.setSelected(false);
			mBtn_Popular_sort.setSelected(true);
			mSlm.setFilterState(false);
			// Popularity passes 2 as the second argument where the other two sorts pass 1.
			fm.update(order_popular, 2);
			break;
			
		case 3:
			mBtn_distance_srot.setSelected(false);
			mBtn_price_sort.setSelected(false);
			mBtn_Popular_sort.setSelected(false);
			mSlm.setFilterState(true);
			
			break;
		// Any other index only moves the pager.
		default:

			break;
		}
		
		// When the change came from a button, this brings the pager to the matching page; after a
		// swipe the pager is already there.
		mVpager.setCurrentItem(index);
		
		
	}

	private void initBtnSortOptions(View view) {
		ll_btns = view.findViewById(R.id.btn_sort_options);
		mBtn_distance_srot = (TextView)ll_btns.findViewById(R.id.tv_distance_sort);
		// Preselected to match the default distance order and the first page.
		mBtn_distance_srot.setSelected(true);
		mBtn_distance_srot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTabsChnaged(0);
			}
		});
		
		mBtn_price_sort = (TextView) ll_btns.findViewById(R.id.tv_price_sort);
		mBtn_price_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTabsChnaged(1);
			}
		});
		
		mBtn_Popular_sort = (TextView) ll_btns.findViewById(R.id.tv_popular_sort);
		mBtn_Popular_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTabsChnaged(2);
			}
		});
		
		// The distance button's height and the button bar are handed to SecondLevelMenu, with this
		// activity as its item-click listener.
		int toggleHeight = ImageUtil.getViewHeight(mBtn_distance_srot);
		mSlm = new SecondLevelMenu(this, ll_btns, toggleHeight, this);
		
	}
	
	private void initFmContainer(View view, String name, double lo, double la) {
		 
		mFmList = new ArrayList<Fragment>();
		
		
		// A null or empty name gives the four sort pages; any other name gives one page and no
		// buttons.
		if (name!=null && name.length()>0) {
			ll_btns.setVisibility(View.GONE);
			mFmList.add(new FragmentFilter(this, lo, la, name));
		}else {
			ll_btns.setVisibility(View.VISIBLE);
			initSortFmContainer(view, lo, la);
		}
		
		mVpager = (ViewPager) view.findViewById(R.id.vpager_sort);
		mVpager.setAdapter(new CoachListViewPagerAdapter(this.getSupportFragmentManager(), mFmList));
		mVpager.setCurrentItem(0);
		
		// Swipes reach the same handler as the buttons, keeping their selection in step with the
		// visible page.
		mVpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int currentItem) {
				handleTabsChnaged(currentItem);
			}
		});
	}
	
	private void initSortFmContainer(View view, double lo, double la) {
		
		// The loop index becomes each page's kind, so page i matches button index i in
		// handleTabsChnaged.
		for (int i=0; i<4; i++) {
			mFmList.add(new FragmentFilter(this, lo, la, i));
		}
 
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// mSlm exists in both modes, since initBtnSortOptions runs before the mode is chosen.
		mSlm.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built below from the intent, so no saved FragmentFilter is handed back: the
		// system would rebuild it with the no-arg constructor, without its context and list.
		super.onCreate(null);
		View view =  LayoutInflater.from(this).inflate(R.layout.activity_coach_sort, null);
		
		// 获取从上个页面传递过来的位置
		Intent intent = getIntent();
		// Both default to -1 when the extra is absent and reach every page as given.
		gps_lo = intent.getDoubleExtra("gps_lo", -1);
		gps_la = intent.getDoubleExtra("gps_la", -1);
		String name = intent.getStringExtra("name");

		// Must precede initFmContainer, which reads ll_btns to show or hide it.
		initBtnSortOptions(view);
		
		initFmContainer(view, name, gps_lo, gps_la);
		
		setContentView(view);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onExpandItemClicked(int groupIndex, int typeId) {
		
		// Group -1 switches to the filter tab; any other group sets up the filter page with that
		// group and type.
		if (-1 == groupIndex) {
			handleTabsChnaged(3);
		}else {
			FragmentFilter fm = (FragmentFilter)mFmList.get(3);
			fm.init(groupIndex, typeId);
		}
	
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Set again on every resume, and skipped when getTitleBar returns null.
		mTitleBar = getTitleBar();
		if (mTitleBar!=null) {
			mTitleBar.setTitle(R.string.title_center_coach);
			mTitleBar.setBackAction(TitleBar.BACK_FINISH);
			mTitleBar.initBackAction();
			mTitleBar.showBackButton(R.drawable.title_back_arrow, "返回");
		}
		 
	}
}
