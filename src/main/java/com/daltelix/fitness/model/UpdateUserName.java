package com.daltelix.fitness.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.MyBaseInfoActivity;
import com.daltelix.fitness.util.FitnessAPI;

public class UpdateUserName extends BaseIonRequest {

	private IHttpcallBack mListener;
	
	public UpdateUserName(Context c, IHttpcallBack listener) {
		super(c);
		mListener = listener;
	}

	/**
	 * Reports USER_NAME on both outcomes. Age uses USER_AGE and sex USER_SEX, so one listener can tell the
	 * requests apart.
	 */
	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg,false);
		mListener.onResultError(MyBaseInfoActivity.USER_NAME);
	}

	@Override
	protected void handleResult(JsonObject result) {
		mListener.onResultSuccess(MyBaseInfoActivity.USER_NAME);
	}
	
	/**
	 * With no stored user the request uses id -1.
	 */
	public void updateRemoteName (String latestName) {
		User user = User.getUser(mContext);
		int id = -1;
		if (user != null) {
			id = user.getId();
		}
		httpGet(FitnessAPI.getUpdateUserName(id, latestName));
	}

}
