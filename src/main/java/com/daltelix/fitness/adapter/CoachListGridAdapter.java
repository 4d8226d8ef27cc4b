/*
 * Shows coaches in a two-column grid with a square avatar, name, price, lesson count and distance.
 * getView fills the text and shows only a bitmap already in the local cache, with a default image
 * otherwise. Network loading happens in prepareImage for the visible range, which runs on the
 * first scroll callback with visible cells and whenever scrolling goes idle; scrolling in any
 * other state cancels pending loads. Each cell and its image view are tagged with the avatar URL,
 * so prepareImage can find the cell and late results can be matched to it. updateData swaps the
 * list and toggles search mode, which hides the distance.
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
import com.daltelix.fitness.data.CoachBasicInfo;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CoachListGridAdapter<T> extends GridAdapter<T>{
	private List<CoachBasicInfo> mCoachs;

	private boolean isSearch=false;
	
	public CoachListGridAdapter(Context c,GridView gv,List<T> coachs){
		super(c,gv,coachs);
		// The unchecked cast assumes the items passed in as T are CoachBasicInfo.
		mCoachs=(List<CoachBasicInfo>) mDatalists;

		//每个图片宽度设为屏幕宽度的1/2
		mGridView.setColumnWidth(mScreenWidth/2);
	}

	private LinearLayout.LayoutParams calcImgSize(){
		//每个图片宽度设为屏幕宽度的1/2
		int width=mScreenWidth/2;
		// Images are square: 540 by 540 on a 1080-wide screen.
		int height=width;
		return new LinearLayout.LayoutParams(width,height);
	}
	
	public void cancelTask(){
		mImgLoader.cancelTask();
	}
	
	@Override
	public int getCount(){
		return mCoachs!=null?mCoachs.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return mCoachs.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		if(convertView==null)
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_coach_list_grid,null);
		
		// The holder is built fresh on every call and never stored, so each bind repeats the view
		// lookups.
		ViewHolder vholder=new ViewHolder();		
		vholder.coachImgView=(ImageView) convertView.findViewById(R.id.img_coach);
		vholder.coachName=(TextView) convertView.findViewById(R.id.coach_name);
		vholder.price=(TextView) convertView.findViewById(R.id.coach_price);
		vholder.times=(TextView) convertView.findViewById(R.id.coach_course_num);
		vholder.distance=(TextView) convertView.findViewById(R.id.distance);
		
		String currentImgUrl = mCoachs.get(position).getavatar();
		// prepareImage finds this cell by its URL tag, and updateImgView checks the image view's
		// tag before applying a late bitmap.
		convertView.setTag(currentImgUrl);
		vholder.coachImgView.setTag(currentImgUrl);
		
		// Sex 1 selects the name and 2 deselects it; any other value keeps whatever selected state
		// the recycled view had.
		if(mCoachs.get(position).getSex()==1)
			vholder.coachName.setSelected(true);
		else if(mCoachs.get(position).getSex()==2)
			vholder.coachName.setSelected(false);
		
		vholder.coachName.setText(mCoachs.get(position).getName());
		vholder.price.setText("¥"+mCoachs.get(position).getPrice());
		vholder.price.setTextColor(mContext.getResources().getColor(R.color.red));
		
		vholder.times.setText("授课"+mCoachs.get(position).getNumber()+"次");	
	
		String distance=formatDistance(mCoachs.get(position));
		if(!isSearch){
			vholder.distance.setVisibility(TextView.VISIBLE);
			vholder.distance.setText(distance);
		}else{
			vholder.distance.setVisibility(TextView.GONE);
		}
		
		// The lookup reads only the local cache, keyed by StringUtils.replaceWithTail of the URL;
		// it never downloads.
		Bitmap bitmap=mImgLoader.getBitmapfromLocal(StringUtils.replaceWithTail(currentImgUrl),calcImgSize().width,calcImgSize().height);
		if(bitmap!=null)
			vholder.coachImgView.setImageBitmap(bitmap);
		else
			vholder.coachImgView.setImageResource(R.drawable.gym_train_male);
		
		vholder.coachImgView.setLayoutParams(calcImgSize());
		
		return convertView;	
	}
		
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
		mFirstVisibleItem=firstVisibleItem;
		mVisibleItemCount=visibleItemCount;
		// The first callback with visible cells triggers the initial load, since no idle state
		// change arrives before the user scrolls.
		if(isFirstEnter&&visibleItemCount>0){
			prepareImage(mFirstVisibleItem,mVisibleItemCount);
			isFirstEnter=false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			prepareImage(mFirstVisibleItem,mVisibleItemCount);
		else 
			cancelTask();	
	}
	
	private void prepareImage(int firstVisibleItem,int visibleItemCount){
			if(mCoachs!=null){
				// Covers positions firstVisibleItem through firstVisibleItem+visibleItemCount-1.
				for(int i=firstVisibleItem;i<firstVisibleItem+visibleItemCount;i++){
					String url=mCoachs.get(i).getavatar();
					View convertView=mGridView.findViewWithTag(url);
					// return ends the whole pass at the first URL with no tagged cell, so later
					// visible cells are skipped until the next idle state.
					if(convertView==null)
						return;
					final ImageView coachImgView=(ImageView) convertView.findViewById(R.id.img_coach);
					Bitmap bitmap=mImgLoader.getImage(url, new ImageLoader.onImageLoaderListener(){
		        		public void onImageLoader(Bitmap bitmap, String url) {
		        			updateImgView(coachImgView, url, bitmap);
		        		}
					},calcImgSize().width,calcImgSize().height);
					updateImgView(coachImgView, url, bitmap);
			    }
			}
	}
	
	private void updateImgView(ImageView view,String keyUrl,Bitmap bitmap){
		// A null or recycled bitmap resets the view to the default image without checking the tag.
		if(bitmap!=null&&!bitmap.isRecycled()){
			if(keyUrl.equals(view.getTag())){
				view.setImageBitmap(bitmap);
			}
		}else {
			view.setImageResource(R.drawable.gym_train_male);
		}
	}
	
	/**
	 * Does not notify the grid; cells change only after the adapter's data-changed notification.
	 */
	public void updateData(List<CoachBasicInfo> newData,boolean search){
		mCoachs=newData;
		isSearch=search;
	}
	
	private String formatDistance(CoachBasicInfo coach){
		// Locale.US keeps '.' as the decimal separator so parseDouble accepts the result. For
		// example, 2.5 is formatted as "2.50", parsed back to 2.5, and shown as "2.5km"; 0.5 is
		// formatted as ".50" and shown as "0.5km".
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));  
		String distance=df.format(coach.getDistance());
		double realDistance=Double.parseDouble(distance);
		return calcDistanceUnit(realDistance);
	}
	
	private String calcDistanceUnit(Double distance){
		return new StringBuilder(distance+"").append("km").toString();
	}
	
	private static class ViewHolder{
		  public ImageView coachImgView;
		  public TextView price;
		  public TextView times;
		  public TextView distance;
		  public TextView coachName;
	  }
}
