/*
 * Builds the basic-info screen for one coach. The screen is a ListView whose rows are
 * BasicInfoTitle items made from the coach_personal_titles string array, together with the
 * CoachDetailInfo passed in the arguments under "coachInfo". Each row's type comes from its
 * position, and that type then picks the row layout and the child view ids the adapter fills. The
 * host must be a CoachDetailsActivity. While this fragment is shown, its title bar pops the
 * fragment on back. When the view is torn down, the activity's back stack and fragment container
 * are reset.
 */
package com.daltelix.fitness.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.CoachBasicInfoAdapter;
import com.daltelix.fitness.data.BasicInfoTitle;
import com.daltelix.fitness.data.CoachDetailInfo;
import com.daltelix.fitness.ui.CoachDetailsActivity;
import com.daltelix.fitness.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class FragmentCoachBasicInfo extends Fragment {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_SEPATOR = 1;
	public static final int TYPE_HEADPHOTO = 2;
	private View mRootView;
	private ListView mListView;

	private Activity mActivity;
	private TitleBar mTitleBar;

	private CoachBasicInfoAdapter mAdapter;
	private List<BasicInfoTitle> mItemList;
	private CoachDetailInfo mInfo;

	/**
	 * Returns the child view ids the adapter must fill for a row, chosen by type: position 0 gets
	 * item_title and item_img_headphoto, and position 1 gets only text_blank.
	 */
	private List<Integer> get_SubIds(int position) {
		List<Integer> sub_ids = new ArrayList<Integer>();
		int type = getItemtype(position);
		switch (type) {
		case TYPE_NORMAL:
			sub_ids.add(R.id.item_title);
			sub_ids.add(R.id.item_info);
			break;
		case TYPE_SEPATOR:
			sub_ids.add(R.id.text_blank);
			break;
		case TYPE_HEADPHOTO:
			sub_ids.add(R.id.item_title);
			sub_ids.add(R.id.item_img_headphoto);
			break;
		default:
			break;
		}
		return sub_ids;
	}

	private CoachDetailInfo getCoachInfo(Bundle bundle) {
		return bundle.getParcelable("coachInfo");
	}
	/**
	 * Maps a position to its row layout through getItemtype. The result is -1 only for a type
	 * outside the three constants, and getItemtype never returns one.
	 */
	private int getItemLayout_Id(int position) {
		int type = getItemtype(position);
		int layout_Id = -1;
		switch (type) {
		case TYPE_NORMAL:
			layout_Id = R.layout.item_my_normal;
			break;
		case TYPE_SEPATOR:
			layout_Id = R.layout.item_my_sepator;
			break;
		case TYPE_HEADPHOTO:
			layout_Id = R.layout.item_uesr_headphoto;
			break;

		default:
			break;
		}

		return layout_Id;
	}

	/**
	 * Uses a fixed row scheme: position 0 is the head photo, 1 is a separator, and every later
	 * position is a normal row, including those past 5 through the default branch.
	 */
	private int getItemtype(int position) {
		int type = TYPE_NORMAL;
		switch (position) {
		case 0:
			type = TYPE_HEADPHOTO;
			break;
		case 1:
			type = TYPE_SEPATOR;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			type = TYPE_NORMAL;
			break;
		default:
			break;
		}
		return type;

	}

	private void initListData() {
		mItemList = new ArrayList<BasicInfoTitle>();
		String[] title = getResources().getStringArray(
				R.array.coach_personal_titles);
		// Kept for onStart, which reads the coach name from it. onCreateView runs before onStart,
		// so this is set by then.
		mInfo = getArguments().<CoachDetailInfo>getParcelable("coachInfo");
		// Makes one row per title string. With six titles the rows are head photo, separator, then
		// four normal rows at positions 2 to 5.
		for (int i = 0; i < title.length; i++) {
			BasicInfoTitle item = new BasicInfoTitle();
			item.mTitle = title[i];
			item.mType = getItemtype(i);
			item.mLayout_Id = getItemLayout_Id(i);
			item.mSub_ids = get_SubIds(i);
			mItemList.add(item);
		}

	}

	private void initViews(View view) {
		initListData();
		mListView = (ListView) view.findViewById(R.id.my_info_list_View);
		mAdapter = new CoachBasicInfoAdapter(mActivity, mItemList,getCoachInfo(getArguments()));
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The cast requires the host activity to be a CoachDetailsActivity; any other host throws
		// ClassCastException.
		mTitleBar = ((CoachDetailsActivity) mActivity).getTitleBar();
		if (mTitleBar != null) {
			mTitleBar.setBackAction(TitleBar.BACK_POP_FRAGMENT);
			mTitleBar.hideCustomAction();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The root is inflated and populated once, then reused whenever the fragment's view is
		// recreated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_basic_info, null);
			initViews(mRootView);
		}
		// A reused root may still be attached to its previous container. A View can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// Tearing down the view also pops the back stack, hides the activity's fragment container
		// and sets the title bar back action to BACK_FINISH.
		super.onDestroyView();
		((CoachDetailsActivity) mActivity).getSupportFragmentManager()
				.popBackStack();
		((CoachDetailsActivity) mActivity).getFragmentView().setVisibility(
				View.GONE);
		((CoachDetailsActivity) mActivity).getTitleBar().setBackAction(TitleBar.BACK_FINISH);
	}

	@Override
	public void onStart() {
		super.onStart();
		mTitleBar.setTitle(mInfo.getName());
	}

}
