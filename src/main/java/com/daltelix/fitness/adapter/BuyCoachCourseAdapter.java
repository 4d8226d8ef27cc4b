/*
 * Lists the courses of one coach as rows with a name, a "¥" price, a banner photo and a buy
 * button. The course array comes from the CoachDetailInfo given to the constructor or to
 * updateData, and a null detail gives an empty list. Photos come from the shared ImageLoader,
 * either returned at once or delivered later through a listener. The photo view's tag holds its
 * URL so that a late delivery is applied only to a row still showing that URL. The buy button puts
 * the whole detail and the chosen course into an Intent for the purchase screen.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.CoachDetailInfo;
import com.daltelix.fitness.data.CourseType;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.util.DeviceInfo;

public class BuyCoachCourseAdapter extends BaseAdapter{
	private Context mContext;
	private CoachDetailInfo mCoachDetail;
	private CourseType[] list;
	protected int mScreenWidth=0;
	protected ImageLoader mImgDnloader;
	
	public BuyCoachCourseAdapter(Context context,CoachDetailInfo CoachDetail){
		mCoachDetail=CoachDetail;
		// A null detail leaves list null, and getCount then reports 0 rows.
		list=(CoachDetail!=null)?CoachDetail.getCourses():null;
		mContext=context;
		mImgDnloader=ImageLoader.Instance(mContext);
		mScreenWidth = DeviceInfo.scrrenWidth(mContext);
	}
	
	@Override
	public int getCount(){
		return list!=null?list.length:0;
	}
	
	@Override
	public Object getItem(int position) {
		return list[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent){
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_course_coach,null);
			holder.btn_immed_buy =(Button) convertView.findViewById(R.id.btn_immed_buy);
			holder.img_TypePhoto =(ImageView) convertView.findViewById(R.id.img_course_coach);
			holder.tv_courseName =(TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tv_coursePrice=(TextView) convertView.findViewById(R.id.tv_course_price);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		CourseType ct=list[position];
		holder.tv_courseName.setText(ct.getCourseName());//课程类别
		holder.tv_coursePrice.setText("¥"+ct.getPrice());
		String currentImgUrl = ct.getTypePhoto();
		int  reqwidth=mScreenWidth;
		// The banner is full screen width and 45% as tall; for example, a width of 1080 gives 486.
		int  reqHeight=(int) (mScreenWidth*0.45f);
		
		//设定图片视图Tag,目的防止listview乱序造成的显示错误
		holder.img_TypePhoto.setTag(currentImgUrl);
		
		final ViewHolder holder1=holder;
		// The listener can fire after this row has been recycled for another course, so the URL
		// check against the tag decides whether the bitmap still belongs here.
		Bitmap bitmap =mImgDnloader.getImage(currentImgUrl, new ImageLoader.onImageLoaderListener() {		
			public void onImageLoader(Bitmap bitmap,String url){
				if(bitmap!=null&&!bitmap.isRecycled()&&url.equals(holder1.img_TypePhoto.getTag())){
					holder1.img_TypePhoto.setImageBitmap(bitmap);
				}
			}
		},reqwidth,reqHeight);
		// A bitmap that getImage returns at once is shown immediately; otherwise the listener
		// fills it in later.
		if(bitmap!=null&&!bitmap.isRecycled())
			holder.img_TypePhoto.setImageBitmap(bitmap);
		
		// The photo spans the parent width at reqHeight, with 5 px margins on every side.
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,reqHeight);
		lp.setMargins(5, 5, 5, 5);
		holder.img_TypePhoto.setLayoutParams(lp);
		
		//立即购买响应事件
		holder.btn_immed_buy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.putExtra("coachDetail", mCoachDetail);
				// The course is read from mCoachDetail at click time, using the position captured
				// when the row was bound.
				intent.putExtra("selectedCourse",mCoachDetail.getCourses()[position]);
				ActivityUtil.startCourseBuyDetailActivity(mContext, intent);
			}			
		});
		return convertView;
	}
	
	/**
	 * Only swaps the data; rows show the new courses once the list is told the data changed.
	 */
	public void updateData(CoachDetailInfo CoachDetail){
		mCoachDetail=CoachDetail;
		list=(CoachDetail!=null)?CoachDetail.getCourses():null;
	}
	
	@SuppressWarnings("synthetic-access")
	private class ViewHolder{
	  	private Button btn_immed_buy;	    //立即购买
		private ImageView img_TypePhoto;	//课程照片
		private TextView tv_courseName;		//课程名称
		private TextView tv_coursePrice;	//课程价格
	}
}
