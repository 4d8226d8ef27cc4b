/*
 * Draws a coach's profile as a list of rows, each described by a BasicInfoTitle that gives its
 * view type, layout id, title and sub-view ids. A normal row shows a title and a value, a
 * separator row shows an empty colored band, and the head row shows a rounded avatar that opens
 * the full image when tapped. getView picks the drawing routine from the row's type. Values come
 * from the CoachDetailInfo and are matched to rows by list position, so the order of the data list
 * fixes which field lands in which row.
 */
package com.daltelix.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.BasicInfoTitle;
import com.daltelix.fitness.data.CoachDetailInfo;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.ImageUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CoachBasicInfoAdapter extends CustomBaseAdapter{
	private CoachDetailInfo mBasicInfo;
	private List<BasicInfoTitle> mDataList;
	private ImageLoader mImgLoader;
	public static final int TYPE_NORMAL=0;
	public static final int TYPE_SEPATOR=1;
	public static final int TYPE_HEADPHOTO=2;

	private ImageUtil mRoundImage;
	
	public CoachBasicInfoAdapter(Context context,List<BasicInfoTitle> datalist,CoachDetailInfo info){
		super(context);
		mDataList=datalist;
		mBasicInfo=info;
		mImgLoader=ImageLoader.Instance(mContext);
	}
	
	//共享相同的基本数据结构
	private void drawNormalItem(ViewHolder holder,View convertView,List<Integer> sub_ids,int position){
		for(Integer integer:sub_ids){
		   	int subId=integer;
		   	TextView subview=(TextView) holder.obtainView(convertView,subId);	
		   	// Sub-ids other than item_title and item_info are fetched through the holder but left
		   	// unchanged.
		   	switch(subId){
		   		case R.id.item_title:
		   			subview.setText(mDataList.get(position).mTitle);
		   			subview.setTextColor(mContext.getResources().getColor(R.color.gray));
		   			subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext,0.08f));
				   	break;
		   		case R.id.item_info:
		   			updateItems(subview, position);
				   	break;
		   	}
		}
	}
	
	/**
	 * Only the first sub-id is used. Its text is cleared so that a recycled view shows no leftover
	 * text, and its height uses the 0.04 fraction.
	 */
	private void drawSepatorItem(ViewHolder holder,View convertView,List<Integer> sub_ids,int position){
		TextView subview=(TextView) holder.obtainView(convertView,sub_ids.get(0));
	   	subview.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sepator));
	   	subview.setText("");
	   	subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext,0.04f));
	}
	
	private void drawzHeadItem(ViewHolder holder,View convertView,List<Integer> sub_ids,int position){
		//隐藏“前往”标签
		TextView view_to=(TextView) convertView.findViewById(R.id.more_togo);
		// The "more" arrow is hidden on every head row because the avatar itself is the tap
		// target.
		view_to.setVisibility(TextView.GONE);
		
		for(Integer integer:sub_ids){
		   	int subId=integer;
		   	switch(subId){
		   		case R.id.item_title:{
		   			TextView subview=(TextView) holder.obtainView(convertView,subId);
		   			subview.setText(mDataList.get(position).mTitle);
		   			subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext,0.12f));
				   	break;
		   		}
		   		case R.id.item_img_headphoto:{
		   			ImageView subview1=(ImageView) holder.obtainView(convertView,subId);
				   	int height=DeviceInfo.reqLenBaseHeight(mContext,0.10f);
				   	LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(height,height);
				   	subview1.setLayoutParams(lp);
				   	
					//显示教练照片
				   	final ImageView subview=subview1;
					// The listener rounds and shows an avatar that arrives later; a bitmap
					// returned immediately is handled just below.
					Bitmap bitmap=mImgLoader.getImage(mBasicInfo.getavatar(), new ImageLoader.onImageLoaderListener(){
						@Override
						public void onImageLoader(Bitmap bitmap,String url) {
							setRoundCornerImage(subview,bitmap);	
						}
					},height,height);
					
					// setRoundCornerImage ignores null, so the view keeps its current image until
					// the listener delivers one.
					setRoundCornerImage(subview,bitmap);						
					subview.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							ImageUtil.showOriginBitmap(mContext, mBasicInfo.getavatar());
						}
					});
				   	break;
		   		}
		   	}
		}
	}
	
	@Override
	public int getCount(){
		return mDataList!=null?mDataList.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int  getItemViewType (int position) {
	    // The type must lie in 0..2, because getViewTypeCount reports 3 and Android rejects types
	    // outside that range.
	    return mDataList.get(position).mType;
	} 
	
	private void setRoundCornerImage(ImageView subview,Bitmap bitmap){
		if(bitmap!=null){
			// Corner radius 25 for the profile avatar.
			Bitmap cornerBitmap = ImageUtil.getRoundCornerBitmap(bitmap,25);	
			subview.setImageBitmap(cornerBitmap);
		}
	}
	
	@Override
	public  View getView(int position,View convertView,ViewGroup parent,ViewHolder holder){	
		List<Integer> sub_ids=mDataList.get(position).mSub_ids;
		int type=mDataList.get(position).mType;
		// A type outside the three constants leaves the inflated row as it is.
		switch(type){
			case TYPE_NORMAL:
				drawNormalItem(holder,convertView,sub_ids,position);
				break;
			case TYPE_SEPATOR:
				drawSepatorItem(holder,convertView,sub_ids,position);
				break;
			case TYPE_HEADPHOTO:
				drawzHeadItem(holder,convertView,sub_ids,position);
				break;
		}
		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount(){
		return 3;
	}
	
	@Override
	public int itemLayoutId(int position){
		return mDataList.get(position).mLayout_Id;
	}
		
	/**
	 * index is the list position. Only positions 2 to 5 set a value (name, sex, age, area), and
	 * any other position leaves the info text untouched.
	 */
	private void updateItems(TextView subview,int index){
		switch (index) {
			case 2:
				subview.setText(mBasicInfo.getName());
				break;
			case 3:
				// Sex code 1 shows 男, 2 shows 女, and any other value shows 未设置.
				if(1==mBasicInfo.getSex())
					subview.setText("男");
				else if(2==mBasicInfo.getSex())
					subview.setText("女");
				else
					subview.setText("未设置");
				break;
			case 4:
				subview.setText(""+mBasicInfo.getAge());
				break;
			case 5:
				subview.setText(mBasicInfo.getArea());
				break;
		}
	}
}
