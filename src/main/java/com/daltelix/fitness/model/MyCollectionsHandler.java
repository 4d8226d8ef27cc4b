/*
 * Splits the user's collections into coach entries (type 1) and gym entries (any other type). Both
 * are shown in one GridView through a single MyCollectionsAdapter, whose data is swapped between
 * the two lists when a tab is tapped. mSelected records which list is shown, so a grid tap opens
 * the detail screen for the gym or coach at that position. The gym tab starts selected.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.MyCollectionsAdapter;
import com.daltelix.fitness.data.CoachBasicInfo;
import com.daltelix.fitness.data.Collection;
import com.daltelix.fitness.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionsHandler implements AdapterView.OnItemClickListener {
	private static final int COACH_SELECTED = 1;
	private static final int GYM_SELECTED = 2;

	private initCoachDetail coachDetail;
	private MyCollectionsAdapter mAdapter;
	/**
	 * Must name the list the adapter currently shows, because onItemClick indexes that list by
	 * position.
	 */
	private int mSelected = GYM_SELECTED;
	private View mRootView;
	private Context mContext;
	private GridView mGridView;
	private TextView mTitleGym;
	private TextView mTitleCoach;

	private List<Collection> gymlist;
	private List<Collection> coachlist;

	/**
	 * The root view must hold collection_gridview, title_gym, title_coach and loading. splitDatas
	 * runs before createView so the adapter's first refresh sees a filled gym list.
	 */
	public MyCollectionsHandler(Context c, View view,
			Collection[] myCollections) {
		mRootView = view;
		gymlist = new ArrayList<Collection>();
		coachlist = new ArrayList<Collection>();
		mContext = c;
		splitDatas(myCollections);
		createView(view);
	}

	protected void createView(View view) {
		initTabBttons(view);
		mGridView = (GridView) view.findViewById(R.id.collection_gridview);
		mAdapter = new MyCollectionsAdapter(mContext, mGridView, gymlist);
		mGridView.setAdapter(mAdapter);
		// The adapter also serves as the grid's scroll listener.
		mGridView.setOnScrollListener(mAdapter);
		mAdapter.notifyDataSetChanged();
		mGridView.setOnItemClickListener(this);
	}

	private void initTabBttons(View view) {
		mTitleGym = (TextView) view.findViewById(R.id.title_gym);
		mTitleGym.setText("健身房");
		mTitleGym.setBackgroundResource(R.drawable.tab_btn_secected);
		mTitleGym.setTextColor(mContext.getResources().getColor(R.color.blue));
		mTitleGym.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTitleGym.setTextColor(mContext.getResources().getColor(
						R.color.blue));
				mTitleGym
						.setBackgroundResource(R.drawable.tab_btn_secected);

				mTitleCoach.setBackgroundResource(R.drawable.tab_btn_adle);
				mTitleCoach.setTextColor(mContext.getResources().getColor(R.color.text_color));
				// Styles the gym tab as chosen and the coach tab as idle, then swaps in the gym
				// data.
				refresh(GYM_SELECTED);
			}
		});
		mTitleCoach = (TextView) view.findViewById(R.id.title_coach);
		mTitleCoach.setText("教练");
		mTitleCoach.setBackgroundResource(R.drawable.tab_btn_adle);
		mTitleCoach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTitleGym.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
				mTitleGym.setBackgroundResource(R.drawable.tab_btn_adle);
				mTitleCoach
						.setBackgroundResource(R.drawable.tab_btn_secected);
				 mTitleCoach.setTextColor(mContext.getResources().getColor(
						R.color.blue));
				refresh(COACH_SELECTED);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes whichever list refresh last handed to the adapter, as recorded in
		// mSelected.
		if (mSelected == GYM_SELECTED) {// 打开健身房
			bundle.putInt("gymId", gymlist.get(position).getGymId());
			ActivityUtil.startGymDetailActivity(mContext, bundle);
		} else if (mSelected == COACH_SELECTED) {// 打开教练
			CoachBasicInfo coachBasic = new CoachBasicInfo();
			coachBasic.setCoachId(coachlist.get(position).getcoachId());
			bundle.putInt("coachId", coachlist.get(position).getcoachId());
			ActivityUtil.startCoachDetailedActivity(mContext, bundle);
		}
	}

	public void refresh(int operate) {
		// Any other value is ignored, leaving both the data and mSelected unchanged.
		switch (operate) {
		case COACH_SELECTED:
			mAdapter.updateData(coachlist);
			mSelected = COACH_SELECTED;
			break;
		case GYM_SELECTED:
			mAdapter.updateData(gymlist);
			mSelected = GYM_SELECTED;
			break;
		}
	}

	private void splitDatas(Collection[] collections) {
		// A null array leaves both lists empty and the loading view still visible.
		if(collections!=null){
		for (int i = 0; i < collections.length; i++) {
			// Any type other than 1 goes to the gym list.
			if (collections[i].getType() == 1) {// coach
				coachlist.add(collections[i]);
			} else {
				gymlist.add(collections[i]);
			}
		}
		mRootView.findViewById(R.id.loading).setVisibility(View.GONE);
		}
	}
}
