/*
 * Lists comments with the author name, content, time and a rounded avatar. The constructor
 * registers the adapter as the ListView's scroll listener, which ties avatar loading to scrolling.
 * getView shows an avatar only if it is already in the local cache, with a default avatar
 * otherwise. prepareImage requests avatars for the visible range on the first scroll callback with
 * visible rows and each time scrolling goes idle, and any other scroll state cancels pending
 * loads. Rows and avatar views are tagged with the avatar URL so that a later bitmap lands only on
 * a matching row.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.Comment;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.ImageUtil;
import com.daltelix.fitness.util.StringUtils;

public class CommentsListAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
	private Context mContext;
	private Comment[] mComments;
	protected  int mFirstVisibleItem;
	protected  int mVisibleItemCount; 
	protected  int mScreenHeight=0;
	protected  int mScreenWidth=0;
	protected  boolean isFirstEnter=true;
	
	private ListView mLV;
	protected ImageLoader mImgDnloader;
	
	public CommentsListAdapter(Context context,Comment[] comments,ListView listView){
		mComments=comments;
		mContext=context;
		mLV=listView;
		// This replaces any scroll listener already set on the list, and listView must be
		// non-null.
		mLV.setOnScrollListener(this);
		mImgDnloader=ImageLoader.Instance(mContext);
	}
	
	public void cancelTask(){
		mImgDnloader.cancelTask();
	}

	@Override
	public int getCount(){
		return mComments!=null?mComments.length:0;
	}
	
	@Override
	public Object getItem(int position) {
		return mComments[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}	
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent){
		if(convertView==null)
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_comments_list, null);
		
		ImageView imgview=(ImageView) convertView.findViewById(R.id.comments_user_avatar);
		//图片加载放在OnScrollListener接口中，进行统一回调显示
		
		TextView custom_name=(TextView) convertView.findViewById(R.id.comments_name);
		custom_name.setText(mComments[position].getName());
		
		EditText content=(EditText) convertView.findViewById(R.id.comments_content);
		content.setText(mComments[position].getContent());
		
		TextView time=(TextView) convertView.findViewById(R.id.comments_time);
		time.setText(mComments[position].getTime());
		
		String currentImgUrl = mComments[position].getheadPhoto();
		// The row's URL tag lets prepareImage locate it with findViewWithTag.
		convertView.setTag(currentImgUrl);
		//头像视图也记下地址，供异步加载完成时核对
		imgview.setTag(currentImgUrl);
		
		// The avatar side length comes from DeviceInfo.reqLenBaseHeight with fraction 0.10; the
		// same value sizes the view below and is requested from the loader.
		int reqLen=DeviceInfo.reqLenBaseHeight(mContext,0.10f);
		// A comment without an avatar URL has nothing cached and keeps the default avatar.
		Bitmap bitmap=currentImgUrl==null?null:mImgDnloader.getBitmapfromLocal(StringUtils.replaceWithTail(currentImgUrl),reqLen,reqLen);
		if(bitmap!=null){
			imgview.setImageBitmap(ImageUtil.getRoundCornerBitmap(bitmap,20));
		}else{
			imgview.setImageResource(R.drawable.default_avatar);
		}
		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(reqLen,reqLen);
		imgview.setLayoutParams(lp);
		
		return convertView;	
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
		mFirstVisibleItem=firstVisibleItem;
		mVisibleItemCount=visibleItemCount;
		// The first callback with visible rows loads their avatars, since no idle state change
		// occurs before the user scrolls.
		if(isFirstEnter&&visibleItemCount>0){
			prepareImage(mFirstVisibleItem,mVisibleItemCount);
			isFirstEnter=false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle list loads the current visible range; flinging or touch scrolling cancels
		// pending loads.
		if(scrollState == SCROLL_STATE_IDLE)
			prepareImage(mFirstVisibleItem,mVisibleItemCount);
		else 
			cancelTask();	
	}
	
	private void prepareImage(int firstVisibleItem,int visibleItemCount){
		// Visits positions firstVisibleItem through firstVisibleItem+visibleItemCount-1, which
		// must all be valid indexes into mComments.
		for(int i=firstVisibleItem;i<firstVisibleItem+visibleItemCount;i++){
			String url=mComments[i].getheadPhoto();
			// If several rows share one avatar URL, findViewWithTag returns only one of them, so
			// only that row is filled here.
			View convertView=mLV.findViewWithTag(url);
			// A row without an avatar URL, or not on screen, has no view to fill.
			if(convertView==null)
				continue;
			final ImageView imgView=(ImageView) convertView.findViewById(R.id.comments_user_avatar);
			int reqLen=DeviceInfo.reqLenBaseHeight(mContext,0.10f);
			Bitmap bitmap=mImgDnloader.getImage(url,new ImageLoader.onImageLoaderListener(){
				@Override
				public void onImageLoader(Bitmap bitmap,String url){
					// The tag check stops a late bitmap from landing on a row recycled for another
					// comment.
					if(imgView!=null&&bitmap!=null&&url.equals(imgView.getTag()))
						imgView.setImageBitmap(ImageUtil.getRoundCornerBitmap(bitmap,20));
					}
				},reqLen,reqLen);
			
			if(bitmap!=null)
				imgView.setImageBitmap(ImageUtil.getRoundCornerBitmap(bitmap,20));
			
			// Layout params are reapplied at the same size used in getView.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(reqLen,reqLen);
			imgView.setLayoutParams(lp);
		}
	}
}
