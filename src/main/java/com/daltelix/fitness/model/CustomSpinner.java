/*
 * Fills a given Spinner with the string array tags_search through a BaseSpinnerAdapter, and
 * forwards each selection to a caller-supplied onItemSpinnerSecected as the position and its
 * string. All setup runs from the constructor through initSpinnerData.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.BaseSpinnerAdapter;

/**
 * Spinner的定制和复用不去管，然后默认的功能也不删除。
 * 
 * 在继承或组合是不要修改基类的东西，
 */
public class CustomSpinner
{

    protected BaseSpinnerAdapter mAapter = null;
    protected Context mContext = null;
    protected String[] items = null;

    protected Spinner mSpinner = null;
    
    /**
     * 因为设置监听器是在activity里的，方便作一些其他的操作，
     */
    private onItemSpinnerSecected listener = null; 
    
    public CustomSpinner(Context context, Spinner spinner, onItemSpinnerSecected listenr)
    {
        mContext = context;
        listener = listenr;
        mSpinner = spinner;
        // initSpinnerData is protected and called from the constructor, so a subclass override
        // runs before that subclass's own field initializers.
        initSpinnerData();
    }

    protected void initSpinnerData()
    {
        items = mContext.getResources().getStringArray(R.array.tags_search);
        mAapter = new BaseSpinnerAdapter(mContext, items);
        mAapter.setDropDownViewResource(R.layout.spinner_item_expand);
        mSpinner.setAdapter(mAapter);

       
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            private String name;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            	// listener must be non-null, and position indexes the same items array the adapter
            	// was built from.
            	listener.onItemSelected(position, items[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }
    
    public interface  onItemSpinnerSecected
    {
    	public void onItemSelected(int position, String item);
    }

}
