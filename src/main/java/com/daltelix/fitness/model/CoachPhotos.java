/*
 * Shows a coach's photo URLs in a grid through ListPhotoAdapter, and tapping a cell opens the
 * full-size viewer at that index. refresh replaces both the array read on click and the adapter's
 * data, keeping them in step.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.ListPhotoAdapter;
import com.daltelix.fitness.util.ImageUtil;

public class CoachPhotos<T> implements AdapterView.OnItemClickListener {

	private Context 		   mContext;
	private ListPhotoAdapter<T> mGridAdapter;
	private String[]			murl;
	
	public CoachPhotos(Context c, View view, String[] url) {
		mContext = c;
		createView(view, url);
		murl = url;
	}
	
	private void createView(View view, String[] url) {
		// A null array becomes a one-entry placeholder so the adapter has a cell. murl is assigned
		// from the constructor argument afterwards, not from this local.
		if(url == null) {
			url = new String[1];
			url[0] = "www.placeholder.example";
		}
		GridView grid = (GridView) view.findViewById(R.id.coach_person_grid);
		mGridAdapter = new ListPhotoAdapter<T>(mContext, grid, url);
		grid.setAdapter(mGridAdapter);
		grid.setOnItemClickListener(this);
	}
	
    @Override
	public void onItemClick(AdapterView<?> listView, View item, int current, long id) {
    	ImageUtil.showOriginBitmap(mContext, murl, current);
    }

    public void refresh(String[] photos) {
    	murl = photos;
		mGridAdapter.updateData(photos);
		mGridAdapter.notifyDataSetChanged();
	}
}
