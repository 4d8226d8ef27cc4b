/*
 * Shows the order list screen: the content goes under the title bar, which gets its title and a
 * back button that closes the screen, and an OrderManagerHandler is given the view to fill.
 */
package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.OrderManagerHandler;

/**
 * The member's orders, listed by OrderManagerHandler.
 */
public class OrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_order, null);
		setContentView(view);
		mTitleBar.setTitle("我的订单");
		mTitleBar.setBackAction(TitleBar.BACK_FINISH);
		mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
		new OrderManagerHandler(this, view);
	}
}
