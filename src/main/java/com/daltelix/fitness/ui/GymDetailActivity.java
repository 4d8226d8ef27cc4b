/*
 * Loads one gym's details by the id in the Intent extra "gymId" and lets a logged-in user add the
 * gym to their collection or remove it. onCreate builds a GymDetailHandler on the inflated root
 * while mGymInfo is still null, then requests the details. handleResult parses them with Gson,
 * copies the numbered photo fields into the GymInfo, reads the collect flag, sets up the title bar
 * and refreshes the handler. The title bar's right action flips isCollected and its icon at once
 * and sends the change through a separate myIon request, whose error path flips both back.
 */
package com.daltelix.fitness.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.data.GymInfo;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.model.BaseIonRequest;
import com.daltelix.fitness.model.GymDetailHandler;
import com.daltelix.fitness.util.FitnessAPI;

/*
 * 这个类显示出某个健身房详细信息界面
 *
 */
public class GymDetailActivity extends BaseActivity {

	private GymInfo mGymInfo;

	// UI component

	private GymDetailHandler mHandler;

	private View mRootView;
	private View mRightCustomAction;

	/**
	 * Holds 0 for not collected and 1 for collected. The click toggle and the 1 - x revert both
	 * depend on only these two values appearing.
	 */
	private int isCollected = 0;// 标记是否已经收藏

	/**
	 * A separate request object, so collect and uncollect responses reach these overrides instead
	 * of the activity's detail parsing.
	 */
	private class myIon extends BaseIonRequest {

		public myIon(Context c) {
			super(c);
		}

		@Override
		protected void handleError(String errmsg) {
			handleError(errmsg, false);
			// The flag and icon changed before the request; a failed one turns them back.
			isCollected = 1 - isCollected;
			mTitleBar.showCustomAction_Image(isCollected == 0 ? R.drawable.img_uncollected : R.drawable.img_collected);
		}

		@Override
		protected void handleResult(final JsonObject result) {
			// The message follows the flag as the click already set it. After a collect,
			// isCollected is 1 and the success text is shown.
			if (isCollected == 1) {
				Toast toast = Toast.makeText(GymDetailActivity.this, "收藏成功", 1500);
				toast.show();
			} else {
				Toast toast = Toast.makeText(GymDetailActivity.this, "已取消收藏:(", 1500);
				toast.show();
			}
		}
	}

	/**
	 * type 1 adds the gym and 0 removes it. Nothing is sent before mGymInfo has loaded.
	 */
	private void updateRemoteGymCollected(int type) {
		User u = User.getUser(this);
		if (mGymInfo != null) {
			myIon ion = new myIon(this);
			ion.httpGet(FitnessAPI.getCollectGYMUrl(u.getId(), type, mGymInfo.getId()));
		}
	}

	private void getGymDetailFromRemote(int gymId) {
		User u = User.getUser(this);
		int mem_id = -1;
		if (u != null)
			mem_id = u.getId();
		// -1 stands in for the member id when no user is stored, so the details load without a
		// login.
		httpGet(FitnessAPI.getGymDetailUrl(mem_id, gymId));
	}

	private void initViews(View view, GymInfo gymInfo) {
		mHandler = new GymDetailHandler(this, view, gymInfo);
	}

	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg, false);
	}

	@Override
	protected void handleResult(JsonObject result) {
		Gson gson = new Gson();
		String gym_string = result.toString();
		mGymInfo = gson.fromJson(gym_string, GymInfo.class);

		// This must follow parsing, because it reads getPhotoNum from the parsed GymInfo and the
		// photo fields from the raw JSON.
		getGymPhotoUrls(mGymInfo, result);

		// The flag is read before initTitle, so the icon initTitle picks matches the server state.
		updateCollectState(mGymInfo);
		initTitle("健身房详情");

		refresh(mGymInfo);
	}

	private void getGymPhotoUrls(GymInfo gyminfo, JsonObject jo) {
		int num = gyminfo.getPhotoNum();
		gyminfo.initPhotoUrlsContainer(num);
		// With getPhotoNum() of 3, the keys photo1 to photo3 go into slots 0 to 2. Each key must
		// exist, since getAsString is called on it directly.
		for (int i = 1; i < gyminfo.getPhotoNum() + 1; i++) {
			String photoid = "photo" + i;
			JsonElement url = jo.get(photoid);
			gyminfo.setPhotoUrls(i - 1, url.getAsString());
		}
	}

	private void initTitle(String title) {
		mTitleBar = getTitleBar();
		if (mTitleBar != null) {
			mRightCustomAction = mTitleBar.getRCustomAction();
			mTitleBar.setTitle(title);
			mTitleBar.setBackAction(TitleBar.BACK_FINISH);
			mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);

			// The icon follows isCollected, which stays 0 until the detail response arrives.
			if (isCollected == 0)
				mTitleBar.showCustomAction_Image(R.drawable.img_uncollected);
			else// 动态判断该健身房（或课程）是否呗收藏，从而变更收藏图片
				mTitleBar.showCustomAction_Image(R.drawable.img_collected);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView = LayoutInflater.from(this).inflate(R.layout.activity_gymdetail, null);
		this.setContentView(mRootView);
		// mGymInfo is still null here, and the handler gets the data later through refresh.
		initViews(mRootView, mGymInfo);
		initGymInfo(getIntent());
	}

	private void initGymInfo(Intent i) {
		int gym_id = i.getExtras().getInt("gymId");
		getGymDetailFromRemote(gym_id);
	}

	private void updateCollectState(GymInfo gym) {
		isCollected = gym.getcollFlag();
		mRightCustomAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User u = User.getUser(GymDetailActivity.this);
				// With no stored user, nothing is sent and a login prompt is shown.
				if (u != null) {
					// The new flag value is sent as the request type, so 0 removes the gym and 1
					// adds it.
					if (1 == isCollected) {
						isCollected = 0;
						updateRemoteGymCollected(0);
						mTitleBar.showCustomAction_Image(R.drawable.img_uncollected);
					} else {
						isCollected = 1;
						updateRemoteGymCollected(1);
						mTitleBar.showCustomAction_Image(R.drawable.img_collected);
					}
				} else {
					Toast toast = Toast.makeText(GymDetailActivity.this, "请先登录", 1000);
					toast.show();
				}
			}
		});

	}

	private void refresh(GymInfo gym) {
		mHandler.refresh(gym);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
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
		// initTitle runs in onStart, onResume and handleResult. Each call fetches the title bar
		// again and redraws the icon from isCollected.
		initTitle("健身房详情");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		initTitle("健身房详情");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
