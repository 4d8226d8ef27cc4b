/*
 * Builds the profile list from BasicInfoTitle rows, each carrying a type, a layout id and sub-view
 * ids. getView dispatches on the type to draw a plain field, a blank separator or the avatar row.
 * Field text comes from User.getUser, picked by row position. The avatar is loaded through the
 * shared ImageLoader and drawn with rounded corners. Tapping the avatar row opens a two-option
 * sheet whose choice starts a camera capture or a gallery crop from the hosting
 * MyBaseInfoActivity. Once the activity has the file, updateHeadPhoto moves it into the cache and
 * redraws the stored avatar view.
 */
package com.daltelix.fitness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.william.photocropper.CropHelper;
import com.android.william.photocropper.CropParams;
import com.daltelix.fitness.R;
import com.daltelix.fitness.data.BasicInfoTitle;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.iosdialogtheme.IosDialog;
import com.daltelix.fitness.iosdialogtheme.SheetItem;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.ui.MyBaseInfoActivity;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.FileUtils;
import com.daltelix.fitness.util.ImageUtil;
import com.daltelix.fitness.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyBasicInfoAdapter extends CustomBaseAdapter implements
		IosDialog.OnMyItemClickListner {

	/**
	 * These values must match BasicInfoTitle.mType and stay from 0 to getViewTypeCount() - 1, as
	 * ListView requires of getItemViewType.
	 */
	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_SEPATOR = 1;

	public static final int TYPE_HEADPHOTO = 2;

	private List<BasicInfoTitle> mList_Items;

	// 上传头像所需参数
	private CropParams mCropParams;
	
	/**
	 * Assigned only while drawing the avatar row; updateHeadPhoto writes into it, so that row must
	 * have been drawn before a new photo arrives.
	 */
	private ImageView mHeadView;

	// 自带下载器
	private ImageLoader mImgLoader;

	public MyBasicInfoAdapter(Context context,
			List<BasicInfoTitle> list_Items) {
		super(context);

		this.mList_Items = list_Items;
		mCropParams = new CropParams();
		mImgLoader = ImageLoader.Instance(mContext);
	}

	private void dialogShow() {
		IosDialog iosDialog=new IosDialog(mContext,this);
		List<SheetItem> listSheetItems= new ArrayList<SheetItem>();
		// The ids 1 and 2 given here are the values onClickItem switches on: 1 for camera, 2 for
		// gallery.
		listSheetItems.add(new SheetItem("拍照", 1));
		listSheetItems.add(new SheetItem("从相册选择", 2));
		iosDialog.setSheetItems(listSheetItems);
		iosDialog.show();	
	}

	private void drawNormalItem(ViewHolder holder, View convertView,
			List<Integer> sub_ids,int position) {
		for (int subId : sub_ids) {
			TextView subview = (TextView) holder.obtainView(
					convertView, subId);
			switch (subId) {
			case R.id.item_title:
				subview.setText(mList_Items.get(position).mTitle);
				// Row heights use DeviceInfo.reqLenBaseHeight factors: 0.08 for field titles, 0.12
				// for the avatar title, 0.04 for separators and 0.1 for the avatar bitmap.
				subview.setTextColor(mContext.getResources().getColor(R.color.gray));
				subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext,
						0.08f));
				break;
			case R.id.item_info:
				normalImageUpdate(subview,R.drawable.more_goto,true);
				// The value text is chosen by the row's position, not by its sub-view id; see
				// updateItems.
				updateItems(subview,position);
				break;
			default:
				break;
			}
		}
	}

	private void drawSepatorItem(ViewHolder holder, View convertView,
			List<Integer> sub_ids,int position) {
		// A separator uses only its first sub-view id, blanked and tinted as a gap.
		TextView subview = (TextView) holder.obtainView(
				convertView, sub_ids.get(0));
		subview.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sepator));
		subview.setText("");
		subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext, 0.04f));
	}

	private void drawzHeadItem(ViewHolder holder, View convertView,
			List<Integer> sub_ids, int position) {
		User user =User.getUser(mContext);
		
		for (int subId : sub_ids) {
			switch (subId) {
			case R.id.item_title:
				TextView subview = (TextView) holder.obtainView(
						convertView, subId);
				subview.setText(mList_Items.get(position).mTitle);
				subview.setHeight(DeviceInfo.reqLenBaseHeight(mContext,
						0.12f));
				
				break;
			case R.id.item_img_headphoto:
				final int reqlen = DeviceInfo.reqLenBaseHeight(mContext,0.1f);
				
				mHeadView = (ImageView) holder.obtainView(convertView, subId);
				// getImage may hand back a cached bitmap at once, or later through the callback;
				// both paths go through setRoundCornerImage, which ignores null.
				Bitmap bitmap = mImgLoader.getImage(user.getAvatar(), new ImageLoader.onImageLoaderListener() {
						
					@Override
					public void onImageLoader(Bitmap bitmap, String url) {
						setRoundCornerImage(mHeadView, bitmap);		
					}
				},
					reqlen, reqlen);
				
				setRoundCornerImage(mHeadView, bitmap);
				
				// The whole change_headphoto_id area, not just the image, opens the photo source
				// sheet.
				View view =convertView.findViewById(R.id.change_headphoto_id);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialogShow();
					}
				});
				break;
			default:
				break;

			}

		}

	}

	@Override
	public int getCount() {
		return mList_Items != null ? mList_Items.size() : 0;
	}

	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public Object getItem(int position) {
		return mList_Items.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return mList_Items.get(position).mType;
	}
	
	private void setRoundCornerImage(ImageView subview, Bitmap bitmap){
		// A null bitmap leaves whatever the view already shows; otherwise the bitmap is replaced
		// by a copy with corner radius 25 before display.
		if (bitmap!=null) {
			bitmap=ImageUtil.getRoundCornerBitmap(bitmap, 25);
			subview.setImageBitmap(bitmap);	
		} 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		
		List<Integer> sub_ids = mList_Items.get(position).mSub_ids;
		int type = mList_Items.get(position).mType;
		switch (type) {
		case TYPE_NORMAL:
			drawNormalItem(holder, convertView, sub_ids, position);
			break;
		case TYPE_SEPATOR:
			drawSepatorItem(holder, convertView, sub_ids, position);
			break;
		case TYPE_HEADPHOTO:
			drawzHeadItem(holder, convertView, sub_ids, position);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three TYPE_ constants that getItemViewType can return.
		return 3;
	}

	@Override
	public int itemLayoutId(int position) {
		return mList_Items.get(position).mLayout_Id;
	}

	private void normalImageUpdate(TextView textview, int ResId,boolean isRight) {
		// The icon is scaled to 100 x 100, then placed to the right of the text when isRight is
		// true, otherwise to the left.
		Drawable  drawable = ImageUtil.getResizedDrawable(mContext, ResId, 100, 100);
		if (isRight) {
			textview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}else {
			textview.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}


	@Override
	public void onClickItem(int which) {
		switch (which) {
		case 1:
			// The context must be a MyBaseInfoActivity, or the cast throws ClassCastException; the
			// result comes back to that activity under CropHelper.REQUEST_CAMERA.
			Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
			((MyBaseInfoActivity)mContext).startActivityForResult(intent,
					CropHelper.REQUEST_CAMERA);
			break;
		case 2:
			// Clears any cached crop file at the shared uri before starting the gallery crop,
			// which returns under CropHelper.REQUEST_CROP.
			CropHelper.clearCachedCropFile(mCropParams.uri);
			// 启动裁剪
			Intent intent1 = CropHelper
					.buildCropFromGalleryIntent(mCropParams);
			((MyBaseInfoActivity)mContext)
					.startActivityForResult(intent1, CropHelper.REQUEST_CROP);
			break;
		default:
			break;
		}
	}
	
	public void updateHeadPhoto(String fullPath,String originUrl){
		FileUtils fu =new FileUtils(mContext);
		//把图片移动到缓存
		fu.Move(new File(fullPath), StringUtils.replaceWithTail(originUrl));
		int reqLen = DeviceInfo
				.reqLenBaseHeight(mContext,
						0.1f);
		Bitmap bm = mImgLoader
				.getBitmapfromLocal(StringUtils.replaceWithTail(originUrl),
						reqLen, reqLen);
		
		mHeadView.setImageBitmap(bm);	
	}

	private void updateItems(TextView subview,int index) {
		User user = User.getUser(mContext);
		// Positions map to fields by list order: 2 is name, 3 is gender, 4 is age, 5 is city plus
		// county. Any other position keeps the text it already has.
		switch (index) {
		case 2:
			subview.setText(user.getName());
			break;
		case 3:
			// Gender code "1" shows 男, "2" shows 女, and any other value, including null, shows
			// 未设置; equals is called on the literal, so null cannot throw.
			if ("1".equals(user.getGender())) {
				subview.setText("男");
			} else if ("2".equals(user.getGender())) {
				subview.setText("女");
			} else {
				subview.setText("未设置");
			}
			break;
		case 4:
			subview.setText(user.getAge()+"");
			break;
		case 5:
			subview.setText(user.getCity()+" "+user.getCounty());
			break;
		default:
			break;
		}		
	}
}
