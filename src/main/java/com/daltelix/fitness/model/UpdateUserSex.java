package com.daltelix.fitness.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.MyBaseInfoActivity;
import com.daltelix.fitness.util.FitnessAPI;

public class UpdateUserSex extends BaseIonRequest {

	private IHttpcallBack mListener;
	
	public UpdateUserSex(Context c, IHttpcallBack listener) {
		super(c);
		mListener = listener;
	}

	/**
	 * Reports USER_SEX on both outcomes. Name uses USER_NAME and age USER_AGE, so one listener can tell the
	 * requests apart.
	 */
	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg,false);
		mListener.onResultError(MyBaseInfoActivity.USER_SEX);
	}

	@Override
	protected void handleResult(JsonObject result) {
		mListener.onResultSuccess(MyBaseInfoActivity.USER_SEX);
	}
	
	/**
	 * With no stored user the request uses id -1.
	 */
	public void updateRemoteSex (int sex) {
		User user = User.getUser(mContext);
		int id = -1;
		if (user != null) {
			id = user.getId();
		}
		httpGet(FitnessAPI.getUpdateUserSexUrl(id, sex));
	}

}
