/*
 * Shows saved entries in a two-column grid: type 1 entries are coaches, shown with an avatar and a
 * red price, and all other types are gyms, shown with a photo and a city. getView fills in the
 * text and only a locally cached image, and tags each cell with its position. Network loading
 * happens in prepareImage, which finds cells by that tag. The scroll listener runs prepareImage
 * once when the first rows appear and again each time scrolling stops, and cancels pending
 * downloads while the grid moves. The screen width read by screenInfo sets both the column width
 * and the square image size.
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
import com.daltelix.fitness.util.ImageUtil;
import com.daltelix.fitness.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollections_GymsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private Context mContext;

	private List<Collection> mItemList;
	private GridView mGridView;

	protected ImageLoader mImgDnloader;

	private int mScreenWidth, mScreenHeight; 
	/**
	 * Last visible range reported by onScroll, kept so onScrollStateChanged can load images for it
	 * when scrolling stops.
	 */
	protected int mFirstVisibleItem;
	protected int mVisibleItemCount;
	/**
	 * Cleared after the first load, so onScroll, which fires on every scroll, runs prepareImage
	 * only for the initial screen.
	 */
	protected boolean isFirstEnter = true;
	
	public MyCollections_GymsAdapter(Context context, GridView gridView, List<Collection> listData) {
		mContext = context;
		mGridView = gridView;
		mItemList = listData;

		mImgDnloader = ImageLoader.Instance(mContext);
		// A null list becomes an empty one here, while the array constructor leaves mItemList null
		// for a null array, which getCount reports as 0 items.
		if (mItemList == null) {
			mItemList = new ArrayList<Collection>();
		}
		screenInfo();
		// Column width is half the screen less 30, e.g. a 1080 px wide screen gives 510, the same
		// size calcImgSize uses.
		mGridView.setColumnWidth((mScreenWidth)/2 - 30);
	}
	
	public MyCollections_GymsAdapter(Context context, GridView gridView, Collection[] listData) {
		mContext = context;
		mGridView = gridView;

		mImgDnloader = ImageLoader.Instance(mContext);
		if (listData != null) {
			mItemList = new ArrayList<Collection>();
			for (int i = 0; i < listData.length; i++) {
				mItemList.add(listData[i]);
			}
		}
		screenInfo();
		// This constructor sets the column width to the full screen less 15 (1065 on a 1080 px
		// screen), unlike the list constructor.
		mGridView.setColumnWidth(mScreenWidth - 15);
	}
	/**
	 * Square size for cell images: half the screen width less 30, so a 720 px screen gives 330 ×
	 * 330.
	 */
	private LinearLayout.LayoutParams calcImgSize() {
		int width = ((mScreenWidth)/2-30);
		return new LinearLayout.LayoutParams(width, width);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid, null);
		}
		// Type 1 marks a coach, and every other type value is drawn as a gym.
		if (1 == mItemList.get(position).getType()) {
			updateCoachList(position, convertView);
		}else {
			updateGymList(position, convertView);
		}
		
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// No idle state change arrives when the grid first appears, so the first callback with
		// visible rows starts the loading itself.
		if (isFirstEnter && visibleItemCount > 0) {
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load only while the grid is at rest, and any movement cancels queued downloads so
		// rows that scroll past are not fetched.
		if (scrollState == SCROLL_STATE_IDLE) {
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelTask();
		}
	}
	
	private void prepareImage(int firstVisibleItem, int visibleItemCount) {
		// Walks the visible positions, e.g. first 4 with count 6 covers 4 to 9, skipping cells
		// that no longer carry a matching tag.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			// Same URL choice as getView: avatar for coaches, photo for gyms.
			String url = 1 == mItemList.get(i).getType() ? mItemList.get(i).getavatar() : mItemList.get(i).getPhoto();
			final View itemView = mGridView.findViewWithTag(i);
			if (itemView == null) {
				continue;
			}
			final Integer index = Integer.valueOf(i);
			final ImageView imgView = (ImageView) 
					itemView.findViewById(R.id.ItemImage);
			Bitmap bitmap = mImgDnloader.getImage(url, 
					new ImageLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url) {
							// A cell recycled for another position meanwhile keeps its own picture.
							if (bitmap != null && !bitmap.isRecycled() && index.equals(itemView.getTag())) {
								imgView.setImageBitmap(bitmap);
							}
						}
					}, calcImgSize().width, calcImgSize().width);
			// A bitmap returned at once is drawn with corners rounded at radius 25. Otherwise the
			// cell keeps its square size and waits for the callback, which sets the bitmap as
			// delivered.
			if (bitmap != null && !bitmap.isRecycled()) {
				imgView.setImageBitmap(ImageUtil.getRoundCornerBitmap(bitmap, 25));
			}else {
				imgView.setLayoutParams(calcImgSize());
			}
		}
	}
	
	private void updateCoachList(int position, View convertView) {
		String currentImgUrl = mItemList.get(position).getavatar(); 
			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			TextView name = (TextView) convertView
					.findViewById(R.id.text_item_name);
			name.setText(mItemList.get(position).getName());
			TextView location = (TextView) convertView
					.findViewById(R.id.text_item_info01);
			location.setText("￥" + mItemList.get(position).getPrice());
			location.setTextColor(mContext.getResources().getColor(R.color.red));
			// This position tag is what prepareImage and its callback use to find and check this
			// cell.
			convertView.setTag(position);
			// 从内存或者本地SD卡加载图片
			Bitmap bitmap = mImgDnloader.getBitmapfromLocal(StringUtils
					.replaceWithTail(currentImgUrl), calcImgSize().width, calcImgSize().width);

				// With no cached bitmap the view only gets its square size, so the cell keeps its
				// footprint until prepareImage loads the image.
				if (bitmap != null && !bitmap.isRecycled()) {
					imgView.setImageBitmap(bitmap);
				}else {
					imgView.setLayoutParams(calcImgSize());
				}
		}

	/**
	 * A null array keeps the current list, otherwise the list is rebuilt in array order. Neither
	 * overload calls notifyDataSetChanged.
	 */
	public void updateData(Collection[] listData)
	{
		if(listData != null){
			mItemList = new ArrayList<Collection>();
			for (int i = 0; i < listData.length; i++) {
				mItemList.add(listData[i]);
			}
		}
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy; null gives a count of 0.
	 */
	public void updateData(List<Collection> listData)
	{
			mItemList = listData;
	}
	
	
	private void updateGymList(int position, View convertView) {
		String currentImgUrl = mItemList.get(position).getPhoto(); 
			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			TextView name = (TextView) convertView
					.findViewById(R.id.text_item_name);
			name.setText(mItemList.get(position).getName());
			TextView location = (TextView) convertView
					.findViewById(R.id.text_item_info01);
			location.setText(mItemList.get(position).getCity());
			
			convertView.setTag(position);
			// 从内存或者本地SD卡加载图片
			Bitmap bitmap = mImgDnloader.getBitmapfromLocal(StringUtils
					.replaceWithTail(currentImgUrl), calcImgSize().width, calcImgSize().width);
				if (bitmap != null && !bitmap.isRecycled()) {
					imgView.setImageBitmap(bitmap);
				}else {
					imgView.setLayoutParams(calcImgSize());
				}
		}

		private void screenInfo() {
			mScreenWidth = DeviceInfo.scrrenWidth(mContext);
			mScreenHeight = DeviceInfo.scrrenHeight(mContext);
		}
}
