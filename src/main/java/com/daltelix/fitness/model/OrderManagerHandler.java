/*
 * Requests the order list as soon as it is constructed and parses the JSON reply with Gson into
 * Orders. It then hides the progress bar and shows the orders in order_listview through a new
 * OrdersManagerAdapter. With no stored user the request still goes out, with member id -1. Errors
 * go to the base class's two-argument handleError with false.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.OrdersManagerAdapter;
import com.daltelix.fitness.data.Order;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.util.FitnessAPI;

public class OrderManagerHandler extends BaseIonRequest {
	public static final int TYPE_SORT_POPLUAR = 1;
	public static final int TYPE_SORT_PRICE = 0;

	private ListView mListView;

	private OrdersManagerAdapter mAdapter;

	private View mRootView;

	private Order[] mOrders;

	// 构造函数
	public OrderManagerHandler(Context c, View view) {
		super(c);
		mRootView = view;
		getOrderList();
	}

	/**
	 * Null until the first reply has been handled.
	 */
	public OrdersManagerAdapter getAdapter() {
		return mAdapter;
	}

	// 获取列表数据
	private void getOrderList() {
		User user = User.getUser(mContext);
		int mem_id = -1;
		if (user != null) {
			mem_id = user.getId();
		}

		httpGet(FitnessAPI.getListOrderUrl(mem_id));
	}

	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg, false);

	}

	@Override
	protected void handleResult(JsonObject result) {
		Gson gson = new Gson();
		String order_str = result.toString();
		// Gson fills Orders from a top-level orders field in the reply.
		Orders orders = gson.fromJson(order_str, Orders.class);
		mOrders = orders.getOrders();
		initOrdersView(mRootView);

	}

	private void initOrdersView(View view) {
		view.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);// 去掉进度条

		mListView = (ListView) view.findViewById(R.id.order_listview);
		mListView.setVisibility(View.VISIBLE);
		// Each reply builds a new adapter over the array just parsed, replacing the previous one.
		mAdapter = new OrdersManagerAdapter(mContext, mOrders);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	// 订单的各项参数
	public class Orders {
		private Order[] orders;

		public Order[] getOrders() {
			return orders;
		}
	}

}
