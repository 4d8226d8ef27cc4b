/*
 * Shows a coach's personal details as a list: initListData turns each title in the
 * coach_personal_titles array into a BasicInfoTitle whose row type, layout and sub-view ids all
 * follow from its position, and MyBasicInfoAdapter renders them. onCreate inflates the list layout
 * once and attaches it, and onStart sets the title bar.
 */
package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.MyBasicInfoAdapter;
import com.daltelix.fitness.data.BasicInfoTitle;

import java.util.ArrayList;
import java.util.List;

public class CoachInfoActivity  extends BaseActivity {
	/**
	 * Row kinds; getItemtype maps positions to them and the other helpers map them to layouts and
	 * view ids.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_SEPATOR = 1;
	public static final int TYPE_HEADPHOTO = 2;

	private List<BasicInfoTitle> mItemList;

	private ListView mListView;
	private MyBasicInfoAdapter mAdapter;
	
	private View mRootView;

	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	
    /**
     * Ids of the views inside a row that the adapter fills; a separator row has only its blank
     * text view.
     */
    private List<Integer> get_SubIds(int position){
    	List<Integer> sub_ids = new ArrayList<Integer>();
    	
    	int type = getItemtype(position);
    	switch(type){
    	case TYPE_HEADPHOTO:
    		sub_ids.add(R.id.item_title);
    		sub_ids.add(R.id.item_img_headphoto);
    		break;
    	case TYPE_NORMAL:
    		sub_ids.add(R.id.item_title);
    		sub_ids.add(R.id.item_info);
    		break;
    	case TYPE_SEPATOR:
    		sub_ids.add(R.id.text_blank);
    		break;
    	default:
    		break;
    	}
    	
    	
    	return sub_ids;
    }
	    
    private int getItemLayout_Id(int position){
    	int type = getItemtype(position);
    	// -1 would be returned only for a type outside the three constants, which getItemtype
    	// never produces.
    	int layout_Id = -1;
    	switch(type){
    	case TYPE_HEADPHOTO:
    		layout_Id = R.layout.item_uesr_headphoto;
    		break;
    	case TYPE_NORMAL:
    		layout_Id = R.layout.item_my_normal;
    		break;
    	case TYPE_SEPATOR:
    		layout_Id = R.layout.item_my_sepator;
    		break;
    	default:
    		break;
    	}
    	return layout_Id;
    }
    
    private int getItemtype(int position){
    	// Position 0 is the head photo and 1 a separator; 2 to 5 and any later position are normal
    	// rows, since type starts as TYPE_NORMAL. For example, position 7 gives item_my_normal
    	// with item_title and item_info.
    	int type = TYPE_NORMAL;
    	switch(position){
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
	
	private void initListData(){
		mItemList = new ArrayList<BasicInfoTitle>();
		BasicInfoTitle item = null;
		
		String[] title =getResources().getStringArray(R.array.coach_personal_titles);
		// One row per array entry, so the array's length sets the row count.
		for(int i =0;i<title.length;i++){
			item = new BasicInfoTitle();
			item.mTitle = title[i];
			item.mType = getItemtype(i);
			item.mLayout_Id = getItemLayout_Id(i);
			item.mSub_ids = get_SubIds(i);
			mItemList.add(item);
		}

	}
	
	private void initViews(View view){
		mListView = (ListView)view.findViewById(R.id.my_info_list_View);
		mAdapter = new MyBasicInfoAdapter(this, mItemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListData();
		// The root is inflated only while mRootView is null, and it is detached from any current
		// parent because setContentView rejects a view that already has one.
		if (mRootView == null) {
			mRootView = LayoutInflater.from(this).inflate(
					R.layout.fragment_basic_info, null);
			initViews(mRootView);
		}

		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		
		setContentView(mRootView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getScreenInfo();
		mTitleBar = getTitleBar();
		if (mTitleBar != null) {
			mTitleBar.setTitle("我的资料");
			mTitleBar.setBackAction(TitleBar.BACK_FINISH);
			mTitleBar.showBackButton(getResources().getDrawable(R.drawable.title_back_arrow),
					"");
		}
	}
	
}
