/*
 * Shows an array of photo URLs in the coach_person_grid GridView through a ListPhotoAdapter, and
 * opens the tapped photo with ImageUtil.showOriginBitmap. The URL array is kept in mUrls for
 * clicks and also given to the adapter; refresh replaces both.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.ListPhotoAdapter;
import com.daltelix.fitness.util.ImageUtil;

public class CoursePhotos<T> implements AdapterView.OnItemClickListener
{

    private Context mContext = null;
    private String[] mUrls;

    private GridView mGridView;
    private ListPhotoAdapter<T> mGridAdapter;

    public CoursePhotos(Context c, View view, String[] urls)
    {
        mContext = c;
        mUrls = urls;
        createView(view, urls);
    }

    private void createView(View view, String[] urls)
    {
        mGridView = (GridView)view.findViewById(R.id.coach_person_grid);
        String[] shownUrls;
        // A null array is shown as a one-item grid holding a fixed string.
        shownUrls = urls == null ? new String[] {"www.photo.example"} : urls;

        mGridAdapter = new ListPhotoAdapter<T>(mContext, mGridView, shownUrls);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(this);
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes mUrls, the array most recently passed in.
        ImageUtil.showOriginBitmap(mContext, mUrls, position);
    }

    public void refresh(String[] urls)
    {
        mUrls = urls;
        mGridAdapter.updateData(urls);
        mGridAdapter.notifyDataSetChanged();
    }
}
