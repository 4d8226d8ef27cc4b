/*
 * Drives the list on the personal page: each ItemofMy entry supplies its row type, layout,
 * sub-view ids, title and icon, and getView draws normal rows or separator rows from them. When a
 * user is logged in, the constructor creates an InitCollections loader with this adapter as its
 * listener. onCollectionsGot then caches the result, writes the count into the row's count view
 * and stores it on the User. onItemClick requires a logged-in user except for position 6, and then
 * startActivity maps fixed positions to screens. setFragment supplies the fragment that the
 * settings row at position 6 needs.
 */
package com.daltelix.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelix.fitness.R;
import com.daltelix.fitness.data.ItemofMy;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.fragement.FragmentMy;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.model.InitCollections;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.ImageUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyListAdapter extends CustomBaseAdapter 
		implements InitCollections.onCollectionLoaded, AdapterView.OnItemClickListener {

	/*
	 * 条目数据
	 */
	private List<ItemofMy> mList;
	/**
	 * Count TextView from the most recently drawn collections row, which onCollectionsGot writes
	 * into, so that row has to be bound before the callback arrives.
	 */
	private TextView mCollectionsView;
	/**
	 * Loader created only for a logged-in user; updateCpllections asks it to refresh.
	 */
	private InitCollections mCollentions;
	/**
	 * Last result delivered by the loader, null until a callback brings data.
	 */
	private InitCollections.Collentions mCollections;
	/*
	 * 头像加载
	 */
	private ImageLoader mImgLoader;

	public static final int TYPE_NORMAL = 0;// 普通条目
	public static final int TYPE_SEPATOR = 1;// 分割线条目
	public static final int TYPE_FAVORITE = 2;// 收藏条目
	/**
	 * Position of the user info row, which startActivity gives no action.
	 */
	public static final int USER_INFO = 0;
	private FragmentMy mFm;// 添加fragement作为软件退出跳转入口

	public MyListAdapter(Context context, View view, List<ItemofMy> list) {
		super(context);
		mList = list;
		mImgLoader = ImageLoader.Instance(mContext);
		// Without a logged-in user no loader exists, so the count falls back to the stored value
		// or 0.
		if (User.getUser(mContext) != null) {
			mCollentions = new InitCollections(context, this);
		}
	}

	/**
	 * 我的收藏条目
	 * 
	 * @param holder
	 * @param convertView
	 * @param sub_ids
	 * @param position
	 */
	private void drawFavlItem(ViewHolder holder, View convertView,
			List<Integer> sub_ids, int position) {
		for (int subId : sub_ids) {
			TextView subview = (TextView) holder.obtainView(convertView, subId);
			switch (subId) {
			case R.id.item_title: // 我的收藏标志
				// Row height is 8% of a base height from DeviceInfo, while normal rows use 6% and
				// separators 2%.
				subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext, 0.08f));
				subview.setText(mList.get(position).mTitle);
				/*
				 * 设置左侧图标
				 */
				normalImageUpdate(subview, mList.get(position).m_drawable_Id,
						false);
				break;
			case R.id.item_msg: // 收藏数量
				mCollectionsView = (TextView) holder.obtainView(convertView,
						subId);
				User user = User.getUser(mContext);
				// Count source in order: loaded collections, then the count stored on the User,
				// then 0. E.g. before the loader answers, a user with 3 stored collections shows
				// 3.
				if (mCollections != null) {
					mCollectionsView.setText("" + mCollections.getCollections().length );
				}else if (user != null) {
					mCollectionsView.setText("" + user.getCollections());
				}else {
					mCollectionsView.setText("" + 0);
				}
				subview.setTextColor(mContext.getResources().getColor(
						R.color.white));
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * 我的条目
	 * @param holder
	 * @param convertView
	 * @param sub_ids
	 * @param position
	 */
	@SuppressLint("NewApi")
	private void drawNormalItem(ViewHolder holder, View convertView,
			List<Integer> sub_ids, int position) {

		TextView subview;
		for (int subId : sub_ids) {
			subview = (TextView) holder.obtainView(convertView, subId);
			switch (subId) {
			case R.id.item_title:
				subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext, 0.06f));
				subview.setText(mList.get(position).mTitle);
				/*
				 * 设置左侧小图标
				 */
				Drawable drawable = mContext.getResources().getDrawable(mList.get(position).m_drawable_Id);
				subview.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
						null, null);
				break;
			case R.id.item_info: // 我的收藏有收藏数量属性 特殊处理
				// Only position 4, the collections row that startActivity also handles, shows the
				// badge. Other rows clear text and background because a recycled view may still
				// carry the badge.
				switch (position) {
				case 4:
					mCollectionsView = (TextView) holder
							.obtainView(convertView, subId);
					User user = User.getUser(mContext);
					if (mCollections != null) {
						mCollectionsView.setText("" + mCollections.getCollections().length );
					}else if (user != null) {
						mCollectionsView.setText("" + user.getCollections());
					}else {
						mCollectionsView.setText("" + 0);
					}
					subview.setTextColor(mContext.getResources().getColor(
							R.color.white));
					subview.setBackgroundResource(R.drawable.my_alert_msg);
					break;
				default: // 剩余部分隐藏起来
					subview.setText("");
					subview.setBackground(null);
					break;
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 分割条目
	 * @param holder
	 * @param convertView
	 * @param sub_ids
	 * @param position
	 */
	private void drawSepatorItem(ViewHolder holder, View convertView,
			List<Integer> sub_ids, int position) {
		TextView subview;
		// Separator rows use only their first sub-view id, drawn as a blank coloured band.
		subview = (TextView) holder.obtainView(convertView, sub_ids.get(0));
		subview.setBackgroundColor(mContext.getResources().getColor(
				R.color.bg_sepator));
		subview.setText("");
		subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext, 0.02f));
		// Drops any click listener a recycled view may still hold.
		convertView.setOnClickListener(null);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The row type comes straight from the entry and tells the list which recycled views can
		// be reused for this row.
		return mList.get(position).mType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {

		List<Integer> sub_ids = mList.get(position).mSub_ids;
		int type = mList.get(position).mType;
		switch (type) {
		case TYPE_NORMAL:
			drawNormalItem(holder, convertView, sub_ids, position);
			break;
		case TYPE_SEPATOR:
			drawSepatorItem(holder, convertView, sub_ids, position);
			break;
		case TYPE_FAVORITE:
			
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int itemLayoutId(int position) {
		return mList.get(position).mLayout_Id;
	}

	/**
	 * 按固定尺寸设置左侧或右侧图标
	 * 
	 * @param subview
	 * @param ResId
	 * @param right 布尔变量控制左右 false左侧 true右侧
	 */
	private void normalImageUpdate(TextView subview, int ResId, boolean right) {
		// Icons are scaled to 100 × 100 before being attached, so every icon drawn this way has
		// the same size.
		Drawable drawable = ImageUtil.getResizedDrawable(mContext, ResId, 100,
				100);
		if (right) {
			subview.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
		} else {
			subview.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
		}
	}

	@Override
	public void onCollectionsGot(InitCollections.Collentions collections) {
		// A null result is ignored, leaving the shown and stored count as they were.
		if (collections != null) {
			int nCollections = collections.getCollections().length;
			mCollectionsView.setText("" + nCollections);
			mCollections = collections;
			// Storing the count lets rows drawn before a loaded result, and the zero check in
			// startActivity, use it.
			User.updateCollections(mContext, collections.getCollections().length);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User user = User.getUser(mContext);
		// Logged-out users may only open position 6, the settings row; other taps show a toast and
		// stop.
		if(user == null && position != 6)
		{
			Toast.makeText(mContext, "请先登录!", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(position);
	}
	
	/**
	 * 设置用于跳转设置页的fragment
	 * @param fm
	 */
	public void setFragment(FragmentMy fm)
	{
		mFm = fm;
	}
	

	private void startMyCollectionsActivity() {
		Intent intent = new Intent();
		// Passes the loaded array under the "collections" extra; the only call comes from
		// startActivity, after it has checked that mCollections is set.
		intent.putExtra("collections", mCollections.getCollections());
		ActivityUtil.startMyCollectionsActivity(mContext, intent);
	}

	@SuppressLint("ShowToast")
	private void startActivity(int position) {
		Intent intent;
		switch (position) {
		case USER_INFO:
			break;

		case 1:
			ActivityUtil.startOrderActivity(mContext);
			break;
		case 3:
			intent = new Intent();
			String url = "www.baidu.com";
			intent.putExtra("url", url);
			ActivityUtil.startWebviewActivity(mContext, intent);
			break;
		case 4:
			final User user = User.getUser(mContext);
			// user is non-null here, because onItemClick returns early for a logged-out user at
			// any position other than 6. A zero count shows a notice; otherwise the screen opens
			// only once the loader has delivered data, and a network notice is shown if it has
			// not.
			if (user.getCollections() == 0) {
				Toast.makeText(mContext, "您还没有收藏任何信息...", 1500)
						.show();
				
			} else if (mCollections != null) {
				startMyCollectionsActivity();
			}else {
				Toast.makeText(mContext, "似乎网络有问题哦...", 1500)
				.show();
			}
			break;
		case 6:
			intent = new Intent();
			// 设置
			ActivityUtil.startSettingActivity(mFm, mContext,intent);
			break;

		default:
			break;
		}
	}
	public void updateCpllections()
	{
		// Does nothing when the adapter was built without a logged-in user; a refreshed result
		// arrives in onCollectionsGot.
		if (mCollentions != null) {
			mCollentions.updateCollections();	
		}
	}


}
