/*
 * Lists gyms in a GridView whose column spans the full screen width, showing each gym's name, city
 * and county, distance text and first photo. getView shows a cached photo or a default image and
 * tags the row and the image with that photo's URL. Photos are requested on the first onScroll
 * that sees items and whenever scrolling goes idle, and other scroll states cancel pending loads.
 * Here the loaded image is applied only through the loader's callback.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.GymInfo;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.StringUtils;

import java.util.List;

public class GymListGridAdapter<T> extends GridAdapter<T> implements AbsListView.OnScrollListener
{

	private List<GymInfo> mGyms;

	/**
	 * The list goes to the base class and into mGyms, cast to GymInfo entries, so callers pass a
	 * list of GymInfo.
	 */
	public GymListGridAdapter(Context c, GridView gv, List<T> gyms)
	{
		super(c, gv, gyms);
		mGyms = (List<GymInfo>) gyms;
		// 初始化GridView的列宽
		mGridView.setColumnWidth(mScreenWidth);
	}

	/**
	 * Full screen width and 30% of screen height: a 1080 by 1920 screen gives 1080 by 576.
	 */
	private FrameLayout.LayoutParams calcImgSize()
	{
		int width = mScreenWidth;
		int height = (int) (mScreenHeight * 0.3f);
		return new FrameLayout.LayoutParams(width, height);
	}

	@Override
	public void cancelTask()
	{
		// 终止异步图片加载任务
		mImgLoader.cancelTask();
	}

	@Override
	public int getCount()
	{
		return null == mGyms ? 0 : mGyms.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mGyms.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid, null);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.ItemImage);
		TextView name = (TextView) convertView.findViewById(R.id.text_item_name);
		name.setText(mGyms.get(position).getName());
		TextView location = (TextView) convertView.findViewById(R.id.text_item_info01);
		location.setText(mGyms.get(position).getcity() + " " + mGyms.get(position).getCounty());
		TextView distance = (TextView) convertView.findViewById(R.id.text_item_info02);
		distance.setText(mGyms.get(position).getStrDistance());
		imgView.setLayoutParams(calcImgSize());

		// Takes the first photo URL, so each gym needs at least one; prepareImage searches for
		// this same URL as the tag.
		String currentImgUrl = mGyms.get(position).getPhotoUrls()[0];
		convertView.setTag(currentImgUrl);
		imgView.setTag(currentImgUrl);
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
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.mFirstVisibleItem = firstVisibleItem;
		this.mVisibleItemCount = visibleItemCount;
		if (isFirstEnter && visibleItemCount > 0)
		{
			prepareImage(view, mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE)
		{
			prepareImage(view, mFirstVisibleItem, mVisibleItemCount);
		}
		else
		{
			cancelTask();
		}
	}

	private void prepareImage(View view, int firstVisibleItem, int visibleItemCount)
	{
		// The loop stops at the first visible gym whose row cannot be found by its tag.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++)
		{
			String url = mGyms.get(i).getPhotoUrls()[0];
			// Searches the scrolled view passed in by the callback rather than the stored grid.
			View convertView = view.findViewWithTag(url);
			if (null == convertView)
			{
				break;
			}
			final ImageView imgView = (ImageView) convertView.findViewById(R.id.ItemImage);
			imgView.setLayoutParams(calcImgSize());
			// Only the listener sets the bitmap, and only while the image's tag still equals the
			// requested URL.
			mImgLoader.getImage(url, new ImageLoader.onImageLoaderListener()
			{
				@Override
				public void onImageLoader(Bitmap bitmap, String url)
				{
					if (null != bitmap && !bitmap.isRecycled() && url.equals(imgView.getTag()))
					{
						imgView.setImageBitmap(bitmap);
					}
				}
			}, calcImgSize().width, calcImgSize().height);
		}
	}

	private static class ViewHolder
	{
		public ImageView imgView;

		public TextView name;

		public TextView location;

		public TextView distance;
	}
}
