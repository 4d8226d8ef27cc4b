/*
 * Wraps a CoachList in a fragment. The chosen constructor sets the list up either for a category
 * index or for a name search, and both forms take a longitude and latitude. Each time the view is
 * created, the list is initialized against the cached root view. init(int,int) and update change
 * filter, order and sort settings on that same CoachList.
 */
package com.daltelix.fitness.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.CoachList;

public class FragmentFilter extends Fragment {

	private View mRootView;
	private CoachList mCoachList;

	private Context mContex;
	private String name;
	private double la;
	private double lo;
	
	private int index=0;
	
	public FragmentFilter() {
	}

	/**
	 * The parameters arrive as lo then la, the same order in which they are handed to CoachList.
	 */
	public FragmentFilter(Context context, double lo, double la,int index) {
		this.index = index;
		mContex = context;
		mCoachList = new CoachList(context, index,lo, la);
	}

	public FragmentFilter(Context context, double lo, double la, String name) {
		this.name = name;
		mContex = context;
		mCoachList = new CoachList(context,name, lo, la);
	}
	public void init() {
		// A null name means the index constructor was used, so the list is initialized without a
		// search name.
		if(name==null){
			mCoachList.init(mRootView);
		}
		else
			mCoachList.init(mRootView,name);
	}
	
	// group 0 filters by sex, any other group by type
	public void init(int group,int typeId)
	{
		if(group==0)
		{
			mCoachList.setSex(typeId);
		}
		else {	
			mCoachList.setTypeId(typeId);
			}			
		
		mCoachList.init(mRootView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the context given at construction and reused afterwards. init() still runs
		// on every view creation.
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mContex).inflate(
					R.layout.fragment_coachs_sort, null);
		}
		init();
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		
		return mRootView;
	}

	/**
	 * Only stores order and sort on the list; it does not call init again.
	 */
	public void update(int order, int sort) {
		mCoachList.setOrder(order);
		mCoachList.setSort(sort);
	}

}
