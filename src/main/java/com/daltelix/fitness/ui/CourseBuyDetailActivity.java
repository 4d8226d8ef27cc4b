/*
 * Shows one course's photo, description and price for a coach, and passes its purchase details on
 * to the order screen. onCreate binds the views first, then reads the CoachDetailInfo and the
 * selected CourseType from the Intent. It builds the seven-entry string list mCourseInfo from
 * them, loads the course photo, fills the text fields, and finally binds the list to
 * InfoForCourseIntroduceAdapter. The buy button passes that same list in a Bundle under
 * "productionInfo" to ActivityUtil.startOrderDetailActivity, so the order of its entries is what
 * the next screen receives.
 */
package com.daltelix.fitness.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.InfoForCourseIntroduceAdapter;
import com.daltelix.fitness.data.CoachDetailInfo;
import com.daltelix.fitness.data.CourseType;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * 教练课程简介情况
 *
 */
public class CourseBuyDetailActivity extends BaseActivity {
	private ImageView mImgView;
	private ListView mListView;
	private EditText mContent_introduce;
	private TextView mTextCoursePrice;
	private Button mBtnBuy;
	
	private CourseType mSelectedCourse;

	private CoachDetailInfo mCoachDetail;
	private InfoForCourseIntroduceAdapter mAdaper;
	/**
	 * A list read by position: course id, price, course name, an empty entry, coach name, gym name
	 * and coach mobile. Both the adapter and the order screen receive the entries in this order.
	 */
	private List<String> mCourseInfo;

	private int mCourseId=0;
	private float mCouresePrice=0f;
	
	
	private void adapteData(){
		mAdaper=new InfoForCourseIntroduceAdapter(this, mCourseInfo);
		mListView.setAdapter(mAdaper);
		mAdaper.notifyDataSetChanged();
	}
	 
	
	private void getCoachDetailInfo(Intent data){
		
		// Both extras must be present, and the course must be read before initIntroInfo, which
		// reads mSelectedCourse.
		mCoachDetail=data.getParcelableExtra("coachDetail");
		mSelectedCourse=data.getParcelableExtra("selectedCourse");
		initIntroInfo(mCoachDetail);
	}
	
	private void initIntroInfo(CoachDetailInfo cdi){
		// Each call builds a new list and replaces any earlier one.
		mCourseInfo=new ArrayList<String>();
		mCourseInfo.add(String.valueOf(mSelectedCourse.getId()));
		mCourseInfo.add(String.valueOf(mSelectedCourse.getPrice()));
		mCourseInfo.add(mSelectedCourse.getCourseName());
		mCourseInfo.add("");
		mCourseInfo.add(cdi.getName());
		mCourseInfo.add(cdi.getGymName());
		mCourseInfo.add(cdi.getMobPhone());
	}
	
	private void initTitle(String text){
		mTitleBar=getTitleBar();
		if(mTitleBar!=null){
			mTitleBar.setTitle(text);
			mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);
		}
	}
	
	private void initValue() {
		ImageLoader imgLoader=ImageLoader.Instance(this);
		String url=mSelectedCourse.getTypePhoto();
		int reqWidth=DeviceInfo.scrrenWidth(this);
		int reqHeight=DeviceInfo.reqLenBaseWidth(CourseBuyDetailActivity.this, 0.45f);
		// The image view is sized before loading, so the loader can be asked for a bitmap of
		// exactly that width and height.
		mImgView.setLayoutParams(new LinearLayout.LayoutParams(reqWidth, reqHeight));
		
		// getImage may return a bitmap at once, which the check below shows, or deliver it later
		// through the listener. Both paths skip null or recycled bitmaps.
		Bitmap bm=imgLoader.getImage(url, new ImageLoader.onImageLoaderListener() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				if(bitmap!=null && !bitmap.isRecycled())
					mImgView.setImageBitmap(bitmap);
			}
		}, reqWidth, reqHeight);
		
		if(bm!=null && !bm.isRecycled())
			mImgView.setImageBitmap(bm);
		
		mContent_introduce.setText(mSelectedCourse.getDescription());
		// The price is appended after the currency sign as it is, with no formatting.
		mTextCoursePrice.setText("￥"+mSelectedCourse.getPrice());
	}

	private void initViews() {
		mImgView=(ImageView) findViewById(R.id.course_introduce_background);
		mListView=(ListView) findViewById(R.id.lv_course_introduce);
		
		mContent_introduce=(EditText) findViewById(R.id.tv_content_introduce);
		mTextCoursePrice=(TextView) findViewById(R.id.tv_course_price);
		mBtnBuy=(Button) findViewById(R.id.btn_immediately_buy);
		
		mBtnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// The cast holds because initIntroInfo always creates an ArrayList.
				bundle.putStringArrayList("productionInfo", (ArrayList<String>) mCourseInfo);
				
				ActivityUtil.startOrderDetailActivity(CourseBuyDetailActivity.this, bundle);
			}
		});
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_introduce);

		// initViews must run first, because initValue and adapteData write into the views it looks
		// up.
		initViews();
		getCoachDetailInfo(getIntent());
		initIntroInfo(mCoachDetail);
		initValue();
		adapteData();
	}

	@Override
	public void onResume() {
		super.onResume();
		initTitle("购买详情");
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
