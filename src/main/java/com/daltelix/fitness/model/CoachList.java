/*
 * Loads coaches from the fitness API and shows them in a GridView; tapping a cell opens that
 * coach's detail screen. Callers construct it with either a sort index or a search keyword and
 * then call the matching init. init shows a progress dialog, binds the adapter and sends one GET
 * through BaseIonRequest. handleResult parses the "results" array with Gson and refreshes the
 * grid, while handleError closes the dialog. The order, sort, sex and type fields persist between
 * getCoachList calls, so setters can adjust them before requesting index 3.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.CoachListGridAdapter;
import com.daltelix.fitness.adapter.GridAdapter;
import com.daltelix.fitness.data.CoachBasicInfo;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.fragement.FragmentHomepage;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.ui.CoachActivity;
import com.daltelix.fitness.ui.CustomProgressDialog;
import com.daltelix.fitness.util.FitnessAPI;

import java.util.ArrayList;
import java.util.List;

public class CoachList extends BaseIonRequest implements AdapterView.OnItemClickListener{

	private int							index 		= 0;		// 0--距离最近, 1--价格排序, 2--人气排序， 3--综合排序
	private int							order		= CoachActivity.order_distance;		// 排序
	private int					  		sort		= 1;    	// 是否降序
	private int 				 		sex  		 = 0; 
	private int 				 		typeId 		 = 0; 
	private String								name;			// 搜索的关键字
	private double 						lo = 0.0, la = 0.0;
	private GridView 				   mGridView;
	private List<CoachBasicInfo> 	   mCoachList;
	private GridAdapter<CoachBasicInfo>mAdapter;
	private View					   mRootView;
	
	
	private CustomProgressDialog  mDialog;    // 显示加载进度条
	
	public final static int TYPE_SORT_PRICE   = 0;
	public final static int TYPE_SORT_POPLUAR = 1;
	
	public CoachList (Context c, int index, double lo, double la){
		super(c);
		mContext = c;
		this.lo = lo;
		this.la = la;
		this.index = index;
	}
	
	/**
	 * Keyword constructor: setting name makes refresh pass true to the adapter's updateData, while
	 * the index constructor leaves it false.
	 */
	public CoachList (Context c, String key, double lo, double la){
		super(c);
		mContext = c;
		this.lo = lo;
		this.la = la;
		this.name = key;
	}
	
	public void init(View view)													// 初始化, 在页面生成的时候初始化
	{
		// mRootView must be set first, because initAdapter finds the grid inside it.
		mRootView = view;
		initAdapter();
		getCoachList(index);
	}
	
	public void init(View view, String key)	{									// 用于关键字搜索
		mRootView = view;
		initAdapter();
		getCoachsFromSearing(key);
	}
	
	public GridAdapter<CoachBasicInfo> getAdapter() {
		return mAdapter;
	}
	
	private void initAdapter()	{
		// The dialog opens before the request and is closed by refresh or handleError.
		showFramedialog();
		mGridView = (GridView) mRootView.findViewById(R.id.gridview_sort);
		// mCoachList is still null when the adapter is first built; data arrives later through
		// updateData.
		mAdapter = new CoachListGridAdapter<CoachBasicInfo>(mContext, mGridView, mCoachList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();
	}
	
	private void distanceSort(double lo, double la) {
		int mem_id = -1;
		User user = User.getUser(mContext);
		if (user != null) {
			// With no signed-in user the request carries member id -1.
			mem_id = user.getId();
		}
		 
		httpGet(FitnessAPI.getCoachListUrlwithDistance(mem_id, lo, la));
	}
	
	private void getCoachsFromSearing(String key) {
		// A null or empty keyword sends no request.
		if (key == null || key.length() <= 0) {
			return; 
		}

		int mem_id = -1;
		User user = User.getUser(mContext);
		if (user != null) {
			mem_id = user.getId();
		}

		httpGet(FitnessAPI.getSearchGymOrCoachByNameUrl(mem_id, FragmentHomepage.SEARCH_TYPE_COACH, key));
	}
	
	private void getPriceSortedList(int order, int sort, int sex, int type, double lo, double la)
	{    
		int mem_id = -1;
		User user = User.getUser(mContext);		
		if (user != null) {
			mem_id = user.getId();
		}
		httpGet(FitnessAPI.getCoachListUrl(mem_id, order, sort, sex, type, lo, la));
	}
	
	private void getPopularSortedList(int order, int sort, int sex, int typeId, double lo, double la)
	{    
		int mem_id = -1;
		User user = User.getUser(mContext);		
		if (user != null) {
			mem_id = user.getId();
		}
		httpGet(FitnessAPI.getCoachListUrl(mem_id,  order, sort, sex, typeId, lo, la));
	}
	
	private void getComprehensiveSortedList(int order, int sort, int sex, int typeId, double lo, double la)
	{  
		int mem_id = -1;
		User user  = User.getUser(mContext);		
		if (user != null) {
			mem_id = user.getId();
		}
		httpGet(FitnessAPI.getCoachListUrl(mem_id, order, sort, sex, typeId, lo, la));
	}
	
	@Override
	protected void handleError(String message) {
		// Every failure closes the progress dialog. Messages are matched against the exception
		// class name and a server key. Any other message is otherwise ignored.
		mDialog.cancelDialog();
		// Timeouts are identified by the exception class name arriving as the message.
		if ("java.util.concurrent.TimeoutException".equalsIgnoreCase(message)) {
			final ImageView refresh = (ImageView) mRootView.findViewById(R.id.refresh);
			refresh.setVisibility(View.GONE); // Can't be viewed now, temporarily
			                                  // hiding
			refresh.setOnClickListener(new View.OnClickListener() { //After being visiable, listen the click event. 

				@Override
				public void onClick(View v) {
					refresh.setVisibility(View.GONE);
				}
			});
		}
		else if ("search.coach.empty".equalsIgnoreCase(message)) {
			mDialog.cancelDialog();
			Toast.makeText(mContext, "没有找到您指定的教练", Toast.LENGTH_SHORT).show();
			((CoachActivity) mContext).finish();
		}
	}

	@Override
	protected void handleResult(JsonObject result) {		
		Gson gson = new Gson();
		mCoachList = new ArrayList<CoachBasicInfo>();
		
		// Each array element is re-serialised to a string and mapped onto CoachBasicInfo; the new
		// list replaces the previous one rather than appending.
		JsonArray jsonarray  = result.getAsJsonArray("results");
		for (int i = 0; i < jsonarray.size(); i++) {
			JsonElement je = jsonarray.get(i);
			String coach_string = je.toString();
			CoachBasicInfo coachInfo = gson.fromJson(coach_string,CoachBasicInfo.class);
			mCoachList.add(coachInfo);
		}
				
		refresh(mCoachList);		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		Bundle bundle = new Bundle();
		// The position indexes mCoachList, the latest parsed list, in the same order that refresh
		// handed to the adapter.
		bundle.putInt("coachId", mCoachList.get(position).getcoachId());
		ActivityUtil.startCoachDetailedActivity(mContext,bundle);
	}
	
	private void refresh(List<CoachBasicInfo> data) {		
		((CoachListGridAdapter) mAdapter).updateData(data, name == null ? false : true);
		mAdapter.notifyDataSetChanged();
		mDialog.cancelDialog();
	}
	
	public void showFramedialog() {												// 显示进度条
		mDialog = new CustomProgressDialog(mContext,"正在加载中...",R.anim.frame_waitingdialog);
		mDialog.setCancelable(true);
		mDialog.show();
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
	public double getLo() {
		return lo;
	}

	public void setLo(double lo) {
		this.lo = lo;
	}

	public double getLa() {
		return la;
	}

	public void setLa(double la) {
		this.la = la;
	}

	public void getCoachList(int index) {										//获取相应的教练列表
		
		// Cases 1 and 2 reset sex and typeId and store their order and sort in the fields, and
		// case 0 only resets sex and typeId. Case 3 sends whatever the fields hold. For example,
		// after getCoachList(2), setSex(1) then getCoachList(3) requests popular order, sort 2 and
		// sex 1.
		switch (index) {
		case 0:
			sex  = 0; 
			typeId = 0;
			distanceSort(lo,la);
			break;
		case 1:	
			sex  = 0; 
			typeId = 0;
			order = CoachActivity.order_price; sort = 1;
			getPriceSortedList(order, sort, 0, 0, lo, la);
			break;	
		case 2:
			sex  = 0; 
			typeId = 0;
			order = CoachActivity.order_popular; sort = 2;
			getPopularSortedList(CoachActivity.order_popular, 2, 0, 0, lo, la);

			break;
		case 3:
			getComprehensiveSortedList(order, sort, sex, typeId, lo, la);
			break;

		default:
			break;
		}
	}
	
}
