package com.daltelix.fitness.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltelix.fitness.util.ImageUtil;

import java.util.List;

/**
 * An endless image banner: position p shows view p % count with image url p % count, loaded by
 * ImageLoader. A single image is one page.
 */
public class BasePagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<View> mViews;
	private String[] mUrls;

	public BasePagerAdapter(Context context, List<View> views, String[] urls) {
		mContext = context;
		mViews = views;
		mUrls = urls;
	}

	public void updateData(List<View> views, String[] urls) {
		mViews = views;
		mUrls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = position % mViews.size();
		View view = mViews.get(index);
		// The same view serves every position with this index, so it leaves its old place first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		if (mUrls != null && index < mUrls.length) {
			ImageUtil.loadImage(mContext, (ImageView) view, mUrls[index]);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are shared between positions and are moved in instantiateItem instead.
	}
}
