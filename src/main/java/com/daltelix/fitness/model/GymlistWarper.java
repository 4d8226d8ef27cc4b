/*
 * Loads the gym list for the user's current position and shows it in a grid. Each fetch starts
 * with a location request. onReceiveLocation stores longitude and latitude, stops the service and
 * calls getGymsfromNet. That method uses a one-time URL left in the "Share" preferences if there
 * is one, otherwise a URL built from the member id and coordinates. handleResult replaces the
 * grid's contents with the parsed gyms, and refreshList repeats the whole cycle.
 */
package com.daltelix.fitness.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.daltelix.fitness.util.FitnessAPI;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GymlistWarper extends BaseIonRequest implements AdapterView.OnItemClickListener, BDLocationListener {
	
	private GridView mGridView;
	protected int mScreenHeight = 0;
	protected int mScreenWidth = 0;
	private double lo;
	private double la;
	SharedPreferences preferences;

	/**
	 * The adapter holds this same list, so handleResult clears and refills it rather than
	 * assigning a new one.
	 */
	private List<GymInfo> mGyms;

	private GridAdapter<GymInfo> mGridAdapter;

	public GymlistWarper(Context c, View view) {
		super(c);
		// getGymsfromNet reads preferences, which both constructors set.
		preferences=c.getSharedPreferences("Share", Context.MODE_PRIVATE);
		mGyms = new ArrayList<GymInfo>();
		onCreate(view);
		startLocationService();
	}

	public GymlistWarper(Context c, View view, int screenWidth, int screenHeight) {
		super(c);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		preferences=c.getSharedPreferences("Share", Context.MODE_PRIVATE);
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
		DecimalFormat df=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		String distance=df.format(gymInfo.getDistance());
		// Distances keep two decimals here: 3.456 becomes 3.46 and the label "3.46km"; Locale.US
		// keeps '.' as the separator parseDouble expects.
		double realDistance=Double.parseDouble(distance);
		gymInfo.setDistance(realDistance);
		String strDistance=calcDistanceUnit(realDistance);
		gymInfo.setstrDistance(strDistance);
	}

	private void getGymPhotoUrls(GymInfo gyminfo, JsonObject jo) {
		int num = gyminfo.getPhotoNum();
		gyminfo.initPhotoUrlsContainer(num);
		// Keys photo1..photoN fill slots 0..N-1 of the container sized just above.
		for (int i = 1; i < gyminfo.getPhotoNum() + 1; i++) {
			String photoid = "photo" + i;
			JsonElement url = jo.get(photoid);
			gyminfo.setPhotoUrls(i - 1, url.getAsString());
		}
	}
	
	private void getGymsfromNet() {
		String remoteUrl;
		User user = User.getUser(mContext);
		// -1 stands for no stored user and is passed into the list URL as is.
		int mem_id=-1;
		if (user!=null) {
			mem_id = user.getId();
		}
		
		// A stored "sGymUrl" overrides the location-based URL for a single request.
		String url=preferences.getString("sGymUrl", null);
		if (TextUtils.isEmpty(url)) {
			remoteUrl = FitnessAPI.getGymListUrl(mem_id,lo, la);
			httpGet(remoteUrl);
		}else {
			httpGet(url);
			//连接之后，移除sharepreferences中缓存的url;
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("sGymUrl");
			// commit writes synchronously, so the override is gone before any later fetch reads
			// preferences.
			editor.commit();
		}
		
	}

	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg, false);
	}

	@Override
	protected void handleResult(JsonObject result) {
		Gson gson = new Gson();
		// Clearing first means each response replaces the list instead of adding to it.
		mGyms.clear();
		JsonArray jsonarray = result.getAsJsonArray("results");
		for (int i = 0; i < jsonarray.size(); i++) {
			JsonObject jo = (JsonObject) jsonarray.get(i);
			String gym_string = jo.toString();
			GymInfo gymInfo = gson.fromJson(gym_string, GymInfo.class);
			formatDistance(gymInfo);
			getGymPhotoUrls(gymInfo,jo);
			mGyms.add(gymInfo);
		}
		refresh();
	}

	protected void onCreate(View view) {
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
		Bundle bundle=new Bundle();
		// Only the gym id is passed, under "gymId"; the bundle carries nothing else.
		bundle.putInt("gymId", mGyms.get(position).getId());
		ActivityUtil.startGymDetailActivity(mContext, bundle);
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Requires mContext to be an Activity whose Application is a LocationApplication.
		LocationApplication app = (LocationApplication) ((Activity) mContext)
				.getApplication();
		lo = location.getLongitude();
		la = location.getLatitude();
		// Unregistering here makes each location request yield one fetch; refreshList registers
		// again for the next one.
		app.stopLocationService();
		app.unRegisterLocationListener(this);
		getGymsfromNet();
	}

	public void refresh() {
		mGridAdapter.notifyDataSetChanged();
	}
	
	public void refreshList() {
		startLocationService();
	}
	
	private void startLocationService() {
		LocationApplication app = (LocationApplication) ((Activity) mContext)
				.getApplication();
		app.registerLocationListener(this);
		app.StartLocationService();
	}

}
