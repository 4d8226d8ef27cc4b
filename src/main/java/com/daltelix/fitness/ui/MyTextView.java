package com.daltelix.fitness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A choice shown as text (the profile's sex choices); its background selector shows whether it is
 * selected.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
