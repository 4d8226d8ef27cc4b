/*
 * Runs a one-tab expanding filter whose dropdown is a ViewMiddle listing course types from the
 * server. The constructor wires the ExpandTabView and ViewMiddle first, then requests the course
 * list. handleResult turns the "results" array into BasicCourseType entries and refreshes the
 * ViewMiddle with them. A selection in the dropdown closes it and reports the group and child
 * indexes to the InterfaceItemClick. Clicking the tab button reports -1 and the button position.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.view.View;

import com.expandtab.view.ExpandTabView;
import com.expandtab.view.ViewMiddle;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.util.FitnessAPI;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelMenu extends BaseIonRequest implements ExpandTabView.OnButtonClickListener{

	private ExpandTabView expandTabView;
	private ViewMiddle viewMiddle;
	
	private List<BasicCourseType> mCourseTypeList;
	
	private List<View> mViewArray = new ArrayList();
	private Context mContext;
	private View mRootView;
	private int height;
	private InterfaceItemClick mClickListener;
	
	public interface InterfaceItemClick {
		void  onExpandItemClicked (int acctualChoice,int itemClicked);
	}
	
	public class BasicCourseType {
		public String courseName;
		public int typeId;
		public String picUrl;
	}
	
	public SecondLevelMenu(Context context,View view,int toggleheight,InterfaceItemClick l) {
		super(context);
		mContext = context;
		mRootView = view;
		height = toggleheight;
		mClickListener = l;
		// mCourseTypeList is still null here, so ViewMiddle is built before any course types
		// exist. The list request is sent only after this wiring.
		init(view,toggleheight,mCourseTypeList);
		getCourseTypeList();
	}
	
	public void getCourseTypeList () {
		httpGet(FitnessAPI.getCourseList());
	}

	/**
	 * Finds a view by identity in mViewArray and returns -1 when absent. Since only viewMiddle is
	 * added, index 0 is the only possible match.
	 */
	private int getPositon(View tView)
	{
		for (int i = 0; i < mViewArray.size(); i++)
		{
			if (mViewArray.get(i) == tView)
			{
				return i;
			}
		}
		return -1;
	}
	
	@Override
	protected void handleError(String errmsg) {
	}
	@Override
	protected void handleResult(JsonObject result) {
		Gson gson=new Gson(); 
		JsonArray jsonarray = result.getAsJsonArray("results");
		mCourseTypeList = new ArrayList<BasicCourseType>();
		for (int i = 0; i <jsonarray.size(); i++) {
			BasicCourseType ct = new BasicCourseType();
			JsonElement je = jsonarray.get(i);
			// Each results entry needs typeId, dictDataName and pic keys, which map to typeId,
			// courseName and picUrl.
			ct.typeId = ((JsonObject)je).get("typeId").getAsInt();
			ct.courseName = ((JsonObject)je).get("dictDataName").getAsString();
			ct.picUrl = ((JsonObject)je).get("pic").getAsString();
			mCourseTypeList.add(ct);
		}
		viewMiddle.refresh(mCourseTypeList);
	  }
	
	protected void init(View view,int height,List<BasicCourseType> basicTypes) {
		initView(view,basicTypes);
		// initView must run first because it creates viewMiddle, which initVaule and initListener
		// both use.
		initVaule(height);
		initListener();
	}
	
 	private void initListener()
	{
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener()
		{
			@Override
			public void getValue(int groupIndex, int childposition,String showText)
			{
				onRefresh(groupIndex,childposition);
			}
		});
	}
 	
 	private void initVaule(int height)
	{
		// viewMiddle sits at index 0, paired with the single label below, giving one tab.
		mViewArray.add(viewMiddle);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("筛选");
		expandTabView.setValue(mTextArray, mViewArray,height);
	}
 	
 	private void initView(View view,List<BasicCourseType> basicTypes)
	{
		expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_filter_view);
		expandTabView.setOnButtonClickListener(this);
		viewMiddle = new ViewMiddle(mContext,basicTypes);
	}
 	
 	public void onBackPressed()
	{
		expandTabView.onPressBack();
	}
 	@Override
	public void onClick(int selectPosition)
	{
		// -1 as the first argument tells the listener this came from the tab button, not from a
		// list selection.
		mClickListener.onExpandItemClicked(-1,selectPosition);
	}
 	
 	private void onRefresh(int groupIndex, int childIndex) {
 		// The dropdown closes before the listener runs.
 		onBackPressed();
 		mClickListener.onExpandItemClicked(groupIndex, childIndex);
	}
 	
 	public void setFilterState (boolean state) {
 		expandTabView.setToggleButtnSelectState(state);
 	}
}
