/*
 * Shows one coach's profile: onCreate reads the coachId extra and sends a detail request, and
 * handleResult parses the JSON reply with Gson into mDetailInfo before any view that reads it is
 * built. initView then wires the header, stats and two-page ViewPager, the photo URL lists are
 * copied from numbered JSON keys, and the two pager fragments receive them. Tab labels and a
 * sliding indicator bar follow the selected page. The title bar's custom action toggles a collect
 * flag that changes locally first and is reverted if its request fails. Tapping the avatar
 * overlays a basic-info fragment.
 */
package com.daltelix.fitness.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.CoachListViewPagerAdapter;
import com.daltelix.fitness.data.CoachDetailInfo;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.fragement.FragmentCoachBasicInfo;
import com.daltelix.fitness.fragement.FragmentCourseList;
import com.daltelix.fitness.fragement.FragmentPersonalShow;
import com.daltelix.fitness.model.BaseIonRequest;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.model.ImageLoader.onImageLoaderListener;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.FitnessAPI;
import com.daltelix.fitness.util.ImageUtil;
import com.daltelix.fitness.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachDetailsActivity extends BaseActivity implements OnClickListener {

	public static final int COACH_INFO = 1;
	
	private ViewPager viewPager;
	private List<Fragment> fragmentsList;
	private ImageView img_buy_pic;
	private ImageView img_buy_course;
	private ImageView img_buy_course_bar;
	private TextView tv_buy_pic;
	private TextView tv_buy_course;

	private TextView tv_coach_age;
	private TextView tv_coach_gym_name;
	private Button btn_buy_course_phone;

	/**
	 * Page last selected, 0 or 1; onPageSelected compares against it to decide which tab to reset
	 * and whether the bar slides.
	 */
	private int currIndex = 0;
	private int bottomLineWidth;
	/**
	 * Start x of the indicator bar on page 0; it stays 0, so moving to page 1 animates from 0 to
	 * position_one.
	 */
	private int offset = 0;
	/**
	 * Half the screen width, set in InitWidth; the indicator bar's x position for page 1.
	 */
	private int position_one;
	private int position_two;

	private Resources resources;

	private int coachId;
	private CoachDetailInfo mDetailInfo;
	private View mRootView;
	private RatingBar skill_star;
	private TextView tv_grade;
	private TextView coach_name;
	/**
	 * 1 when the current user has collected this coach, 0 otherwise; loaded from collFlag, flipped
	 * before each collect request and flipped back if that request fails.
	 */
	private int isCollected;

	
	/**
	 * Container shown by onClick to host the basic-info fragment; null until the avatar is first
	 * tapped.
	 */
	private View mFragmentView;
	private View mRightCustomAction;
	

	private void getCoachId(Intent intent) {
		// The starting intent must carry extras; a missing coachId key reads as 0.
		coachId = intent.getExtras().getInt("coachId");
	}

	private void getCoachDetailInfo(int coachId) {
		// -1 is sent as the member id when no user is logged in, so the request still goes out
		// without a login.
		int mem_id = -1;
		User user = User.getUser(this);
		if(user != null){
			mem_id = user.getId();
		}
		httpGet(FitnessAPI.getCoachDetailInfoUrl(mem_id,coachId));
	}

	public View getFragmentView() {
		return mFragmentView;
	}
	/**
	 * Fills the header from mDetailInfo. A sex of 1 puts the male icon right of the name; any
	 * other value puts the female icon.
	 */
	private void bindCoachInfo() {
		tv_coach_age.setText(mDetailInfo.getAge() +"岁");
		tv_coach_gym_name.setText(mDetailInfo.getGymName());
		if (mDetailInfo.getSex() == 1) {
			coach_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.pt_male), null);
		} else {
			coach_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.pt_female), null);
			
		}
		tv_grade.setText(mDetailInfo.getSkill()+"分");
		skill_star.setRating(mDetailInfo.getSkill());
		btn_buy_course_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; nothing happens
				// when the coach has no phone.
				if(mDetailInfo.getMobPhone() != null){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:"+StringUtils.replace(mDetailInfo.getMobPhone()));
					intent.setData(data);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg, false);
	}

	@Override
	protected void handleResult(JsonObject result) {

		Gson gson = new Gson();
		String coachDetail = result.toString();
		// The whole reply is mapped onto CoachDetailInfo; the numbered photo keys are read one by
		// one below.
		mDetailInfo = gson.fromJson(coachDetail, CoachDetailInfo.class);
		// initView creates fragmentsList, so it must run before the fragments are taken from it
		// below.
		initView(mRootView);
		// Each container is created with the photo count before the matching setter writes into it
		// by index.
		mDetailInfo.initCoursephotoUrlsContainer(mDetailInfo.getCoursePhotoNumer());
		setCoursePhotoUrls(mDetailInfo,result);
		
		mDetailInfo.initPersonalPhotoUrlsContainer(mDetailInfo.getPhotoNumber());
		setPersonalPhotoUrls(mDetailInfo,result);
		
		// Index 0 is the personal-photo page and index 1 the course list, the order initViewPager
		// adds them in.
		FragmentPersonalShow fmPersonalPhoto = (FragmentPersonalShow)fragmentsList.get(0);
		fmPersonalPhoto.setCourseUrls(mDetailInfo.getPersonalPhotoUrls());
		FragmentCourseList fmCourse = (FragmentCourseList)fragmentsList.get(1);
		fmCourse.refresh(mDetailInfo);

		// The title is set again here because onStart and onResume ran while mDetailInfo was still
		// null, so the collect icon could not yet reflect collFlag. Later taps change isCollected.
		isCollected = mDetailInfo.getCollFlag();
		initTitle("教练详情");
		if(mTitleBar != null){
			updateColledInfo();
		}
	}

	/**
	 * Called from onStart, onResume and handleResult; each call re-applies the title, back arrow
	 * and collect icon and installs a fresh click listener on the custom action.
	 */
	private void initTitle(String title) {
		mTitleBar = getTitleBar();
		if (mTitleBar != null) {
			mTitleBar.setTitle(title);
			mTitleBar.setBackAction(TitleBar.BACK_FINISH);
			mTitleBar.showBackButton(R.drawable.title_back_arrow, 
					R.string.back);

			updateColledInfo();
			
			mRightCustomAction = mTitleBar.getRCustomAction();
			mRightCustomAction.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					User user = User.getUser(CoachDetailsActivity.this);
					if (user != null) {
						// The flag and icon change at once, before the server answers;
						// CoachCollectIon.handleError flips them back if the request fails.
						if (1 == isCollected) {
							isCollected = 0;
							updateRemoteCoachCollected(0);
							mTitleBar.showCustomAction_Image(R.drawable.img_uncollected);
						} else {
							isCollected = 1;
							updateRemoteCoachCollected(1);
							mTitleBar.showCustomAction_Image(R.drawable.img_collected);
						}
						
					} else {
						// Without a user no request is sent and the icon is left as it is.
						Toast.makeText(CoachDetailsActivity.this, "请先等录", 1000).show();
					}
				}
			});
		}
	}

	/**
	 * Fills the lesson count, hours and review count; tapping the review count opens the comments
	 * list for this coach.
	 */
	private void initCoachState(View parent) {
		View subParent = parent.findViewById(R.id.coachdetail_coach_state);
		TextView tv_course_num = (TextView) subParent.findViewById(R.id.accumulative_people);
		tv_course_num.setText("已授" + mDetailInfo.getCoureNum() + "节课");
		TextView tv_times_num = (TextView) subParent.findViewById(R.id.accumulative_time);
		tv_times_num.setText("累计" + mDetailInfo.getHourNum() + "小时");
		TextView tv_comment_num = (TextView) subParent.findViewById(R.id.accumulative_comment);
		tv_comment_num.setText(mDetailInfo.getEvaCount() + "条评价");
		tv_comment_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("coachId", mDetailInfo.getcoachId());
				ActivityUtil.startCommentsListActivity(CoachDetailsActivity.this,bundle);
			}
		});

	}

	private void initCoachInfoView(View view) {
		tv_buy_pic = (TextView) view.findViewById(R.id.tv_buy_pic);
		tv_buy_course = (TextView) view.findViewById(R.id.tv_buy_course);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		img_buy_pic = (ImageView) view.findViewById(R.id.img_buy_pic);
		img_buy_course = (ImageView) view.findViewById(R.id.img_buy_course);
		tv_coach_age = (TextView) view.findViewById(R.id.tv_coach_age);
		tv_coach_gym_name = (TextView) view.findViewById(R.id.tv_gym_name);
		tv_coach_gym_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("gymId", mDetailInfo.getGymId());
				ActivityUtil.startGymDetailActivity(CoachDetailsActivity.this,bundle);
			}
		});
		btn_buy_course_phone = (Button) view.findViewById(R.id.btn_buy_course_phone);
		skill_star = (RatingBar) view.findViewById(R.id.skill_star);

		// Page 0 starts selected, so the photo tab is drawn pressed and the course tab normal, the
		// same look onPageSelected(0) sets.
		img_buy_course.setBackgroundResource(R.drawable.buy_course_normal);
		tv_buy_pic.setTextColor(resources.getColor(R.color.blue));
		img_buy_pic.setBackgroundResource(R.drawable.buy_pic_press);
		initTabClickListeners();

	}

	/**
	 * updateTipView must run before bindCoachInfo because it assigns coach_name. initCoachInfoView
	 * binds the other fields that bindCoachInfo writes.
	 */
	private void initView(View view) {
		initCoachState(view);
		updateTipView(view);
		initCoachInfoView(view);
		initViewPager(view);
		bindCoachInfo();
	}
	
	private void initViewPager(View view) {
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new FragmentPersonalShow());
		fragmentsList.add(new FragmentCourseList());
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.setAdapter(new CoachListViewPagerAdapter(this
				.getSupportFragmentManager(), fragmentsList));
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
	}

	// Measures the tab indicator bar and the half-screen offset it slides between
	private void InitWidth() {
		img_buy_course_bar = (ImageView) mRootView
				.findViewById(R.id.img_buy_course_bar);
		bottomLineWidth = img_buy_course_bar.getLayoutParams().width;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// On a screen 1080 pixels wide, position_one is 540 and position_two 1080.
		position_one = screenW / 2;
		position_two = position_one * 2;
	}

	/**
	 * Both the label and the icon of a tab move the pager; the page change that follows restyles
	 * the tabs.
	 */
	private void initTabClickListeners() {
		tv_buy_pic.setOnClickListener(new MyOnClickListener(0));
		img_buy_pic.setOnClickListener(new MyOnClickListener(0));
		tv_buy_course.setOnClickListener(new MyOnClickListener(1));
		img_buy_course.setOnClickListener(new MyOnClickListener(1));
	}

	@Override
	public void onClick(View v) {
		FragmentCoachBasicInfo fm = new FragmentCoachBasicInfo();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putParcelable("coachInfo", mDetailInfo);
		fm.setArguments(bundle);
		mFragmentView = this.findViewById(R.id.fragment_coachinfo);
		mFragmentView.setVisibility(View.VISIBLE);
		transaction.add(R.id.fragment_coachinfo, fm);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Keeps tab colours, tab icons and the indicator bar in step with the selected page, whether
	 * it came from a swipe or a tab tap.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			
			switch (arg0) {
			case 0:
				// The bar slides back from position_one to 0 only when leaving page 1, and the
				// course tab returns to its normal look.
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					tv_buy_course.setTextColor(resources.getColor(R.color.black));
					img_buy_course.setBackgroundResource(R.drawable.buy_course_normal);
				}
				tv_buy_pic.setTextColor(resources.getColor(R.color.blue));
				img_buy_pic.setBackgroundResource(R.drawable.buy_pic_press);
				break;

			case 1:
				if (currIndex == 0) {
					// From page 0 the bar slides from offset to position_one, for example 0 to 540
					// on a 1080-pixel-wide screen.
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					tv_buy_pic.setTextColor(resources.getColor(R.color.black));
					img_buy_pic.setBackgroundResource(R.drawable.buy_pic_normal);
				}
				tv_buy_course.setTextColor(resources.getColor(R.color.blue));
				img_buy_course.setBackgroundResource(R.drawable.buy_course_press);
				break;
			default:
				break;
			}
			currIndex = arg0;
			// fillAfter keeps the bar at its end position after the 300 ms animation instead of
			// snapping back to its layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			img_buy_course_bar.startAnimation(animation);
		}

	}

	/**
	 * Selects a fixed page, 0 for photos or 1 for courses, when a tab label or icon is tapped.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated without a parent so InitWidth can find the indicator bar before setContentView
		// attaches the tree.
		mRootView = LayoutInflater.from(this).inflate(
				R.layout.activity_coachdetail, null);
		resources = getResources();
		InitWidth();
		setContentView(mRootView);
		getCoachId(getIntent());
		// The detail views are filled later, in handleResult, once the reply arrives.
		getCoachDetailInfo(coachId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the title; updateColledInfo leaves the collect icon alone until mDetailInfo
		// has loaded.
		initTitle("教练详情");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStart() {
		super.onStart();
		initTitle("教练详情");
	}

	/**
	 * Reads keys coursePhoto1 to coursePhotoN and stores each at index i-1; for N = 3 they land at
	 * 0, 1 and 2, and with N = 0 the loop does nothing.
	 */
	public void setCoursePhotoUrls(CoachDetailInfo CoachInfo, JsonObject json) {
		for (int i = 1; i < CoachInfo.getCoursePhotoNumer()+1; i++) {
			String photoid = "coursePhoto" + i;
			JsonElement url = json.get(photoid);
			CoachInfo.setCoursePhotoes(i - 1, url.getAsString());
		}
	}

	
	/**
	 * Same numbering for personal photos, with keys photo1 to photoN.
	 */
	private void setPersonalPhotoUrls(CoachDetailInfo CoachInfo, JsonObject json) {
		for (int i = 1; i < CoachInfo.getPhotoNumber()+1; i++) {
			String photoid = "photo" + i;
			JsonElement url = json.get(photoid);
			CoachInfo.setPhotoes(i - 1, url.getAsString());
		}
	}

	/**
	 * An isCollected of 0 shows the uncollected icon, and any other value shows the collected one.
	 * The caller must ensure mTitleBar is non-null.
	 */
	private void updateColledInfo(){
		if(mDetailInfo != null){
			if (isCollected == 0) {
				mTitleBar.showCustomAction_Image(R.drawable.img_uncollected);
			} else {
				mTitleBar.showCustomAction_Image(R.drawable.img_collected);
			}
		}
	}
	
	/**
	 * Request for the collect toggle; it reads and writes the enclosing activity's isCollected.
	 */
	private class CoachCollectIon extends BaseIonRequest{

		public CoachCollectIon(Context context) {
			super(context);
		}

		@Override
		protected void handleError(String errmsg) {
			handleError(errmsg, false);
			// The flag and icon changed before the request; a failed one turns them back.
			isCollected = 1 - isCollected;
			updateColledInfo();
		}

		@Override
		protected void handleResult(JsonObject result) {
			// isCollected already holds the new state, so 1 means the coach was just collected.
			if (isCollected == 1) {
				Toast.makeText(CoachDetailsActivity.this, "教练收藏成功", 1500).show();
			} else {
				Toast.makeText(CoachDetailsActivity.this, "取消收藏成功", 1500).show();
			}

		}
		
	}
	
	/**
	 * type is the new isCollected value, 1 to collect and 0 to uncollect; the only caller checks
	 * for a logged-in user first.
	 */
	private void updateRemoteCoachCollected(int type) {
		User user = User.getUser(this);
		CoachCollectIon ion = new CoachCollectIon(this);
		ion.httpGet(FitnessAPI.getCollectCoachUrl(user.getId(), type, coachId));
	}
	
	@SuppressLint("NewApi")
	private void updateTipView(View view) {
		// Corner radius is 8% of mScreenHeight; for a height of 1920 it is 153.6, cast to 153 when
		// passed to getRoundImage.
		final float radius = 0.08f * mScreenHeight;
		View TipView = view.findViewById(R.id.coach_avatar_course_info);
		final ImageView avatar = (ImageView) TipView.findViewById(R.id.coach_avatar);
		avatar.setOnClickListener(this);
		int reqlen = DeviceInfo.reqLenBaseHeight(this, 0.16f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				reqlen, reqlen);
		avatar.setScaleType(ScaleType.FIT_XY);
		avatar.setLayoutParams(lp);
		ImageLoader imgLoader = ImageLoader.Instance(this);
		// When the listener is called it redraws the avatar, using the rounded default_avatar if
		// the bitmap is null.
		Bitmap bm_avatar = imgLoader.getImage(mDetailInfo.getavatar(), new onImageLoaderListener() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				if(bitmap != null){
					avatar.setImageBitmap(ImageUtil.getRoundImage(CoachDetailsActivity.this, bitmap, (int)radius));
				} else {
					avatar.setImageBitmap(ImageUtil.getRoundImage(CoachDetailsActivity.this, R.drawable.default_avatar, (int)radius));
				}
			}
		});
		// A non-null bitmap returned at once is shown right away; otherwise the rounded default
		// avatar is shown for now.
		if(bm_avatar != null){
			avatar.setImageBitmap(ImageUtil.getRoundImage(this, bm_avatar, (int)radius));
		} else {
			avatar.setImageBitmap(ImageUtil.getRoundImage(this, R.drawable.default_avatar, (int)radius));
		}
		
		coach_name = (TextView) TipView.findViewById(R.id.tv_coach_name);
		coach_name.setText(mDetailInfo.getName());
	}

}
