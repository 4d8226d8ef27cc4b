/*
 * Shows a grid of saved items. Each Collection is drawn either as a coach card (type 1: avatar,
 * name, red price) or a gym card (photo, name, city and county). getView shows only images already
 * in the local cache and tags the cell and its image with the position. When scrolling stops,
 * prepareImage fetches the visible range through ImageLoader, and its callback checks that tag
 * before setting the bitmap. The first item's type sets one column width for the whole grid, using
 * the screen size read once in screenInfo during construction.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.Collection;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionsAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	/**
	 * Stays true until the first onScroll that reports visible items, so the initial screen loads
	 * once without waiting for a scroll to stop.
	 */
	protected boolean isFirstEnter = true;

	private Context mContext;

	private GridView mGridView;

	protected int mFirstVisibleItem;

	private int mScreenHeight;

	private int mScreenWidth;

	protected int mVisibleItemCount;

	private List<Collection> mItemList;

	protected ImageLoader mImgDnloader;

	public MyCollectionsAdapter(Context context, GridView gridView,
			List<Collection> list) {
		mContext = context;
		mGridView = gridView;
		mItemList = list;

		mImgDnloader = ImageLoader.Instance(mContext);
		if (mItemList == null) {
			mItemList = new ArrayList<Collection>();
		}
		screenInfo();
		updateGridViewWidth(mItemList);

	}

	/**
	 * A null array leaves mItemList null; getCount then returns 0, and updateGridViewWidth skips
	 * it.
	 */
	public MyCollectionsAdapter(Context context, GridView gridView,
			Collection[] list) {
		mContext = context;
		mGridView = gridView;
		mImgDnloader = ImageLoader.Instance(mContext);
		if (list != null) {
			mItemList = new ArrayList<Collection>();
			for (int i = 0; i < list.length; i++) {
				mItemList.add(list[i]);
			}
		}
		screenInfo();
		updateGridViewWidth(mItemList);

	}

	// 教练图片：宽度填满，高度为屏幕宽度的 1/2.2
	private LinearLayout.LayoutParams calcImgSizeCoach() {

		// For example, 1080 / 2.2 = 490.9, so height is 490; the width field holds the FILL_PARENT
		// constant, not a pixel count.
		int width = (int) (mScreenWidth / 2.2);
		int height = width;
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
	}

	private LinearLayout.LayoutParams calcImgSizeGym() {
		int width = mScreenWidth;
		// Full-width banner 35% as tall as the screen is wide; for example, 1080 gives 378.
		int height =(int) (width*0.35f);
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
	}

	public void cancelTask() {
		mImgDnloader.cancelTask();
	}

	@Override
	public int getCount() {
		return mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_collection_grid, null);
		}
		// Type 1 is a coach card; every other type is drawn as a gym card.
		if (1 == mItemList.get(index).getType()) {
			updateCoachList(index, convertView);
		} else {
			updateGymList(index, convertView);
		}

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;

		// 在最初的时候调用
		if (isFirstEnter && visibleItemCount > 0) {
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == SCROLL_STATE_IDLE) {
			// 加载可见项
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelTask();
		}
	}

	private void prepareImage(int firstItem, int visibleCount) {

		// Walks positions firstItem to firstItem + visibleCount - 1; for example, 0 and 2 give
		// positions 0 and 1.
		for (int i = firstItem; i < firstItem + visibleCount; i++) {

			String url = 1 == mItemList.get(i).getType() ? mItemList.get(i).getavatar() : mItemList.get(i).getPhoto();
			// The int is boxed to an Integer and matched by equals against the Integer tag set in
			// updateCoachList or updateGymList.
			View convertView = mGridView.findViewWithTag(i);
			if (convertView == null) {
				// break, not continue: the first visible position without a bound cell also skips
				// every later position in the range.
				break;
			}
			final ImageView imgView = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			int width;
			int height;
			if (1 == mItemList.get(i).getType()) {
				// For coaches, width is taken from calcImgSizeCoach, so getImage receives the
				// FILL_PARENT constant as width and the pixel height.
				width =calcImgSizeCoach().width;
				height=calcImgSizeCoach().height;
				imgView.setLayoutParams(calcImgSizeCoach());
			}
			else {
				width=calcImgSizeGym().width;
				height=calcImgSizeGym().height;
				imgView.setLayoutParams(calcImgSizeGym());
			}
			
			// Boxed once so the callback can compare it with the image's Integer tag by equals.
			final Integer index = Integer.valueOf(i);
			final Bitmap bitmap = mImgDnloader.getImage(url,
					new ImageLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url) {

							// The cell may show another position by the time the load ends; a
							// recycled bitmap is not drawn either.
							if (bitmap != null && !bitmap.isRecycled()
									&& imgView.getTag().equals(index)) {
								imgView.setImageBitmap(bitmap);
							}
						}
					}, width, height);

			if (bitmap != null && !bitmap.isRecycled()) {
				imgView.setImageBitmap(bitmap);
			}
		}
	}

	private void updateCoachList(int index, View convertView) {
		String currentImgUrl = mItemList.get(index).getavatar();
		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.ItemImage);

		TextView nameView = (TextView) convertView
				.findViewById(R.id.text_item_name);
		nameView.setText(mItemList.get(index).getName());
		TextView infoView = (TextView) convertView
				.findViewById(R.id.text_item_info01);
		infoView.setText("￥"+mItemList.get(index).getPrice());
		infoView.setTextColor(mContext.getResources().getColor(R.color.red));
		//更新Tag
		convertView.setTag(index);
		imgView.setTag(index);
		// Reads only the local cache under StringUtils.replaceWithTail(url), asking for a square
		// the coach column width on each side.
		Bitmap bitmap = mImgDnloader.getBitmapfromLocal(
				StringUtils.replaceWithTail(currentImgUrl), calcImgSizeCoach().width,
				calcImgSizeCoach().width);
		if (bitmap != null && !bitmap.isRecycled()) {
			imgView.setImageBitmap(bitmap);
		}
		imgView.setLayoutParams(calcImgSizeCoach());
	}

	public void updateData(Collection[] collections) {

		// A null array is ignored and keeps the old list. Unlike the List overload, this one
		// neither updates the column width nor calls notifyDataSetChanged.
		if (collections != null) {
			mItemList = new ArrayList<Collection>();
			for (int i = 0; i < collections.length; i++) {
				mItemList.add(collections[i]);
			}
		}
	}

	public void updateData(List<Collection> collectionList) {
		// A null list is accepted: getCount returns 0, and the column width is left as it was.
		mItemList=collectionList;
		updateGridViewWidth(collectionList);
		this.notifyDataSetChanged();
	}

	private void updateGridViewWidth(List<Collection> collectionItemList) {
		if (collectionItemList!=null&&collectionItemList.size()!=0) {
			// The first item decides the column width for all items; on a 1080 px screen, a coach
			// list gets 490 px columns and a gym list gets 1080 px columns.
			if (1==collectionItemList.get(0).getType()) {
				mGridView.setColumnWidth((int)(mScreenWidth/2.2));
			}else{
				mGridView.setColumnWidth(mScreenWidth);
			}
		}
	}

	private void updateGymList(int index, View convertView) {
		String currentImgUrl = mItemList.get(index).getPhoto();
		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.ItemImage);


		TextView nameView = (TextView) convertView
				.findViewById(R.id.text_item_name);
		nameView.setText(mItemList.get(index).getName());
		TextView infoView = (TextView) convertView
				.findViewById(R.id.text_item_info01);
		infoView.setText(mItemList.get(index).getCity()
				+""+mItemList.get(index).getCounty());
		
		//更新Tag
		convertView.setTag(index);
		imgView.setTag(index);
		// The local lookup asks for the coach square size, while the layout below uses the gym
		// banner size.
		Bitmap bitmap = mImgDnloader.getBitmapfromLocal(
				StringUtils.replaceWithTail(currentImgUrl), calcImgSizeCoach().width,
				calcImgSizeCoach().width);
		if (bitmap != null && !bitmap.isRecycled()) {
			imgView.setImageBitmap(bitmap);
		}
		imgView.setLayoutParams(calcImgSizeGym());
	}

	private void screenInfo() {
		mScreenWidth = DeviceInfo.scrrenWidth(mContext);
		mScreenHeight = DeviceInfo.scrrenHeight(mContext);
	}
}
