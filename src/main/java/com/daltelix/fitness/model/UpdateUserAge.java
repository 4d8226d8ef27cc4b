package com.daltelix.fitness.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.MyBaseInfoActivity;
import com.daltelix.fitness.util.FitnessAPI;

public class UpdateUserAge extends BaseIonRequest {

	private IHttpcallBack mListener;
	
	public UpdateUserAge(Context c, IHttpcallBack listener) {
		super(c);
		mListener = listener;
	}

	/**
	 * Reports USER_AGE on both outcomes. Name uses USER_NAME and sex USER_SEX, so one listener can tell the
	 * requests apart.
	 */
	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg,false);
		mListener.onResultError(MyBaseInfoActivity.USER_AGE);
	}

	@Override
	protected void handleResult(JsonObject result) {
		mListener.onResultSuccess(MyBaseInfoActivity.USER_AGE);
	}
	
	/**
	 * With no stored user the request uses id -1.
	 */
	public void updateRemoteAge (int age) {
		User user = User.getUser(mContext);
		int id = -1;
		if (user != null) {
			id = user.getId();
		}
		httpGet(FitnessAPI.getUpdateUserAgeUrl(id, age));
	}
}
