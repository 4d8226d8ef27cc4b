/*
 * Lets a subclass fill list rows without repeating the inflate-and-find work. The three-argument
 * getView inflates a row only when the list offers none to reuse, and tags the new row with a new
 * ViewHolder. It then passes the row and its holder to the subclass's four-argument getView. The
 * holder keeps each child view by id after its first lookup.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter whose rows are inflated from itemLayoutId(position) and whose child views are found
 * once and kept in the row's ViewHolder.
 */
public abstract class CustomBaseAdapter extends BaseAdapter {

	protected Context mContext;

	public CustomBaseAdapter(Context context) {
		mContext = context;
	}

	public abstract int itemLayoutId(int position);

	public abstract View getView(int position, View convertView, ViewGroup parent, ViewHolder holder);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(itemLayoutId(position), parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return getView(position, convertView, parent, holder);
	}

	public static class ViewHolder {
		private SparseArray<View> mViews = new SparseArray<View>();

		/**
		 * The first call for an id searches convertView and stores the result, and later calls
		 * return the stored view, so a holder must only be used with the row whose tag it is.
		 */
		public View obtainView(View convertView, int id) {
			View view = mViews.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				mViews.put(id, view);
			}
			return view;
		}
	}
}
