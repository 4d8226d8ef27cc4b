/*
 * Binds course types to a ListView as rows with a radio-style icon, a name and a description, so
 * that after a tap exactly one type carries bSelected. getView tags each row with its position and
 * wires the icon's click to updateSelectedStatus. That method rewrites every entry's flag and
 * repaints the rows still on screen, found by that tag. Rows off screen get the right icon from
 * the flag when they are next bound, and getSelectedCourseType reads the flags back.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.CourseType;

import java.util.List;

public class CourseTypeAdapter extends BaseAdapter {

	private List<CourseType> courseTypesList;
	/**
	 * Holds the entry bound by the most recent getView call and is overwritten on every bind.
	 */
	private CourseType mCourseType;
	private Context mContext;
	private boolean flag = false;
	
	private ListView mListView;

	public CourseTypeAdapter(Context context ,ListView lv,List<CourseType> courseTypes) {
		mListView = lv;
		mContext = context;
		this.courseTypesList = courseTypes;
	}

	@Override
	public int getCount() {
		return (null==courseTypesList?0:courseTypesList.size());
	}

	@Override
	public Object getItem(int position) {
		return courseTypesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Walks the list in order and returns the first entry whose bSelected is set, or null when
	 * none is.
	 */
	public CourseType getSelectedCourseType(){
		CourseType ctTeamp;
		for(int i=0;i<courseTypesList.size();i++){
			ctTeamp = courseTypesList.get(i);
			if(ctTeamp.bSelected){
				return ctTeamp;
			}
		}
		return null;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coursetype,null);
		}
		final ViewHolder holder = new ViewHolder();
		holder.img_course_type_select = (ImageView) convertView.findViewById(R.id.img_course_type_select);
		holder.tv_course_name = (TextView) convertView.findViewById(R.id.course_name);
		holder.tv_course_detail = (TextView) convertView.findViewById(R.id.tv_course_detail);
		// 设置TAG
		convertView.setTag(position);
		// 课程
		mCourseType = courseTypesList.get(position);
		
		holder.tv_course_name.setText(mCourseType.getType());
		holder.tv_course_detail.setText(mCourseType.getDescription());
		// The icon comes from the flag, not from the view, so a reused row never keeps another
		// item's selection.
		holder.img_course_type_select.setBackgroundResource(mCourseType.bSelected ? R.drawable.radio_selected : R.drawable.radio_nomal);
		holder.img_course_type_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the final parameter captured when the row was bound, so a reused
				// row's listener reports the item it now shows.
				updateSelectedStatus(position);
			}
		});
		return convertView;
	}
	
	/**
	 * For a list of 3 with a tap on position 1, entries 0 and 2 become unselected and entry 1
	 * selected, and each of those rows still on screen is repainted to match.
	 */
	private void updateSelectedStatus(int position){
		CourseType courseType;
		View convertView;
		for(int i=0;i<courseTypesList.size();i++){
			courseType = courseTypesList.get(i);
			// The autoboxed Integer i matches the Integer tag set in getView through equals; a
			// null result means the row is off screen and only the flag changes.
			convertView = mListView.findViewWithTag(i);
			if(i==position){
				if(convertView != null){
					convertView.findViewById(R.id.img_course_type_select).setBackgroundResource(R.drawable.radio_selected);
				}
				courseType.bSelected = true;
			}else{
				if(convertView != null){
					convertView.findViewById(R.id.img_course_type_select).setBackgroundResource(R.drawable.radio_nomal);
				}
				courseType.bSelected = false;
			}
		}
	}

	private class ViewHolder {
		/**图片*/
		private ImageView img_course_type_select;
		private TextView tv_course_name;
		private TextView tv_course_detail;
	}
}
