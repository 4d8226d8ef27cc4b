/*
 * Lays out gym activities as a single horizontal row of cards in a GridView, each with a photo, a
 * name and a price, and loads photos only when the grid stops scrolling. The cards and their
 * images carry the photo URL as their tag. prepareImage uses that tag to find visible cards, and
 * the load callback uses it to skip images whose view has since been bound to another activity.
 * The scroll callbacks keep the visible range, start a load on the first non-empty onScroll and on
 * every idle state, and cancel loads otherwise. refresh replaces the array and resizes the row.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.GymActivity;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.StringUtils;

public class GymHorizAdapter<T> extends GridAdapter<T>

{
	/**
	 * The row is sized for the array given here; refresh repeats this when the data changes.
	 */
	public GymHorizAdapter(Context c, GridView gv, Object[] datas)
	{
		super(c, gv, datas);
		setGridView(calcImgSize().width);
	}

	private LinearLayout.LayoutParams calcImgSize()
	{
		// Card image is half the screen wide and 0.8 of that high: a 720 px screen gives 360 by
		// 288.
		int width = mScreenWidth / 2;
		int height = (int) (width * 0.8f);
		return new LinearLayout.LayoutParams(width, height);
	}

	@Override
	public void cancelTask()
	{
		mImgLoader.cancelTask();
	}

	@Override
	public int getCount()
	{
		return null == mDatas ? 0 : mDatas.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GymActivity gac = (GymActivity) (mDatas[position]);

		if (null == convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gym_activity, null);
		}
		String currentImgUrl = gac.getPhoto();
		ImageView imgView = (ImageView) convertView.findViewById(R.id.item_img);

		// Only cached images are shown here. When nothing is cached, the placeholder shows until
		// prepareImage loads one.
		Bitmap bitmap = mImgLoader.getBitmapfromLocal(StringUtils.replaceWithTail(currentImgUrl), calcImgSize().width,
				calcImgSize().height);
		if (null != bitmap)
		{
			imgView.setImageBitmap(bitmap);
		}
		else
		{
			imgView.setImageResource(R.drawable.gym_default);
		}

		TextView tv_name = (TextView) convertView.findViewById(R.id.item_name);
		tv_name.setText(gac.getName());

		TextView tv_price = (TextView) convertView.findViewById(R.id.item_price);
		String price = gac.getPrice();
		// A null or empty price is shown as ￥0.0.
		if (null == price || price.length() == 0)
		{
			price = "0.0";
		}
		tv_name.setText(gac.getName());

		tv_price.setText("￥" + price);
		// Both tags are set after binding, and prepareImage and the load callback compare against
		// them.
		convertView.setTag(currentImgUrl);
		imgView.setTag(currentImgUrl);

		imgView.setLayoutParams(calcImgSize());
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.mFirstVisibleItem = firstVisibleItem;
		this.mVisibleItemCount = visibleItemCount;
		// The first visible items load without waiting for a scroll to end.
		if (isFirstEnter && visibleItemCount > 0)
		{
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE)
		{
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
		}
		else
		{
			cancelTask();
		}
	}

	private void prepareImage(int firstVisibleItem, int visibleItemCount)
	{
		// The loop ends early at the first visible activity whose card is not found by its URL
		// tag.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++)
		{
			GymActivity gac = ((GymActivity) mDatas[i]);
			String url = gac.getPhoto();
			View convertView = mGridView.findViewWithTag(url);
			if (null == convertView)
			{
				break;
			}
			final ImageView imgView = (ImageView) convertView.findViewById(R.id.item_img);
			Bitmap bitmap = mImgLoader.getImage(url, new ImageLoader.onImageLoaderListener()
			{
				@Override
				public void onImageLoader(Bitmap bitmap, String url)
				{
					// The tag check keeps a late image out of a view that now shows another
					// activity.
					if (null != bitmap && !bitmap.isRecycled() && url.equals(imgView.getTag()))
					{
						imgView.setImageBitmap(bitmap);
					}
				}
			}, calcImgSize().width, calcImgSize().height);

			if (null != bitmap)
			{
				imgView.setImageBitmap(bitmap);
			}
			imgView.setLayoutParams(calcImgSize());
		}
	}

	public void setGridView(int itemWidth_px)
	{
		// Columns equal the activity count, so 4 activities at 360 px make a 1440 px wide grid;
		// the 10 px spacing is set on the grid separately.
		int itemSize = null == mDatas ? 1 : mDatas.length;
		int gridviewWidth = itemSize * itemWidth_px;

		calcImgSize();
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params1);

		mGridView.setColumnWidth(itemWidth_px);
		mGridView.setHorizontalSpacing(10);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(itemSize);
	}

	public void refresh(Object[] Datas)
	{
		mDatas = Datas;
		LinearLayout.LayoutParams params = calcImgSize();
		setGridView(params.width);
		notifyDataSetChanged();
	}
}
