/*
 * Spinner adapter that renders exactly like BaseSpinnerAdapter; its constructor stores the context
 * and string array again after the base constructor has already done so.
 */
package com.daltelix.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("ResourceAsColor")
public class AreaSpinnerAdapter extends BaseSpinnerAdapter{
	public AreaSpinnerAdapter(Context context, String[] list) {
		super(context, list);
		mContext=context;
		mStringArray=list;
		initItemData(list);
	}

	@Override
	public void setDropDownViewResource(int resource) {
		super.setDropDownViewResource(resource);
	}
}
