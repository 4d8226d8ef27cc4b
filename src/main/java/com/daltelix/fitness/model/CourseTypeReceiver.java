package com.daltelix.fitness.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import com.daltelix.fitness.data.CourseType;

import java.util.Arrays;

public class CourseTypeReceiver extends BroadcastReceiver
{
    Context mContext = null;

    BroadcastReceiver mReceiver = null;

    NotificationManager mn = null;
    Notification notification = null;

    public  CourseTypeReceiver(Context c)
    {
        mContext = c;
        // Registering mReceiver registers this same instance.
        mReceiver = this;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Bundle tempBundle = intent.getExtras();
		// Expects a parcelable array under "Courses". An intent with no extras throws here.
		// An unparceled array comes back as Parcelable[], so its items are copied into a CourseType[].
		Parcelable[] courses = tempBundle.getParcelableArray("Courses");
		CourseType[] mCourseType = courses == null ? null : Arrays.copyOf(courses, courses.length, CourseType[].class);
         
    }
    
    /**
     * Each call registers again with a filter of just this one action.
     */
    public void registerAction(String action)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        mContext.registerReceiver(mReceiver, filter);
    } 
}
