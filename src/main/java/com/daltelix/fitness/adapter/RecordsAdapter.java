/*
 * Fills a ListView with CourseRecord rows and loads each row's type photo through ImageLoader.
 * getView inflates or reuses an item_records row, then sets the texts, the gender symbol and the
 * rating button. It tags both the row and its avatar with the photo URL. The scroll callbacks
 * store the first visible position and the visible count. When scrolling stops, prepareImage finds
 * each visible row by that URL tag and requests its image again; any other scroll state cancels
 * loader tasks.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.CourseRecord;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	
	private Context mContext;
	/**
	 * Backing rows. The list constructor keeps the caller's list object itself, so the caller's
	 * later changes to it appear after notifyDataSetChanged.
	 */
	private List<CourseRecord> mItemList;
	/**
	 * Used only by prepareImage, to find rows through findViewWithTag.
	 */
	private ListView mListView;
	/**
	 * A value of 2 shows the rating button on every row; any other value hides it.
	 */
	private int mRecordStatus;
	
	/**
	 * The last values reported by onScroll; onScrollStateChanged passes them to prepareImage when
	 * scrolling stops.
	 */
	protected int mFirstVisibleItem;
	protected int mVisibleItemCount;
	/**
	 * Stays true until the first onScroll call with at least one visible row, which triggers a
	 * single initial prepareImage.
	 */
	protected boolean isFirstEnter=true;	
	/**
	 * Display size in pixels, read once by getScrrenInfo in the constructor; the avatar side is
	 * 18% of the height.
	 */
	protected int mScreenHeight=0;
	protected int mScreenWidth=0;	
	
	protected ImageLoader mImgDnloader;

	/**
	 * A null list becomes an empty ArrayList, so getView and prepareImage can index it. mContext
	 * is set before getScrrenInfo because that method asks the context for the window service.
	 */
	public RecordsAdapter(Context context, ListView listView, List<CourseRecord> itemList, int recordStatus) {
		mContext = context;
		mListView = listView;
		mRecordStatus = recordStatus;
		getScrrenInfo();
		mItemList = itemList;
		mImgDnloader = ImageLoader.Instance(mContext);
		if (mItemList == null) {
			mItemList = new ArrayList<CourseRecord>();
		}
	}
	
	/**
	 * Copies the array element by element into a new ArrayList. A null array leaves mItemList
	 * null, which getCount reports as zero rows.
	 */
	public RecordsAdapter(Context context, ListView listView, CourseRecord[] itemList, int recordStatus) {
		mContext = context;
		mListView = listView;
		mRecordStatus = recordStatus;
		getScrrenInfo();
		mImgDnloader = ImageLoader.Instance(mContext);
		
		if (itemList != null) {
			mItemList = new ArrayList<CourseRecord>();
			for (int i = 0; i < itemList.length; i++)
				mItemList.add(itemList[i]);

		} else
			return;
	}
	
	/**
	 * Replaces the list reference and the status, then notifyDataSetChanged makes the ListView
	 * call getCount and getView again; a null list gives zero rows.
	 */
	public void updateData(List<CourseRecord> itemList, int recordStatus) {
		mItemList = itemList;
		mRecordStatus = recordStatus;
		notifyDataSetChanged();
	}
	
	public void cancelTask(){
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
	
	/**
	 * Reads the display width and height in pixels from the default display; mContext must already
	 * be set.
	 */
	private void getScrrenInfo(){
	
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();  
        mScreenHeight = wm.getDefaultDisplay().getHeight(); 		
	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row still carries the previous record's texts, drawables, listener,
		// visibility and tags, so every property below is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_records, null);
		}
		
		final ImageView avatar = (ImageView) convertView.findViewById(R.id.item_record_avatar);
		
		// Square avatar sized from the screen height: a height of 1920 px gives (int)(1920*0.18f)
		// = 345 px per side, with a 15 px left margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(mScreenHeight*0.18f), (int)(mScreenHeight*0.18f));
		layoutParams.setMargins(15, 0, 0, 0);
		avatar.setLayoutParams(layoutParams);
		
		TextView title = (TextView) convertView.findViewById(R.id.item_record_title);
		title.setText(mItemList.get(position).getCourseName());
		
		TextView time = (TextView) convertView.findViewById(R.id.tv_record_time);
		time.setText(mItemList.get(position).getTime());
		
		TextView tv_record_gym_name = (TextView) convertView.findViewById(R.id.tv_record_gym_name);
		tv_record_gym_name.setText(mItemList.get(position).getgymName());
		
		TextView tv_record_coach_name = (TextView) convertView.findViewById(R.id.tv_record_coach_name);
		// Sex 1 gets the boy symbol and 2 gets the girl symbol; other values get none.
		if (mItemList.get(position).getSex() == 1)
			tv_record_coach_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.boy_symbol_selected), null);
		else if(2 == mItemList.get(position).getSex())
			tv_record_coach_name.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.girl_symbol_selected), null);
		else
			tv_record_coach_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_record_coach_name.setText(mItemList.get(position).getCoachName());

		Button btnComment = (Button) convertView.findViewById(R.id.btn_comment_coach);
		// Both branches set the visibility, because a recycled row may carry the other state.
		if(2 == mRecordStatus){
			btnComment.setVisibility(View.VISIBLE);
			// Evaluation flag 0 means not yet rated, so the button shows 评价 with the default
			// background and a click opens the comment screen. Any other value shows the rated
			// label, turns the button gray and removes the click listener.
			if(mItemList.get(position).getEvaluationFlag() == 0){
				btnComment.setText("评价");
				// A fresh Button supplies the default background, undoing the gray color that a
				// recycled, already rated row may have received.
				btnComment.setBackground(new Button(mContext).getBackground());
				btnComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Puts the record into the Intent as a Parcelable extra named
						// courseRecord, written by CourseRecord.writeToParcel. Because position is
						// final, the listener reads the item that this row showed when it was
						// bound.
						intent.putExtra("courseRecord", mItemList.get(position));
						ActivityUtil.startCommentCoachActivity(mContext, intent);
					}
				});
			}else{
				btnComment.setText("已评价");
				btnComment.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
				btnComment.setOnClickListener(null);
			}
		}else
			btnComment.setVisibility(View.GONE);
		
	    String currentImgUrl = mItemList.get(position).getTypePhoto();
	    // A null photo URL is replaced by a fixed string, so the row and the avatar always get a
	    // non-null tag and the loader always gets a non-null URL.
	    if(currentImgUrl == null){
	        currentImgUrl= new String("www.placeholder.example");
	    }
	    // The row tag lets prepareImage find this row with findViewWithTag; the avatar tag is what
	    // the load listener compares before it sets a bitmap.
	    convertView.setTag(currentImgUrl);
	    avatar.setTag(currentImgUrl);
	    
	    // The same requested length is passed as both width and height.
	    int reqLen = DeviceInfo.reqLenBaseHeight(mContext,0.1f);
	    Bitmap bitmap = mImgDnloader.getImage(currentImgUrl,  new ImageLoader.onImageLoaderListener() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
					// A row reused for another record meanwhile keeps its own image.
					if (avatar != null && bitmap != null && url.equals(avatar.getTag())) {
						avatar.setImageBitmap(bitmap);
					}				
			}
		}, reqLen, reqLen) ;
	    
	    // A non-null return is shown at once with corner radius 20. A null return shows the
	    // course_record drawable, and the listener may replace it later if the tag still matches.
	    // Bitmaps that arrive through the listener are set without rounding.
	    if(bitmap != null){
	        avatar.setImageBitmap(ImageUtil.getRoundCornerBitmap(bitmap, 20));
	    }else{
	        avatar.setImageResource(R.drawable.course_record);
	    }
		
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Stored on every scroll callback, so onScrollStateChanged has the current range when
		// scrolling stops.
		this.mFirstVisibleItem = firstVisibleItem;
		this.mVisibleItemCount = visibleItemCount;
		// load the first page's images every activity
		if(isFirstEnter && visibleItemCount>0){
			prepareImage(mFirstVisibleItem, mVisibleItemCount);	
			isFirstEnter = false;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// SCROLL_STATE_TOUCH_SCROLL and SCROLL_STATE_FLING both fall through to the cancel branch.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		    //加载可见项
			prepareImage(mFirstVisibleItem, mVisibleItemCount);
		} 
		else{
					//停止任务
					cancelTask();
		}            
	}
	
	/**
	 * Loads the type photos for rows firstVisibleItem to firstVisibleItem+visibleItemCount-1; for
	 * example, first 3 and count 4 covers rows 3 to 6. Each row view is found through its tag.
	 */
	private void prepareImage(int firstVisibleItem, int visibleItemCount){
		// Indexes mItemList directly, so the stored range must lie inside the list.
		for(int i = firstVisibleItem;i < firstVisibleItem+visibleItemCount;i++){
	    	String url  = mItemList.get(i).getTypePhoto();
		    View convertView = mListView.findViewWithTag(url);
		    // A record without a type photo, or a row not on screen, has no view to fill.
		    if(convertView == null)
		    	continue;
		    final ImageView imgView = (ImageView) convertView.findViewById(R.id.item_record_avatar);
		    
		    int reqLen = DeviceInfo.reqLenBaseHeight(mContext,0.1f);
		    // Makes the same request as getView, but a synchronous hit is rounded with radius 25
		    // and a miss shows default_avatar instead of course_record.
		    Bitmap bitmap = mImgDnloader.getImage(url,  new ImageLoader.onImageLoaderListener() {
				
				@Override
				public void onImageLoader(Bitmap bitmap, String url) {
						if (imgView != null && bitmap != null && url.equals(imgView.getTag())) {
							imgView.setImageBitmap(bitmap);
						}				
				}
			}, reqLen, reqLen) ;
		    
		    if(bitmap != null){
		    	imgView.setImageBitmap(ImageUtil.getRoundCornerBitmap(bitmap, 25));
		    }else{
		    	imgView.setImageResource(R.drawable.default_avatar);
		    }
	    }		
	}
}
