/*
 * Builds the "my" tab: a header showing either a login button or the signed-in user's avatar, name
 * and gender icon, above a ListView of menu rows built from string and drawable array resources.
 * onCreateView fills the row list first and then hands it to MyListAdapter, which also handles row
 * clicks. updateLoginState sizes and positions the header from the screen height. It runs again
 * through refresh when a result with ActivityUtil.REQUEST_CODE arrives. Each row's type, layout
 * and child view ids are derived from its position alone.
 */
package com.daltelix.fitness.fragement;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.MyListAdapter;
import com.daltelix.fitness.data.ItemofMy;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentMy extends BaseFragment {

	private ListView 		 mListView;
	private MyListAdapter 	 mAdapter;
	/**
	 * The same list instance is given to MyListAdapter in initViews, so the rows built in
	 * initListData are what the adapter shows.
	 */
	private List<ItemofMy> mItemList;
	private View 			 mRootView;
	
	public  final static int TYPE_NORMAL   = 0x00;     // 用于向下的箭头
	public  final static int TYPE_SEPATOR  = 0x01;     // 用于分割线
	public  final static int TYPE_FAVORITE = 0x02;     // 用于显示收藏的教练
	private ImageLoader 	 mImgLoader;
	private ImageView 	  	 mImageView;
	private TextView 	  	 mloginBtn;
	private User 		  	 user;
	private View 		  	 personal_info_entrance;
	
	@Override
	public void onAttach(Activity ac) {
		super.onAttach(ac);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The header views and list are looked up inside this root, so it must exist before
		// initListData and initViews run.
		mRootView  = inflater.inflate(R.layout.fragment_my, null); 
		// Row data must be built before initViews, because the adapter is constructed with
		// mItemList.
		initListData(mRootView);
		initViews(mRootView);
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Assumes onCreateView already created mAdapter; unlike onStart there is no null check
		// here.
		mAdapter.updateCpllections();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		
		// The title bar is reset every time the tab starts, so this tab's title replaces whatever
		// another fragment set.
		if (mTitleBar != null) {
			mTitleBar.setTitle(R.string.title_center_my);
			mTitleBar.hideCustomAction();
			mTitleBar.hideBackButton();
		}
	}
	
	public void refresh() {
		updateLoginState();
	}
	
	// 装载数据
	private void  	    initListData(View view)
	{   
		// The loader must be set before updateLoginState runs below, since the signed-in branch
		// fetches the avatar through it.
		mImgLoader = ImageLoader.Instance(mMainActivity);
		mItemList  = new ArrayList<ItemofMy>();
		Resources res = getResources();
		personal_info_entrance = view.findViewById(R.id.personal_info_entrance);
		mImageView = (ImageView)view.findViewById(R.id.my_top_pic);	
		mloginBtn   = (TextView)view.findViewById(R.id.my_btn_login);		
		// Runs only after the three header views above are found, because it sizes and toggles
		// them.
		updateLoginState();
		mloginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLoginOrNot();
			}
		});
		
		String[] title_my =res.getStringArray(R.array.string_arrary_title_my);  						// 标题数组				
		TypedArray drawable = res.obtainTypedArray(R.array.leftdrawable);			// 左边的图标
		 				
		// 初始化每个Item信息
		for(int i=0; i<title_my.length; i++) {
			ItemofMy  item = new ItemofMy();
			if (TYPE_FAVORITE == getItemtype(i)) {
				item.mDraw_goto = false;
			}
			item.mTitle = title_my[i];
			item.m_drawable_Id = drawable.getResourceId(i, 0);
			item.mType  	  = getItemtype(i);
			item.mLayout_Id   = getItemLayout_Id(i);
			item.mSub_ids  	  = get_SubIds(i);
			item.mScreenHeight= mScreenHeight;   // 获取屏幕高度
			item.mScreenWidth = mScreenWidth;    // 获取屏幕宽度
		    mItemList.add(item);	
		}
		// TypedArray must be recycled once its ids have been copied into the items.
		drawable.recycle();
	}
	
	private void  				initViews(View view)
	{   
		mListView  = (ListView)view.findViewById(R.id.listview_my);			
		mAdapter   = new MyListAdapter(mMainActivity,view,mItemList);
		mAdapter.setFragment(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		mAdapter.notifyDataSetChanged();	
	}
	
	// 获取Item的类型
	private int getItemtype(int pos)
	{   int type = -1;
		// Positions 0, 1, 3, 4 and 6 are arrow rows and 2 and 5 are separators. For example, with
		// seven titles, rows 2 and 5 are the dividers. Any other position yields -1.
		switch(pos)
		{   
			case 0:
			case 1:
			case 3:
			case 4:
			case 6:type = TYPE_NORMAL;
			break;
			case 2:
			case 5:type = TYPE_SEPATOR; 
			break;
			default:
			break;
		}
		return type;
	}
	
	// 获取Item的布局文件Id
	private int getItemLayout_Id(int pos)
	{   
		int layout_Id =-1; 
		int type = getItemtype(pos);
		// A type of -1 matches no case, so such a row keeps layout id -1.
		switch (type) {
		case TYPE_NORMAL:
			layout_Id = R.layout.item_my_normal;
			break;
		case TYPE_SEPATOR:
			layout_Id = R.layout.item_my_sepator;
			break;
		}
		return layout_Id;
	}	
	
	// 获取该Item的子控件Id
	private List<Integer>   get_SubIds(int pos)
	{    
		int type = getItemtype(pos);		
		List<Integer> sub_ids = new ArrayList<Integer>();
		// An unmatched type (-1) returns an empty list, not null.
		switch (type) {
		case TYPE_NORMAL:
			sub_ids.add(Integer.valueOf(R.id.item_title));
			sub_ids.add(Integer.valueOf(R.id.item_info));
			break;
		case TYPE_SEPATOR:
			sub_ids.add(Integer.valueOf(R.id.text_blank));
			break;
		case TYPE_FAVORITE:
			sub_ids.add(Integer.valueOf(R.id.item_title));
			sub_ids.add(Integer.valueOf(R.id.item_msg));
			sub_ids.add(Integer.valueOf(R.id.item_info));
			break;
		}
		return sub_ids;
	}
	
	
	
	
	/*******************************************************************
	 ** 更新登陆状态的机制
	 ** 获取屏幕的高度，通过高度来获取相应的View和个人信息入口
	 ** 当没有登录是，View位于屏幕的中央否则更新个人信息入口
	 ** 即可
	 ** ******************************************************************/

	private void updateLoginState()
	{
		int screenHeight = DeviceInfo.scrrenHeight(mMainActivity);
		// The header image takes a third of the screen; for a 1920-pixel screen that is 640.
		int viewHeight   = screenHeight / 3  ;
		 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
		mImageView.setLayoutParams(lp);     
		User 	 user 	 = User.getUser(mMainActivity);

		// A signed-in user swaps the login button for the personal-info block. Otherwise the
		// reverse happens in the else branch.
		if (user != null) {			

			mloginBtn.setVisibility(View.GONE);			
			personal_info_entrance.setVisibility(View.VISIBLE);
			
			final ImageView imgView = (ImageView) personal_info_entrance.findViewById(R.id.avatar);
			final int	reqHeight = DeviceInfo.reqLenBaseHeight(mMainActivity, 0.15f);
			// getImage may return a bitmap at once; the listener covers a later load and rounds
			// that bitmap the same way before showing it.
			Bitmap bitmap = mImgLoader.getImage(user.getAvatar(), new ImageLoader.onImageLoaderListener() {
				
				@Override
				public void onImageLoader(Bitmap b, String url) {
					if (b!=null &&!b.isRecycled()) {
						Bitmap RoundBm = ImageUtil.getRoundImage(mMainActivity, b, reqHeight);
						imgView.setImageBitmap(RoundBm);
					}
				}
			});
			
			// The immediate result is rounded and used if valid; otherwise the default avatar is
			// shown until the listener fires.
			Bitmap RoundBm = ImageUtil.getRoundImage(mMainActivity, bitmap, reqHeight);
			
			if (RoundBm!=null && !RoundBm.isRecycled()) {
				imgView.setImageBitmap(RoundBm);
			} else {
				// 图片尚未加载时显示默认头像
				imgView.setImageBitmap(ImageUtil.getRoundImage(mMainActivity, R.drawable.default_avatar, DeviceInfo.reqLenBaseHeight(mMainActivity, 0.15f)));
			}
			
			// The avatar is a square whose side is the same reqHeight used for rounding.
			imgView.setLayoutParams(new LinearLayout.LayoutParams(reqHeight, reqHeight));
			
			imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					ActivityUtil.startMyBaseInfoActivity(FragmentMy.this,mMainActivity, intent);
				}
			});
			
			TextView sex_nickName = (TextView) personal_info_entrance.findViewById(R.id.sex_nickname);
			sex_nickName.setText(user.getName());
			
			// Only "1" and "2" set an icon; any other value leaves the text's existing compound
			// drawable as it was.
			if (user.getGender().equals("1")) {
				sex_nickName.setCompoundDrawablesWithIntrinsicBounds(mMainActivity.getResources().getDrawable(R.drawable.boy_symbol_selected), null, null, null);
			} else if (user.getGender().equals("2")) {
				sex_nickName.setCompoundDrawablesWithIntrinsicBounds(mMainActivity.getResources().getDrawable(R.drawable.girl_symbol_selected), null, null, null);
			}
			
			int 		 height = ImageUtil.getViewHeight(personal_info_entrance);
			LinearLayout.LayoutParams avatarLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			avatarLP.gravity = Gravity.CENTER;
			// The negative top margin pulls the block up over the header image. For example, with
			// viewHeight 640 and a block height of 200, the margin is -(int)(0.5*840) = -420.
			avatarLP.setMargins(0, -(int)(0.5*(viewHeight+height)), 0, 0);
			personal_info_entrance.setLayoutParams(avatarLP);	
			
		} else {
			
			personal_info_entrance.setVisibility(View.GONE);	
			mloginBtn.setVisibility(View.VISIBLE);
			
			int length = DeviceInfo.reqLenBaseHeight(mMainActivity, 0.3f);
			int height = DeviceInfo.reqLenBaseHeight(mMainActivity, 0.1f);
			LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(length, height);
			tvLp.gravity = Gravity.CENTER;
			// Same lift for the login button with a 0.6 factor: viewHeight 640 and height 192 give
			// -(int)(0.6*832) = -499.
			tvLp.setMargins(0, -(int)(0.6*(viewHeight + height)), 0, 0);
			mloginBtn.setLayoutParams(tvLp);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only ActivityUtil.REQUEST_CODE refreshes the header; other results are ignored.
		if (requestCode == ActivityUtil.REQUEST_CODE) {
			refresh();
		}
	}
	
	private void checkLoginOrNot() {
		startLoginActivity();
	}
	
	private void startLoginActivity() {			
		Intent intent = new Intent();
		// Passed to ActivityUtil as an extra with value false. Any resulting onActivityResult with
		// ActivityUtil.REQUEST_CODE re-runs updateLoginState.
		intent.putExtra("bBacktoMain", false);
		 ActivityUtil.startLoginActivity(this,mMainActivity, intent);
		 // Called right after starting the activity so the vertical enter and exit animations
		 // apply to that transition.
		 mMainActivity.overridePendingTransition(R.anim.anim_b2t, R.anim.anim_t2b);     // 执行上下的动画
	}
}
