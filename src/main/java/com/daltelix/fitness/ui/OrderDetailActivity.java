package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daltelix.fitness.R;
import com.daltelix.fitness.model.CourseBuy;

/**
 * The order screen for the "productionInfo" list (course id, price, name, old order id), run by
 * CourseBuy.
 */
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
		setContentView(view);
		mTitleBar.setTitle("确认订单");
		mTitleBar.setBackAction(TitleBar.BACK_FINISH);
		mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
		new CourseBuy(this, view, getIntent().getStringArrayListExtra("productionInfo"));
	}
}
