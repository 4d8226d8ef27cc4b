package com.daltelix.fitness.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.BuyCoachCourseAdapter;
import com.daltelix.fitness.data.CoachDetailInfo;

/**
 * The coach's courses, each with a buy button. The coach may come before the view exists; it is
 * kept and shown when it is made.
 */
public class FragmentCourseList extends Fragment {

	private CoachDetailInfo mCoachDetail;
	private BuyCoachCourseAdapter mAdapter;

	public void refresh(CoachDetailInfo coachDetail) {
		mCoachDetail = coachDetail;
		if (mAdapter != null) {
			mAdapter.updateData(coachDetail);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_list, container, false);
		mAdapter = new BuyCoachCourseAdapter(getActivity(), mCoachDetail);
		((ListView) view.findViewById(R.id.course_list)).setAdapter(mAdapter);
		return view;
	}
}
