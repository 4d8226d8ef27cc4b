/*
 * Fills a Spinner with city area names from a string array resource, using BaseSpinnerAdapter with
 * a custom drop-down row layout.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.widget.Spinner;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.BaseSpinnerAdapter;

public class AreaSpinner extends CustomSpinner {
	
	private BaseSpinnerAdapter mAapter;
	
	public AreaSpinner(Context context,Spinner spinner) {
		super(context,spinner,null);
		// Runs after super returns, reading the inherited mContext and mSpinner.
		initSpinnerData();
	}
	
	@Override
	protected void initSpinnerData()
	{
		String[] strs_Tags = mContext.getResources().getStringArray(R.array.city_area); 
		mAapter = new BaseSpinnerAdapter(mContext, strs_Tags);		
		mAapter.setDropDownViewResource(R.layout.spinner_item_expand);	    // 加载spinner中的item样式.
	    mSpinner.setAdapter(mAapter);
	}
}
