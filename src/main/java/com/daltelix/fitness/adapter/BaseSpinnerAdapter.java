/*
 * Spinner adapter over a fixed string array that supplies both spinner views itself. The collapsed
 * spinner uses spinner_item_unexpand with 15-size text, and the open list uses spinner_item_expand
 * with 20-size gray text. Both views and getCount read mStringArray directly. initItemData also
 * copies the strings into ArrayAdapter's own storage.
 */
package com.daltelix.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltelix.fitness.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BaseSpinnerAdapter extends ArrayAdapter<String>{
	protected List<String> mList; 
	protected Context mContext;
    /**
     * Holds the row labels and must be non-null, because the constructor's initItemData iterates
     * over it.
     */
    protected String[] mStringArray; 
	
	public BaseSpinnerAdapter(Context context,String[] list) {
		super(context,R.layout.spinner_item_expand);
		mContext=context;
		mStringArray=list;
		initItemData(list);
	}
	
	
	//计算下拉列表数据的个数
	@Override
	public int getCount(){
	    // The count follows the array rather than ArrayAdapter's internal items, so position
	    // always indexes mStringArray.
	    return mStringArray.length;  //mStringArray的长度
	}
	
	//填充下拉列表
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The view returned by super is discarded; the row is built or recycled below.
		super.getDropDownView(position, convertView, parent);
		View view = convertView;
        // A recycled row is reused as is; only a missing row is inflated, and it is not attached
        // to the parent.
        if (view == null) { 
        	view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_expand, parent, false);    //生成对应的Layout
        } 
        TextView textView = (TextView)view.findViewById(R.id.spinner_item_expand);
        textView.setTextSize(20);   //下拉时List的中字的大小
        textView.setTextColor(mContext.getResources().getColor(R.color.gray));
        textView.setText(mStringArray[position]); 
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;	
	}
	
	//填充非下拉列表，即是收缩时所看到的Spinner
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		super.getView(position, convertView, parent);
		View view = convertView;
        if (view == null) { 
        	view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_unexpand, parent, false);    //生成对应的Layout
        } 
        TextView textView = (TextView)view.findViewById(R.id.spinner_item_unexpand); 
        textView.setText(mStringArray[position]);
        textView.setTextSize(15);   //未下拉时List的中字的大小
        return view;
	}
	
	@Override
	public int getViewTypeCount(){  
	    // There is one view type, so a recycled convertView passed in is always a row of the same
	    // layout.
	    return 1;  //返回getViewTyprCount()的时候是1，所以只要采用ViewTypeCount的基本写法就可以了
	}  
	
	/**
	 * ArrayAdapter.add appends, so calling this again adds the strings a second time instead of
	 * replacing them.
	 */
	public void initItemData(String[] strs){
		for(String val:strs){
			this.add(val);
		}
	}
	
	@Override
	public void setDropDownViewResource(int resource) {
		super.setDropDownViewResource(resource);
	}
}
