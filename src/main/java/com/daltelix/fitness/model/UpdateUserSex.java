package com.daltelix.fitness.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.MyBaseInfoActivity;
import com.daltelix.fitness.util.FitnessAPI;

public class UpdateUserSex extends BaseIonRequest {

	private IHttpcallBack mListener;
	private int sex;
	
	public UpdateUserSex(Context c, IHttpcallBack listener) {
		super(c);
		mListener = listener;
	}

	/**
	 * Reports code 1 on both outcomes. Name uses 0 and age uses 2, so one listener can tell the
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
