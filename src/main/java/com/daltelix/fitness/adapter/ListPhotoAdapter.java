/*
 * Shows a grid of square photos from an array of URLs. getView fills each cell only from the local
 * cache, and prepareImage fetches the visible cells through ImageLoader once scrolling stops.
 * getView tags each cell and its image with the URL. prepareImage finds cells by that tag and
 * gives getImage a callback that checks the tag again, so a recycled cell does not show a late
 * image meant for another URL. The scroll callbacks store the visible range in fields, and
 * isFirstEnter makes the first layout with visible items start one load; updateData sets it again.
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

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.StringUtils;

public class ListPhotoAdapter<T> extends GridAdapter<T> {

	public ListPhotoAdapter(Context c, GridView gv) {
		super(c, gv, new String[0]);
	}

	/**
	 * Only this constructor registers the adapter as the grid's scroll listener; with the
	 * two-argument one, the scroll-driven loading below runs only if the caller registers it.
	 */
	public ListPhotoAdapter(Context c, GridView gv, String[] url) {
		super(c, gv, url);

		mGridView.setOnScrollListener(this);
	}

	/**
	 * Square cell, 32% of the screen width each way; for example, 1080 px gives (int) 345.6 = 345,
	 * so 345 x 345.
	 */
	private LinearLayout.LayoutParams calcImgSize() {

		int width = (int) (mScreenWidth * 0.32f);
		int height = width;
		return new LinearLayout.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		return mUrls != null ? mUrls.length : 0;
	}

	public ImageLoader getImageLoader() {

		return mImgLoader;
	}

	@Override
	public Object getItem(int position) {
		return mUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gym_horizontal_grid_coach, null);
		}

		final String currentImgUrl = mUrls[position];
		ImageView imgView = (ImageView) convertView
				.findViewById(R.id.horz_itemimg);
		// Both tags must equal the URL: prepareImage looks the cell up with findViewWithTag(url),
		// and the load callback compares the image tag before drawing.
		convertView.setTag(currentImgUrl);
		imgView.setTag(currentImgUrl);
		// Only the local copy under StringUtils.replaceWithTail(url) is read here, so binding
		// never waits on the network; missing images stay blank until prepareImage runs.
		Bitmap bitmap = mImgLoader.getBitmapfromLocal(
				StringUtils.replaceWithTail(currentImgUrl), calcImgSize().width,
				calcImgSize().height);
		if (bitmap != null) {
			imgView.setImageBitmap(bitmap);
		}
		imgView.setLayoutParams(calcImgSize());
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
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelTask();
		}
	}

	private void prepareImage(int firstVisibleItem, int visibleItemCount) {

		// Walks positions firstVisibleItem to firstVisibleItem + visibleItemCount - 1; for
		// example, 3 and 4 give positions 3, 4, 5 and 6.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			final String url = mUrls[i];
			View convertView = mGridView.findViewWithTag(url);
			// A cell not yet bound to this URL (e.g. right after updateData) has no view to fill.
			if (convertView == null) {
				continue;
			}
			final ImageView imgView = (ImageView) convertView
					.findViewById(R.id.horz_itemimg);
			// getImage may return a bitmap at once, or deliver it later through the callback; both
			// paths set the same image view.
			Bitmap bitmap = mImgLoader.getImage(url,
					new ImageLoader.onImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap, String url) {

							// The cell may have been rebound to a different URL while the load
							// ran, so the tag must still match.
							if (imgView != null && bitmap != null
									&& url.equals(imgView.getTag())) {
								imgView.setImageBitmap(bitmap);
							}

						}
					}, calcImgSize().width, calcImgSize().height);

			if (bitmap != null) {
				imgView.setImageBitmap(bitmap);
			}

			imgView.setLayoutParams(calcImgSize());
		}
	}

	public void updateData(String[] URLS) {

		mUrls = URLS;
		// Re-arms isFirstEnter so the next onScroll with visible items loads the new URLs without
		// waiting for a scroll to stop.
		isFirstEnter = true;
	}
}
