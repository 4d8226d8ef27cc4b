/*
 * Shows coach cards in one horizontal row of a GridView and loads their photos only while the grid
 * is idle. getView binds name, price and lesson count together with a locally cached photo or a
 * default image, and tags both the card and its image with the photo URL. The scroll callbacks
 * record the visible window. The first callback with visible items and each return to idle run
 * prepareImage, which finds each visible card by that URL tag and asks the loader for its image.
 * Any other scroll state cancels pending loads, and refresh swaps the data, resizes the row and
 * redraws.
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
import com.daltelix.fitness.data.GymCoaches;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.StringUtils;

public class GymCoachListGridAdapter<T> extends GridAdapter<T>
{

	public GymCoachListGridAdapter(Context c, GridView gv, Object[] datas)
	{
		super(c, gv, datas);
		LinearLayout.LayoutParams params = calcImgSize();
		setGridView(params.width);
	}

	/**
	 * Half the screen width, with 0.8 of that as height: a 1080 px wide screen gives 540 by 432.
	 * Each call builds new params.
	 */
	private LinearLayout.LayoutParams calcImgSize()
	{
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
	public View getView(int position, View convertView, final ViewGroup parent)
	{

		final GymCoaches gc = (GymCoaches) (mDatas[position]);
		if (null == convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coach_list_grid, null);
		}
		final ImageView coachImgView = (ImageView) convertView.findViewById(R.id.img_coach);
		final TextView coachName = (TextView) convertView.findViewById(R.id.coach_name);
		final TextView price = (TextView) convertView.findViewById(R.id.coach_price);
		final TextView times = (TextView) convertView.findViewById(R.id.coach_course_num);
		final TextView distance = (TextView) convertView.findViewById(R.id.distance);
		distance.setVisibility(View.GONE);

		String currentImgUrl = gc.getTypePhoto();
		// The URL tag lets prepareImage find this card with findViewWithTag and lets the load
		// callback check that the image still belongs to this coach after views are reused.
		convertView.setTag(currentImgUrl);
		coachImgView.setTag(currentImgUrl);

		// Sex 1 selects the name view and 2 deselects it; any other value keeps whatever state the
		// reused view had.
		if (gc.getSex() == 1)
		{
			coachName.setSelected(true);
		}
		else if (gc.getSex() == 2)
		{
			coachName.setSelected(false);
		}
		coachName.setText(gc.getName());

		price.setText("¥" + gc.getPrice());
		price.setTextColor(mContext.getResources().getColor(R.color.red));
		times.setText("授课" + gc.getCoursenum() + "次");
		// Reads only the local cache under the key from replaceWithTail; fetching a missing photo
		// is left to prepareImage.
		Bitmap bitmap = mImgLoader.getBitmapfromLocal(StringUtils.replaceWithTail(currentImgUrl), calcImgSize().width,
				calcImgSize().height);
		if (null != bitmap)
		{
			coachImgView.setImageBitmap(bitmap);
		}
		else
			coachImgView.setImageResource(R.drawable.gym_train_male);

		coachImgView.setLayoutParams(calcImgSize());
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		this.mFirstVisibleItem = firstVisibleItem;
		this.mVisibleItemCount = visibleItemCount;
		// Runs once, because the first scroll callback can arrive before any scroll state change.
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
		// Covers positions from firstVisibleItem up to firstVisibleItem + visibleItemCount,
		// exclusive, and stops at the first card that cannot be found by its URL tag.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++)
		{
			final GymCoaches gc = ((GymCoaches) mDatas[i]);
			String url = gc.getTypePhoto();
			View convertView = mGridView.findViewWithTag(url);
			if (null == convertView)
			{
				break;
			}
			final ImageView imgView = (ImageView) convertView.findViewById(R.id.img_coach);
			// 还没有对图片进行设置，需要异步加载

			Bitmap bitmap = mImgLoader.getImage(url, new ImageLoader.onImageLoaderListener()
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

			if (null != bitmap)
			{
				imgView.setImageBitmap(bitmap);
			}
			imgView.setLayoutParams(calcImgSize());
		}
	}

	public void setGridView(int itemWidth_px)
	{
		// One column per coach keeps every card in one row: 5 coaches at 540 px give a grid 2700
		// px wide. With no data the width is one column.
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
