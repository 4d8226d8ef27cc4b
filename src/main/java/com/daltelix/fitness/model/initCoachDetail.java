/*
 * Loads one coach's detail for the current member. The constructor sends the GET straight away,
 * using member id -1 when no user is stored. handleResult maps the reply onto CoachDetailInfo with
 * Gson. It then reads the numbered photo and coursePhoto keys by count, since the Gson mapping
 * leaves those unfilled. The finished object goes to the onCoachInfoLoaded listener.
 */
package com.daltelix.fitness.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltelix.fitness.data.CoachDetailInfo;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.util.FitnessAPI;

public class initCoachDetail extends BaseIonRequest {
	private onCoachInfoLoaded mListener;
	
	public static final int TYPE_SORT_PRICE = 0;
	public static final int TYPE_SORT_POPLUAR = 1;

	public initCoachDetail(Context c,onCoachInfoLoaded listener,int coachId) {
		super(c);
		mListener = listener;
		getCoachDetail(coachId);
	}
	
	private void getCoachDetail (int coachId) {
		User user = User.getUser(mContext);
		int mem_id = -1;
		if (user != null) {
			mem_id = user.getId();
		} 
		httpGet(FitnessAPI.getCoachDetailInfoUrl(mem_id, coachId));
	}
	
	private void  getPhotoUrls (CoachDetailInfo coachInfo,JsonObject jo) {
		int num = coachInfo.getPhotoNumber();
		// Each container is sized from the count Gson has already read, before the setters fill it
		// by index.
		coachInfo.initPersonalPhotoUrlsContainer(num);
		setPersonalPhotoUrls(coachInfo,jo);
		
		coachInfo.initCoursephotoUrlsContainer(coachInfo.getCoursePhotoNumer());
		setCoursePhotoUrls(coachInfo,jo);
	}

	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg,false);
	}

	@Override
	protected void handleResult(JsonObject result) {
		Gson gson=new Gson(); 
		String coachInfo_str = result.toString();
		CoachDetailInfo coachInfo = gson.fromJson(coachInfo_str,CoachDetailInfo.class);
		getPhotoUrls (coachInfo,result);
		mListener.onLoaded(coachInfo);
	}
	
    public interface  onCoachInfoLoaded {
		void onLoaded(CoachDetailInfo CoachInfo);
	}
	
    private void setCoursePhotoUrls (CoachDetailInfo CoachInfo,JsonObject jo) {
		// With a count of 3, keys coursePhoto1 to coursePhoto3 fill indices 0 to 2, so every key
		// up to the count must be present.
		for (int i =1; i < CoachInfo.getCoursePhotoNumer() + 1; i++) {
			String photoid = "coursePhoto"+i;
			JsonElement url = jo.get(photoid);
			CoachInfo.setCoursePhotoes(i-1, url.getAsString());
		}
	}
	
	private void setPersonalPhotoUrls (CoachDetailInfo CoachInfo,JsonObject jo) {
		// Same scheme as course photos: photo1 to photoN go to indices 0 to N-1.
		for (int i =1; i < CoachInfo.getPhotoNumber() + 1; i++) {
			String photoid = "photo"+i;
			JsonElement url = jo.get(photoid);
			CoachInfo.setPhotoes(i-1, url.getAsString());
		}
	}
}
