/*
 * Runs the home tab, which shows an image pager, entry images for coaches, group courses and idle
 * fitness, and a search dialog opened from the title bar. A location listener registered with the
 * LocationApplication in onCreate stores the city for the title bar's spinner button. It also
 * stores the latitude and longitude that the entry images' click handlers send; both stay 0.0
 * until a fix arrives. updateTitleBar runs in onStart and fetches the title bar's actions and
 * height before initActions and loadSpinner use them. A gym search is handed to FragmentGym by
 * storing a URL under "sGymUrl" in the "Share" preferences and switching to tab 1.
 */
package com.daltelix.fitness.fragement;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.daltelix.fitness.R;
import com.daltelix.fitness.data.Images;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.model.CustomSpinner;
import com.daltelix.fitness.model.HomeViewPager;
import com.daltelix.fitness.model.LocationApplication;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.ui.MainActivity;
import com.daltelix.fitness.ui.TitleBar;
import com.daltelix.fitness.util.FitnessAPI;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomepage extends BaseFragment implements
		CustomSpinner.onItemSpinnerSecected {
	/**
	 * These are the values of type_selected. onItemSelected maps spinner item 0 to the coach type
	 * and item 1 to the gym type.
	 */
	public static final int SEARCH_TYPE_COACH = 1;
	public static final int SEARCH_TYPE_GYM = 2;
	private HomeViewPager mViewPage;
	private ImageView mImgView_Coach;
	private ImageView mGroup_courses;
	private ImageView mIdle_fitness;
	private View mRootView;
	private int mTitleBarHeight;
 

	private List<String> mUrlList;
	private TextView mRightAction;
	private TextView mLeftAction;

	private Dialog mDialog;

	private SharedPreferences preferences;

	private int mem_id;

	private double Latitude;// 纬度
	private double Longitude;// 经度;
	private boolean isContinue = true;
	/**
	 * Shown on the title bar's spinner button until the first location callback replaces it.
	 */
	private String mCurrentLocatedCity = "正在定位";
	private int type_selected = SEARCH_TYPE_GYM;

	private boolean isSearch = false;

	private BDLocationListener mLocationListener;

	private void initActions() {
		// Binds to the actions fetched in updateTitleBar, so this must run after it: the right
		// action opens the search dialog, and the left action opens the location activity.
		mRightAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadSpinner();
			}
		});
		mLeftAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				ActivityUtil.startLocationActivity(mMainActivity, intent);
			}
		});
	}

	private void initGps() {
		final Application application = mMainActivity.getApplication();// 定位全局变量
		((LocationApplication) application)
				.registerLocationListener(mLocationListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation arg0) {
						// The city is always stored, but nothing else happens while mTitleBar is
						// null.
						mCurrentLocatedCity = arg0.getCity();
						if (mTitleBar != null) {
							// A null city counts as a failed fix. The listener stays registered,
							// so a later callback can still succeed.
							if (mCurrentLocatedCity == null)
								mCurrentLocatedCity = "定位失败";
							else {
								// On the first fix with a city, the coordinates are kept and
								// updates are stopped. The listener is also removed, so later
								// fixes cannot overwrite the coordinates.
								Latitude = arg0.getLatitude();
								Longitude = arg0.getLongitude();
								((LocationApplication) application)
										.stopLocationService();
								((LocationApplication) application)
										.unRegisterLocationListener(this);
							}
							mTitleBar
									.showSpinnerButton(mCurrentLocatedCity,
											R.drawable.locate_indicate, true);
						}
					}
				});
		((LocationApplication) application).StartLocationService();
	}

	private void initImags(View v) {
		mViewPage = new HomeViewPager(mMainActivity, v);
		mImgView_Coach = (ImageView) v.findViewById(R.id.img_item_coach);
		mGroup_courses = (ImageView) v.findViewById(R.id.excellent_group_course);
		mGroup_courses.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the coordinates current at click time, which are 0.0 before any fix.
				String grouop_CourseUrl = FitnessAPI.getExcellentGroupCourseUrl(Longitude, Latitude);
				Intent intent = new Intent();
				intent.putExtra("url", grouop_CourseUrl);
				ActivityUtil.startWebviewActivity(mMainActivity, intent);
				
			}
		});
		
		mIdle_fitness = (ImageView) v.findViewById(R.id.idle_fitness);
		mIdle_fitness.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String idle_fitnessUrl =  FitnessAPI.getIdle_Fitness(Longitude, Latitude);
				Intent intent = new Intent();
				intent.putExtra("url", idle_fitnessUrl);
				ActivityUtil.startWebviewActivity(mMainActivity, intent);
						
				
			}
		});

		mImgView_Coach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("gps_la", Latitude);
				intent.putExtra("gps_lo", Longitude);
				ActivityUtil.startCoachActivity(mMainActivity, intent);
			}
		});

	}

	private void initUrls() {
		mUrlList = new ArrayList<String>();
		// Takes the first four entries of Images.imageThumbUrls, so that array must hold at least
		// four.
		for (int i = 0; i < 4; i++) {
			mUrlList.add(Images.imageThumbUrls[i]);
		}

	}

	private void loadSpinner() {
		mDialog = new Dialog(mMainActivity, R.style.spinner);
		mDialog.setContentView(R.layout.view_spinner_edit);
		Spinner sp = (Spinner) mDialog
				.findViewById(R.id.spinner_category_serarch);
		// CustomSpinner reports selections back through onItemSelected, which sets type_selected.
		new CustomSpinner(mMainActivity, sp, this);

		final TextView cancelbtn = (TextView) mDialog
				.findViewById(R.id.text_cancel);
		
		
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		final EditText etitor = (EditText) mDialog
				.findViewById(R.id.edittext_search);
		// The window is anchored top-left and moved down by the title bar height measured in
		// updateTitleBar.
		layoutParams.y += mTitleBarHeight;
		mDialog.getWindow().setAttributes(layoutParams);
		// Not cancelable, so only the cancel/search button closes it.
		mDialog.setCancelable(false);
		mDialog.show();
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				// In search mode the button searches with the typed text, and index 1 selects the
				// name-search branch of startRealSerch.
				if(isSearch){
    				startRealSerch(1, etitor.getEditableText().toString());
    				isSearch=false;
				}
					
			}
		});
		etitor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// Any edit switches the button into search mode.
				cancelbtn.setText("搜索");
				isSearch=true;
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Clearing the text returns the button to cancel mode and leaves search mode.
				if (arg0.toString() == null || arg0.toString() == ""
						|| arg0.toString().length() == 0) {
					isSearch=false;
					cancelbtn.setText("取消");
				}

			}
		});
	}

	@Override
	public void onAttach(Activity ac) {
		super.onAttach(ac);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGps();
		initUrls();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_homepage, null);
			initImags(mRootView);
			preferences = getActivity().getSharedPreferences("Share",
					Context.MODE_PRIVATE);
		}

		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((LocationApplication) mMainActivity.getApplication()).unRegisterLocationListener(mLocationListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onItemSelected(int index, String item) {
		// Spinner indices start at 0, so adding 1 turns item 0 into SEARCH_TYPE_COACH (1) and item
		// 1 into SEARCH_TYPE_GYM (2).
		type_selected = index + 1;
	}

	@Override
	public void onPause() {
		super.onPause();
		isContinue = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isContinue = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		updateTitleBar();

	}

	private void start2gymFm() {
		((MainActivity) mMainActivity).getTabHost().setCurrentTab(1);
	}

	/**
	 * Index 0 opens the coach activity with no extras, and index 1 runs a name search of the type
	 * in type_selected. For example, type 1 with name "x" starts the coach activity with extras
	 * "SEARCH_TYPE_COACH"=1 and "name"="x".
	 */
	private void startRealSerch(int index, String name2Besearch) {
		// type:1教练。2健身房

		if (index == 0) {
			ActivityUtil.startCoachActivity(mMainActivity);
		} 
		else if (1 == index) {
			User user = User.getUser(mMainActivity);
			// Passes -1 as the member id when no user is stored.
			mem_id =-1;
			if(user!=null){
				mem_id = user.getId();
			}
			
			if(type_selected ==SEARCH_TYPE_COACH){
				Intent intent = new Intent();
				 intent.putExtra("SEARCH_TYPE_COACH",
				 SEARCH_TYPE_COACH);
				 intent.putExtra("name", name2Besearch);
				 ActivityUtil.startCoachActivity(mMainActivity, intent);
			}
			
			else if (type_selected == SEARCH_TYPE_GYM) {
				// The URL is committed synchronously before the switch to the gym tab, which looks
				// for this key in the same preferences file.
				preferences
						.edit()
						.putString(
								"sGymUrl",
								FitnessAPI
										.getSearchGymOrCoachByNameUrl(mem_id,type_selected, name2Besearch))
						.commit();
				start2gymFm();
			}
			
				
		} 

	}

	public void updateTitleBar() {
		if (mTitleBar != null) {
			mTitleBarHeight = mTitleBar.getMeasuredHeight();
			mRightAction = mTitleBar.getRCustomAction();
			mLeftAction = mTitleBar.getLCustomAction();
			mTitleBar.setTitle(R.string.title_center_homepage);
			mTitleBar.setBackAction(TitleBar.BACK_TAB_PAGE);
			mTitleBar.showSpinnerButton(mCurrentLocatedCity,
					R.drawable.locate_indicate, true);
			// Clears any custom action before the search image is shown.
			mTitleBar.hideCustomAction();
			mTitleBar.showCustomAction_Image(R.drawable.titlebar_search);

			initActions();
		}
	}
}
