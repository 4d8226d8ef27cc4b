/*
 * Profile editing screen that shows the avatar, the nickname with a sex symbol, and the phone
 * number. Nickname and sex changes go through the UpdateUserName and UpdateUserSex helpers, which
 * report back via onResultSuccess or onResultError with a USER_* code. The local User record
 * changes only on success, using the latest* value that was sent. For the avatar, an action sheet
 * offers camera or gallery; the cropped image is uploaded with httpPost, and handleResult stores
 * the returned photoId and moves the cropped file to a name derived from it.
 */
package com.daltelix.fitness.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.william.photocropper.CropHelper;
import com.android.william.photocropper.CropParams;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.iosdialogtheme.IosDialog;
import com.daltelix.fitness.iosdialogtheme.SheetItem;
import com.daltelix.fitness.model.BaseIonRequest;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.model.UpdateUserAge;
import com.daltelix.fitness.model.UpdateUserLocation;
import com.daltelix.fitness.model.UpdateUserName;
import com.daltelix.fitness.model.UpdateUserSex;
import com.daltelix.fitness.util.DeviceInfo;
import com.daltelix.fitness.util.FileUtils;
import com.daltelix.fitness.util.FitnessAPI;
import com.daltelix.fitness.util.ImageUtil;
import com.daltelix.fitness.util.StringUtils;
import com.widget.citys.impl.CityPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyBaseInfoActivity extends BaseActivity implements BaseIonRequest.IHttpcallBack,CityPicker.OnChangeListener,IosDialog.OnMyItemClickListner{
	
	public static final int TYPE_HEADPHOTO = 2;
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_SEPATOR = 1;
	private TextView mTvMobilePhoneNumber;
	private TextView mPwdEditor;
	private ImageView mImgBg;//top backgroud image
	private View mRootView;
	private ImageLoader mImgLoader;
	private View mNickNamePart;//nick name,sex,avator
	private ImageView mAvatar;
	private TextView mTv_NickName;
	private EditText mNickName_Editor;
	private TextView mNicknameConfirmBtn;
	private MyTextView mTvMale;
	private MyTextView mTvFeMale;
	
	private CropParams mCropParams;
	/**
	 * These codes tell the helper callbacks which update they are reporting.
	 */
	public static final int USER_NAME = 0;
	public static final int USER_SEX = 1;
	public static final int USER_AGE = 2;
	private UpdateUserName mUpdateName;
	private UpdateUserSex mUpdateSex;
	private UpdateUserAge mUpdateAge;
	/**
	 * These hold the value most recently sent, so the success callback can write that same value
	 * into the local User.
	 */
	private int latestAge;
	private int latestSex;
	private String latestName;
	/**
	 * This is filled by the city picker's onChange callback.
	 */
	private String latestLocation;
	/**
	 * Path of the cropped file, kept between the upload and its reply in handleResult.
	 */
	private String mNewAvatorLocalPath;
	private UpdateUserLocation mUpdateLocation;
	
	
	/**
	 * The background is set to one third of the screen height, and the nickname block is then
	 * pulled up by a negative top margin so it sits centred over the background. For example, with
	 * a 1920 px screen the background is 640 px. A 200 px block gets a margin of -(640+200)/2 =
	 * -420, so it spans 220 to 420 and its centre is 320.
	 */
	private void adjustAvatarPartPosition(){
		
		int screenHeight = DeviceInfo.scrrenHeight(this);
		int viewHeight = screenHeight/3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
		mImgBg.setLayoutParams(lp);
		int height = ImageUtil.getViewHeight(mNickNamePart);
		LinearLayout.LayoutParams avatarLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		avatarLP.gravity = Gravity.CENTER;
		int magrinY = (viewHeight + height )/2;
		avatarLP.setMargins(0, -magrinY, 0, 0);
		mNickNamePart.setLayoutParams(avatarLP);
	}
	/**
	 * The avatar gets its size before the block's height is measured for positioning.
	 */
	private void avatarHandler(){
		
		updateAvatarandNickName();
		adjustAvatarPartPosition();
	}
	
	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}
	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg,false);
	}
	
	@Override
	public void handleResult(JsonObject result) {
		// This is the upload reply. photoId is stored as the avatar URL first, and then the local
		// crop is moved to match it.
		String url = result.get("photoId").getAsString();
		User.updateAvatar(this, url);
		updateHeadPhoto(mNewAvatorLocalPath, url);
	}
	
	/**
	 * Sex codes are 1 for male and 2 for female, matching refreshNickName. The selection changes
	 * before the server answers, and onResultError restores it from the saved user.
	 */
	private void handlerSexSelect(){
		mTvMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTvMale.setSelected(true);
				mTvFeMale.setSelected(false);
				latestSex = 1;
				updateSex(latestSex);
			}
		});
		mTvFeMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTvMale.setSelected(false);
				mTvFeMale.setSelected(true);
				latestSex = 2;
				updateSex(latestSex);
			}
		});
	}
	private void initData() {
		mImgLoader = ImageLoader.Instance(this);
		mCropParams = new CropParams();
	}
	private void initViews(View view) {
		mImgBg = (ImageView)view.findViewById(R.id.myinfo_top_bg);
		mNickNamePart = view.findViewById(R.id.avatr_nickname);
		mAvatar = (ImageView)view.findViewById(R.id.avatar);
		mTv_NickName = (TextView)view.findViewById(R.id.sexsymbol_nickname);
		mNickName_Editor = (EditText)view.findViewById(R.id.editor_nick_name);
		mNickName_Editor.clearFocus();
		mNicknameConfirmBtn = (TextView)view.findViewById(R.id.nickname_confirm);
		mTvMale = (MyTextView)view.findViewById(R.id.male_choice);
		mTvFeMale = (MyTextView)view.findViewById(R.id.female_choice);
		mTvMobilePhoneNumber = (TextView)view.findViewById(R.id.text_mobilenum);
		mPwdEditor = (TextView)view.findViewById(R.id.reset_pwd);
		mNicknameConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateNickName();
				mNicknameConfirmBtn.setVisibility(View.GONE);
				InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// This hides the keyboard once the nickname has been sent.
				imm.hideSoftInputFromWindow(mNicknameConfirmBtn.getWindowToken(), 0);
			}
		});
		mNickName_Editor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String nickname = s.toString();
				// The confirm button is visible only while the editor holds some text.
				if (nickname == null || nickname.equals("")) {
					mNicknameConfirmBtn.setVisibility(View.GONE);
				}else{
					mNicknameConfirmBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		mAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateAvatarDialogShow();
			}
		});
		// The phone number, sex listeners, avatar, size and position, and nickname are all filled
		// from the stored User when the views are built.
		updatePhoneNumber();
		handlerSexSelect();
		avatarHandler();
		User user = User.getUser(this);
		refreshNickName(user);
	}
	
	@Override
	public void onChange(String result) {
		latestLocation = result;
	}
	@Override
	public void onClickItem(int which) {
		// The values 1 and 2 are the SheetItem ids from updateAvatarDialogShow. Both paths use
		// mCropParams.uri, and the gallery path clears any old crop file there first.
		switch (which) {
		case 1:
			Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
			startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
			break;
		case 2:
			CropHelper.clearCachedCropFile(mCropParams.uri);
			Intent photoPickIntent = CropHelper.buildCropFromGalleryIntent(mCropParams);
			startActivityForResult(photoPickIntent, CropHelper.REQUEST_CROP);
			break;
		default:
			break;
		}		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mRootView == null) {
			mRootView = LayoutInflater.from(this).inflate(R.layout.activity_my_basic_info, null);
			initData();
			initViews(mRootView);
		}
		// A view can have only one parent, so a reused root is detached before it is set as
		// content.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
			parent.removeView(mRootView);
		setContentView(mRootView);
	}
	@Override
	public void onCropCancel() {
		Toast.makeText(this, "Crop canceled!", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onCropFailed(String message) {
		Toast.makeText(this, "Crop failed:" + message, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onPhotoCropped(Uri uri) {
		// The local avatar path is recorded before the upload. The upload URL is built from the
		// stored user's id, and the reply arrives in handleResult.
		User.updateLocalAvatar(this, uri.getPath());
		mNewAvatorLocalPath = uri.getPath();
		String uploadUrl = FitnessAPI.getUploadPicUrl(User.getUser(this)
				.getId());
		if (uri != null && uri.getPath() != null) {
			httpPost(uploadUrl, uri.getPath());
		}
	}

	@Override
	public void onResultError(int type) {
		// Only a refused sex change restores the screen. Age and name failures leave it as it is.
		switch (type) {
		case USER_AGE:
			
			break;
		case USER_NAME:
			
			break;
		case USER_SEX:
			// The refused choice gives way to the saved sex again.
			refreshNickName(User.getUser(this));
			break;

		default:
			break;
		}
	}
	@Override
	public void onResultSuccess(int type) {
		switch (type) {
		// Each success writes the matching latest* value locally and then refreshes the display
		// where it shows.
		case USER_AGE:
			User.updateAge(this, latestAge);
			Toast.makeText(this, "年龄已更新", 1500).show();
			break;
		case USER_NAME:
			User.updateName(this, latestName);
			refreshNickName(User.getUser(this));
			Toast.makeText(this, "姓名已更新", 1500).show();
			break;
		case USER_SEX:
			User.updateSex(this, latestSex);
			refreshNickName(User.getUser(this));
			Toast.makeText(this, "性别已更新", 1500).show();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (mTitleBar != null) {
			mTitleBar.setTitle("编辑个人信息");
			mTitleBar.setBackAction(TitleBar.BACK_FINISH);
			mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
		}
	}
	private void refreshNickName(User user) {
		mTv_NickName.setText(user.getName());
		// A gender other than "1" or "2" leaves the symbol and the selection as they were.
		if (user.getGender().equals("1")) {
			mTv_NickName.setCompoundDrawablesWithIntrinsicBounds(getResources().
					getDrawable(R.drawable.boy_symbol_selected), null, null, null);
			mTvMale.setSelected(true);
			mTvFeMale.setSelected(false);
		}else if(user.getGender().equals("2")){
			mTv_NickName.setCompoundDrawablesWithIntrinsicBounds(getResources().
					getDrawable(R.drawable.girl_symbol_selected), null, null, null);
			mTvMale.setSelected(false);
			mTvFeMale.setSelected(true);
		}
	}
	//更新头像和昵称
	private void updateAvatarandNickName() {
		// The avatar is a square whose side is reqLenBaseHeight at 0.15. The bitmap returned by
		// getImage is used at once, and the listener sets the image again when the loader delivers
		// a bitmap.
		final int reqHeight = DeviceInfo.reqLenBaseHeight(this, 0.15f);
		final User user = User.getUser(this);
		Bitmap bitmap = mImgLoader.getImage(user.getAvatar(), new ImageLoader.onImageLoaderListener() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				Bitmap RoundBm = ImageUtil.getRoundImage(MyBaseInfoActivity.this,bitmap,reqHeight);
				if (bitmap != null)
					mAvatar.setImageBitmap(RoundBm);	
			}
		});
		Bitmap RoundBm = ImageUtil.getRoundImage(this,bitmap,reqHeight);
		if (RoundBm != null && !RoundBm.isRecycled()) {
			mAvatar.setImageBitmap(RoundBm);
		}else{
			// When no usable bitmap is available, the rounded default avatar is shown instead.
			RoundBm = ImageUtil.getRoundImage(this,R.drawable.default_avatar,reqHeight);
			mAvatar.setImageBitmap(RoundBm);
		}		
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(reqHeight,reqHeight);
		mAvatar.setLayoutParams(vp);
		refreshNickName(user);
	}
	private void updateAvatarDialogShow(){		
		IosDialog iosDialog = new IosDialog(this, this);
		List<SheetItem> listSheetItems = new ArrayList<SheetItem>();
		listSheetItems.add(new SheetItem("拍照",1));
		listSheetItems.add(new SheetItem("从相册选择",2));
		iosDialog.setSheetItems(listSheetItems);
		iosDialog.show();
	}
	public void updateHeadPhoto(String fullPath,String originUrl){
		FileUtils fu = new FileUtils(this);
		// The cropped file is renamed to the path that replaceWithTail derives from the URL, and
		// the bitmap is then loaded from that path. The avatar is rounded at reqLenBaseHeight
		// 0.08.
		fu.Move(new File(fullPath), StringUtils.replaceWithTail(originUrl));
		Bitmap bm = mImgLoader.getBitmapfromLocal(StringUtils.replaceWithTail(originUrl));
		Bitmap RoundBm =ImageUtil.getRoundImage(this,
				bm,
				DeviceInfo.reqLenBaseHeight(this, 0.08f));
		mAvatar.setImageBitmap(RoundBm);
	}
	private void updateNickName() {
		latestName = mNickName_Editor.getEditableText().toString();
		// The helper is created on first use and reused afterwards. Its outcome arrives as
		// USER_NAME in the result callbacks.
		if (mUpdateName == null)
			mUpdateName = new UpdateUserName(this, this);
		mUpdateName.updateRemoteName(latestName);
	}
	private void updatePhoneNumber() {
		mTvMobilePhoneNumber.setText(User.getUser(this).getPhone());
	}
	private void updateSex(int sex) {
		if (mUpdateSex == null)
			mUpdateSex = new UpdateUserSex(this, this);
		mUpdateSex.updateRemoteSex(sex);
	}
}
