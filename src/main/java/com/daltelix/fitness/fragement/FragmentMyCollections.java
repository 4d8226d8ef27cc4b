package com.daltelix.fitness.fragement;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.Collection;
import com.daltelix.fitness.model.MyCollectionsHandler;

import java.util.Arrays;

/**
 * Lists the collections passed in through the fragment arguments.
 */
public class FragmentMyCollections extends BaseFragment{

	
	private View mRootView;
	
	private MyCollectionsHandler mHandler;
	
	private void initView(View root,Parcelable[] collections)
	{   
		// An array that crossed a parcel comes back as Parcelable[], so it is copied into a
		// Collection[]. This reads mRootView, not root, so the field must already be set.
		mHandler = new MyCollectionsHandler(mMainActivity,mRootView,Arrays.copyOf(collections, collections.length, Collection[].class));
	}
	
	private Parcelable[]    getCollections()
	{	
		Bundle bundle = getArguments();
		// Arguments must be present and hold a Parcelable array under "collections".
		return bundle.getParcelableArray("collections");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView  = inflater.inflate(R.layout.my_collections_activity, null); 
		initView(mRootView,getCollections());
		return mRootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (mTitleBar != null) {
			mTitleBar.setTitle(R.string.title_center_record);
			mTitleBar.hideCustomAction();			
		}
	}

	
}
