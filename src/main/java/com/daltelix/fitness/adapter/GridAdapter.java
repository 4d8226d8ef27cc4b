/*
 * Base adapter for GridView screens that load images as the grid scrolls. Each constructor keeps
 * one kind of data: a list, an object array or a string array. It also reads the screen size,
 * takes the ImageLoader instance and registers the adapter as the grid's scroll listener, so
 * subclasses receive both scroll callbacks. getView returns its input and both scroll callbacks
 * are empty here. getCount counts only the list, so array-based subclasses override it.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.DeviceInfo;

import java.util.List;

public class GridAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener
{

	protected List<T> mDatalists;

	protected Context mContext;

	protected Object[] mDatas;

	/** String数组数据 */
	protected String[] mUrls;

	/**
	 * Lets a subclass start the first image load from the first onScroll that reports visible
	 * items, before any scroll state change has happened.
	 */
	protected boolean isFirstEnter = true;

	/**
	 * Visible window last reported by onScroll, kept because onScrollStateChanged receives no
	 * positions.
	 */
	protected int mFirstVisibleItem;

	protected int mVisibleItemCount;

	/**
	 * Filled from DeviceInfo in every constructor before the subclass computes item sizes from it.
	 */
	protected int mScreenHeight = 0;

	protected int mScreenWidth = 0;

	protected GridView mGridView;

	/** 异步图片加载器 */
	protected ImageLoader mImgLoader;

	protected SparseArray<View> mViews = new SparseArray<View>();

	public GridAdapter(Context c, GridView gridView, List<T> datalist)
	{
		mContext = c;
		getScrrenInfo();
		mDatalists = datalist;
		mImgLoader = ImageLoader.Instance(c);

		mGridView = gridView;
		mGridView.setOnScrollListener(this);
	}

	public GridAdapter(Context c, GridView gv, Object[] datas)
	{
		mContext = c;
		getScrrenInfo();
		mDatas = datas;
		mImgLoader = ImageLoader.Instance(c);

		mGridView = gv;
		mGridView.setOnScrollListener(this);
	}

	public GridAdapter(Context c, GridView gv, String[] datas)
	{
		mContext = c;
		getScrrenInfo();
		mUrls = datas;
		mImgLoader = ImageLoader.Instance(c);

		mGridView = gv;
		mGridView.setOnScrollListener(this);
	}

	/**
	 * Stops the pending loads of the loader instance taken in the constructor.
	 */
	public void cancelTask()
	{
		mImgLoader.cancelTask();
	}

	@Override
	public int getCount()
	{
		return null == mDatalists ? 0 : mDatalists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDatalists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private void getScrrenInfo()
	{
		mScreenWidth = DeviceInfo.scrrenWidth(mContext);
		mScreenHeight = DeviceInfo.scrrenHeight(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
}
