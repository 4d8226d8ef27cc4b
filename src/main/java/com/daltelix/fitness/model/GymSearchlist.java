/*
 * Runs a name search for gyms and shows the matches in a grid. Each constructor binds a grid
 * adapter to the shared mGyms list, then asks the application's location service for a fix.
 * onReceiveLocation stops that service and sends the search request. handleResult turns each JSON
 * result into a GymInfo with a rounded distance label and photo URLs, then redraws the grid.
 * Tapping a cell opens the detail screen for that gym through ActivityUtil.
 */
package com.daltelix.fitness.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.GridAdapter;
import com.daltelix.fitness.adapter.GymListGridAdapter;
import com.daltelix.fitness.data.GymInfo;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.util.FileUtils;
import com.daltelix.fitness.util.FitnessAPI;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GymSearchlist extends BaseIonRequest implements
		AdapterView.OnItemClickListener, BDLocationListener {

	private GridView mGridView;
	private FileUtils mFileUtils;
	protected int mScreenHeight = 0;
	protected int mScreenWidth = 0;
	private int mSearchType;
	/**
	 * Shared with the grid adapter by reference, so it is filled in place and never reassigned
	 * after construction.
	 */
	private List<GymInfo> mGyms;
	private String mName;
	private GridAdapter<GymInfo> mGridAdapter;
	private double lo;
	private double la;

	public GymSearchlist(Context c, View view, int type, String nameToSearch) {
		super(c);
		mSearchType = type;
		mName = nameToSearch;
		// The list must exist before onCreate, because onCreate hands this same reference to the
		// adapter.
		mGyms = new ArrayList<GymInfo>();
		onCreate(view);
		startLocationService();
	}

	public GymSearchlist(Context c, View view, int screenWidth, int screenHeight) {
		super(c);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mGyms = new ArrayList<GymInfo>();
		onCreate(view);
		startLocationService();

	}

	private String calcDistanceUnit(Double distance) {
		String unit = "km";
		String strDistance = String.valueOf(distance);
		return strDistance += unit;
	}

	private void formatDistance(GymInfo gymInfo) {
		// Locale.US fixes '.' as the decimal separator, so parseDouble below can read the
		// formatted text back.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		String distance = df.format(gymInfo.getDistance());
		double realDistance = Double.parseDouble(distance);
		// Rounds to whole kilometres: 3.456 formats to "3.46", rounds to 3.0 and is labelled
		// "3.0km".
		realDistance = Math.round(realDistance);
		gymInfo.setDistance(realDistance);
		String strDistance = calcDistanceUnit(realDistance);
		gymInfo.setstrDistance(strDistance);
	}

	private void getGymPhotoUrls(GymInfo gyminfo, JsonObject jo) {
		int num = gyminfo.getPhotoNum();
		gyminfo.initPhotoUrlsContainer(num);
		// Response keys photo1..photoN fill slots 0..N-1; with a photo count of zero the loop does
		// not run.
		for (int i = 1; i < gyminfo.getPhotoNum() + 1; i++) {
			String photoid = "photo" + i;
			JsonElement url = jo.get(photoid);
			gyminfo.setPhotoUrls(i - 1, url.getAsString());
		}
	}

	private void getSearchGymList() {
		User user = User.getUser(mContext);
		// Stays -1 when no user is stored, and that value is sent in the search URL.
		int mem_id = -1;
		if (user != null) {
			mem_id = user.getId();
		}
		String remoteUrl = FitnessAPI.getSearchGymOrCoachByNameUrl(mem_id,
				mSearchType, mName);
		httpGet(remoteUrl);
	}

	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg, false);
	}

	@Override
	protected void handleResult(JsonObject result) {
		Gson gson = new Gson();
		JsonArray jsonarray = result.getAsJsonArray("results");
		// Each result is appended, so gyms from an earlier response stay in the list.
		for (int i = 0; i < jsonarray.size(); i++) {
			JsonObject jo = (JsonObject) jsonarray.get(i);
			String gym_string = jo.toString();
			GymInfo gymInfo = gson.fromJson(gym_string, GymInfo.class);
			formatDistance(gymInfo);
			getGymPhotoUrls(gymInfo, jo);
			mGyms.add(gymInfo);
		}
		refresh();
	}

	protected void onCreate(View view) {
		mFileUtils = new FileUtils(mContext);
		mGridView = (GridView) view.findViewById(R.id.gridView_gym_sort);
		mGridAdapter = new GymListGridAdapter<GymInfo>(mContext, mGridView,
				mGyms);
		mGridView.setAdapter(mGridAdapter);
		mGridAdapter.notifyDataSetChanged();
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The whole GymInfo is passed as a Parcelable under "GymInfo"; position indexes mGyms
		// because the adapter renders that list.
		bundle.putParcelable("GymInfo", mGyms.get(position));
		ActivityUtil.startGymDetailActivity(mContext, bundle);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Requires mContext to be an Activity whose Application is a LocationApplication;
		// otherwise the casts throw ClassCastException.
		LocationApplication app = (LocationApplication) ((Activity) mContext)
				.getApplication();
		lo = location.getLongitude();
		la = location.getLatitude();
		// Stopping and unregistering before the request makes this a one-shot fix, so each
		// location request sends the search once.
		app.stopLocationService();
		app.unRegisterLocationListener(this);
		getSearchGymList();
	}

	public void refresh() {
		mGridAdapter.notifyDataSetChanged();
	}

	private void startLocationService() {
		LocationApplication app = (LocationApplication) ((Activity) mContext)
				.getApplication();
		app.registerLocationListener(this);
		app.StartLocationService();
	}

}
