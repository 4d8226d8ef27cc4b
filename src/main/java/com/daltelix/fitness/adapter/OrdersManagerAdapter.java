/*
 * Shows an array of orders in item_order rows with id, status, coach and course type, unit price,
 * lesson count, time and amount paid. Status 0 is unpaid, 1 is paid and any other value is
 * cancelled. Only unpaid rows get a click handler on the pay area, which packs the row's task id,
 * paid price, coach name and order id into a Bundle and opens the order detail screen. The fields
 * mUnpaid, mPrice, mName and coachId are overwritten on each getView call, so the handler works
 * from local copies of the row's values.
 */
package com.daltelix.fitness.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.Order;
import com.daltelix.fitness.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class OrdersManagerAdapter extends BaseAdapter {

	private Order[] mOrders;
	private Context mContext;
	private boolean mUnpaid = false;
	private float mPrice; // 当前条目的价格、教练名字和教练id
	private String mName;
	private int coachId;
	public OrdersManagerAdapter(Context context, Order[] orders)
	{
		mContext = context;
		mOrders = orders;
		// A null array becomes an empty one, so getCount returns 0 and no row lookups happen.
		if (mOrders == null) {
			mOrders = new Order[0];
		}
	}
	@Override
	public int getCount() {
		return mOrders!=null?mOrders .length:0;
	}

	@Override
	public Object getItem(int position) {
		return mOrders[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_order, null);
		}
		TextView orderid = (TextView)convertView.findViewById(R.id.order_id);
		TextView status = (TextView)convertView.findViewById(R.id.status);
		LinearLayout ll_no_pay = (LinearLayout)convertView.findViewById(R.id.ll_no_pay);
		orderid.setText("单号 :" +mOrders[position].getOrderId());
		// Reset for each row because the field still holds the previous row's value.
		mUnpaid = false;
		if(mOrders[position].getStatus() == 0) //未支付
		{
			status.setText("未支付");
			mUnpaid = true; 
		}else if (1 == mOrders[position].getStatus()) {
			status.setText("支付成功");
		}else {
			status.setText("取消订单");
		}
		TextView coach_name_and_course_type = (TextView)convertView.findViewById(R.id.coach_name_and_course_type);
		TextView gym_name = (TextView)convertView.findViewById(R.id.gym_name);
		coach_name_and_course_type.setText(mOrders[position].getCoachName() + '('+mOrders[position].getType()+')');
		mPrice = mOrders[position].getpprice();
		mName = mOrders[position].getCoachName();
		coachId = mOrders[position].getCoachId();
		// Copies taken now so a later click uses this row's price and name, not those of whichever
		// row getView bound last.
		final float rowPrice = mPrice;
		final String rowName = mName;
		
		TextView price = (TextView)convertView.findViewById(R.id.price);
		// Shows the unit price next to the lesson count, while the paid total from getpprice goes
		// in its own view below.
		price.setText("￥"+mOrders[position].getoPrice());
		TextView counting = (TextView)convertView.findViewById(R.id.counting);
		counting.setText("x"+mOrders[position].getNumber());
		TextView time = (TextView)convertView.findViewById(R.id.time);
		TextView counting_show = (TextView)convertView.findViewById(R.id.counting_show);
		TextView pprice = (TextView)convertView.findViewById(R.id.pprice);
		time.setText(mOrders[position].getTime());
		counting_show.setText("共"+mOrders[position].getNumber()+"节课");
		pprice.setText("实付：￥"+mOrders[position].getpprice());
		if(mUnpaid)
		{
			// 支付
			ll_no_pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					List<String> proInfo = new ArrayList<String>();
					// The list is positional: the detail screen receives task id, paid price,
					// coach name and order id at indices 0 to 3.
					proInfo.add(mOrders[position].getTaskId()+"");                // 0
					proInfo.add(rowPrice+"");                          // 1实付价格
					proInfo.add(rowName);                              // 2教练名字
					proInfo.add(mOrders[position].getOrderId());             // 3 id
					bundle.putStringArrayList("productionInfo", (ArrayList<String>) proInfo);
					ActivityUtil.startOrderDetailActivity(mContext, bundle);
				}
			});
		} else {
			// A recycled row drops any handler left over from an unpaid row.
			ll_no_pay.setOnClickListener(null);
		}
		return convertView;
	}

}
