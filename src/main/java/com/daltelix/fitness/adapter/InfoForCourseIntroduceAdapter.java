/*
 * Shows three detail rows taken from a list of strings: entry 4 with a person icon, entry 5 with a
 * location icon, and entry 6 with a phone icon that opens the dialer when tapped. Every row uses
 * the same layout. getView receives a holder from CustomBaseAdapter to look up the text view by
 * id.
 */
package com.daltelix.fitness.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.util.StringUtils;

import java.util.List;

public class InfoForCourseIntroduceAdapter extends CustomBaseAdapter {
	private List<String> mInfo;

	public InfoForCourseIntroduceAdapter(Context context, List<String> courseInfo) {
		super(context);
		mInfo = courseInfo;
	}

	@Override
	public int getCount() {
		// Three rows whenever a list is set, so the list needs at least seven entries for indexes
		// 4 to 6.
		return null == mInfo ? 0 : 3;
	}

	@Override
	public Object getItem(int position) {
		return mInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			CustomBaseAdapter.ViewHolder holder) {
		TextView coachName = (TextView) holder.obtainView(convertView, R.id.tv_course_relatedinfo);
		TextView gymname = (TextView) holder.obtainView(convertView, R.id.tv_course_relatedinfo);
		TextView phone = (TextView) holder.obtainView(convertView, R.id.tv_course_relatedinfo);
		Resources resource = mContext.getResources();
		// Rows 0 and 1 clear any click listener, because a reused view may still carry the dial
		// listener from row 2.
		if (position == 0) {
			coachName.setText(mInfo.get(4));
			Drawable able = resource.getDrawable(R.drawable.coach_detail_person);
			coachName.setCompoundDrawablesWithIntrinsicBounds(able, null, null,
					null);
			coachName.setOnClickListener(null);
		} else if (1 == position) {
			Drawable able = resource.getDrawable(R.drawable.coach_detail_local);
			gymname.setCompoundDrawablesWithIntrinsicBounds(able, null, null,
					null);
			gymname.setText(mInfo.get(5));
			gymname.setOnClickListener(null);
		} else {
			Drawable able = resource.getDrawable(R.drawable.coach_detail_phone);
			phone.setCompoundDrawablesWithIntrinsicBounds(able, null, null, null);
			phone.setText(mInfo.get(6));
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call. The cast needs the context to be an Activity.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + StringUtils.replace(mInfo.get(6), ""));
					intent.setData(data);
					((Activity)mContext).startActivity(intent);
				}
			});
		}

		return convertView;
	}

	@Override
	public int itemLayoutId(int position) {
		return R.layout.item_partinfo_introduce;
	}

	@SuppressLint("ShowToast")
	private void startActivity(int index) {
		switch (index) {
		case 2:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + mInfo.get(6));
			intent.setData(data);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the list without notifying the view, so callers call notifyDataSetChanged to redraw.
	 */
	public void updateData(List<String> list) {
		mInfo = list;
	}
}
