/*
 * Shows a member's course records in a list split into three tabs: waiting to book, appointed and
 * done. updateDataFromRemote sends two GET requests. The records reply comes to this object's
 * handleResult, which sorts rows by status into the appointed and done lists. The not-yet-booked
 * reply comes to the inner Wait2Appointment, which fills the waiting list. Each reply calls
 * refresh(0). That rewrites the tab labels with counts, sets the list's tap behaviour, highlights
 * the chosen tab and hands that tab's list to the adapter. The two replies set separate fields, so
 * either may arrive first.
 */
package com.daltelix.fitness.model;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.adapter.RecordsAdapter;
import com.daltelix.fitness.data.CourseRecord;
import com.daltelix.fitness.data.CourseRecords;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.util.FitnessAPI;

import java.util.ArrayList;
import java.util.List;

public class RecordsHandler extends BaseIonRequest {
	private ListView mListView;
	
	private List<CourseRecord> mRecordList;
	
	private RecordsAdapter mAdapter;
	
	/**
	 * Rows for tab 0, filled only by Wait2Appointment. It stays null until that request's first
	 * reply, and while null the tab shows a count of 0.
	 */
	private List<CourseRecord> mWaitRecords;
	
	/**
	 * Status-1 rows for tab 2, rebuilt by splitDatas on each records reply.
	 */
	private List<CourseRecord> mDone;
	
	/**
	 * Status-0 rows for tab 1, rebuilt by splitDatas on each records reply.
	 */
	private  List<CourseRecord> mAppointed;
	
	private View mRootView;
	
	private TextView wait;
	private TextView mAppointedbtn;
	private TextView mDonebtn;
	
	 protected int mScreenHeight = 0;    
	 protected int mScreenWidth = 0;
	
	public RecordsHandler(Context c,View view) {
		super(c);
		mRootView = view;
		mRecordList = new ArrayList();
		// The adapter starts on the empty mRecordList with type 0. Real rows only arrive through
		// refresh once the updateDataFromRemote replies come back.
		createView(view);
	}
	

	public RecordsHandler(Context c,View view,int screenWidth, int screenHeight) {
		super(c);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mRecordList = new ArrayList();
		createView(view);
	}
	
	protected void createView(View view) {
		initTabBttons(view);
		mListView =(ListView)view.findViewById(R.id.record_list);
        mAdapter=new RecordsAdapter(mContext,mListView,mRecordList,0);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * With no stored user, the request still goes out, with member id -1.
	 */
	private void getRecordList () {
		User user = User.getUser(mContext);
		int mem_id = -1;
		if (user != null) {
			mem_id = user.getId();
		} 
	 httpGet(FitnessAPI.getRecordsUrl(mem_id));
	}
	
	private void getWating2AppointmentfromRemote () {
		User user = User.getUser(mContext);
		int mem_id = -1;
		if (user != null) {
			mem_id = user.getId();
		} 
		// A separate request object is used so this reply reaches Wait2Appointment.handleResult.
		// This class's handleResult would parse it as CourseRecords instead.
		new Wait2Appointment(mContext).httpGet(FitnessAPI.getRecordListNoBeSpeak(mem_id));
	}
	
	 /**
	  * Gson target for the not-yet-booked reply; only the notBespeakList key is read.
	  */
	 private class CourseRecordsNotBeSpeak {
			
			private CourseRecord[] notBespeakList;
			
			public CourseRecord[] getNotBespeakList () {
				return notBespeakList;
			}
		}
	
	public class Wait2Appointment extends BaseIonRequest {

		public Wait2Appointment(Context c) {
			super(c);
		}

		@Override
		protected void handleError(String errmsg) {
			handleError(errmsg, true);
		}

		@Override
		protected void handleResult(JsonObject result) {
			Gson gson=new Gson();  
			String json = result.toString();
			CourseRecordsNotBeSpeak recordWaits=gson.fromJson(json,CourseRecordsNotBeSpeak.class);
			
			// Cleared first so that a reply without the list leaves tab 0 empty with count 0,
			// instead of keeping the earlier rows.
			mWaitRecords = null;
			
			CourseRecord [] notBespeak = recordWaits.getNotBespeakList();
			if (notBespeak != null) {
				mWaitRecords = new ArrayList();			
				for (int i = 0; i < notBespeak.length; i++) {
					mWaitRecords.add(notBespeak[i]);	
				}		
			} 
			refresh(0);
		}
	}

	@Override
	protected void handleError(String errmsg) {
	
	}

	@Override
	protected void handleResult(JsonObject result) {
		// mAppointed and mDone are cleared so that a reply without records shows a count of 0 in
		// tabs 1 and 2.
		mRecordList =null;
		mAppointed = null;
		mDone = null;
		Gson gson=new Gson();  
		String  strResult = result.toString();
		CourseRecords courseRecord = gson.fromJson(strResult, CourseRecords.class);
		splitDatas(courseRecord.getRecords());
		// Switches the view back to tab 0, even if another tab was selected when the reply
		// arrived.
		refresh(0);
	}
	
	private void initTabBttons(View view) {
		 wait = (TextView) view.findViewById(R.id.wait);
		 mAppointedbtn = (TextView) view.findViewById(R.id.appointmented);	
		 mDonebtn = (TextView) view.findViewById(R.id.done);	
		 
		mDonebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(2);
			}
		});
		mAppointedbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh(1);	
			}
		});
		wait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh(0);	
			}
		});
	}
	
	/**
	 * Types 0, 1 and 2 select the waiting, appointed and done tabs. Any other value only rewrites
	 * the labels.
	 */
	public void refresh (int type) {
		// Labels are recomputed on every call, so the counts follow whatever lists the latest
		// replies left.
		updateTabs();
		handleKindlyReminder(type);
		switch (type) {
		case 0:	
			wait.setTextColor(mContext.getResources().getColor(R.color.blue));
			wait.setSelected(true);
			mAppointedbtn.setTextColor(mContext.getResources().getColor(R.color.text_color));
			mAppointedbtn.setSelected(false);
			mDonebtn.setTextColor(mContext.getResources().getColor(R.color.text_color));
			mDonebtn.setSelected(false);
			mAdapter.updateData(mWaitRecords,0);
			break;
		case 1:	
			wait.setTextColor(mContext.getResources().getColor(R.color.text_color));
			wait.setSelected(false);
			mAppointedbtn.setTextColor(mContext.getResources().getColor(R.color.blue));
			mAppointedbtn.setSelected(true);
			mDonebtn.setTextColor(mContext.getResources().getColor(R.color.text_color));
			mDonebtn.setSelected(false);
			mAdapter.updateData(mAppointed,1);
			break;
		case 2:
			wait.setTextColor(mContext.getResources().getColor(R.color.text_color));
			wait.setSelected(false);
			mAppointedbtn.setTextColor(mContext.getResources().getColor(R.color.text_color));
			mAppointedbtn.setSelected(false);
			mDonebtn.setTextColor(mContext.getResources().getColor(R.color.blue));
			mDonebtn.setSelected(true);
			mAdapter.updateData(mDone,2);
			break;
		}
	}
	
	/**
	 * Status 1 goes to done and status 0 goes to appointed. Other statuses are dropped. A null
	 * array leaves both lists as they are (handleResult has just cleared them).
	 */
	private void splitDatas (CourseRecord [] records) {
		if (records != null) {
			mDone = new ArrayList();
			mAppointed = new ArrayList();
			for (int i = 0; i < records.length; i++) {		
			
				// For statuses 1, 0, 2, 0 this gives one done row and two appointed rows, and the
				// status-2 row is dropped.
				if (records[i].getStatus() == 1) {
					mDone.add(records[i]);	
				} else if (records[i].getStatus() == 0) {
					mAppointed.add(records[i]);
				}
			}
		}
	}

	/**
	 * The two requests are sent back to back and run independently. Each reply refreshes to tab 0
	 * using the lists it owns plus the other request's current lists.
	 */
	public void updateDataFromRemote () {
		getRecordList();
		getWating2AppointmentfromRemote();
	}
	
	/**
	 * Only the appointed tab opens a dialog on item tap. Tabs 0 and 2 set the listener to null so
	 * that one left over from tab 1 stops firing.
	 */
	private void handleKindlyReminder (int type) {
		switch (type) {
		case 0:	
			mListView.setOnItemClickListener(null);
			break;
		case 1:	
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					new AlertDialog.Builder(mContext)
					.setTitle("温馨提示")
					.setMessage("温馨提示的内容")
					.setPositiveButton("确定", null).show();
					
				}
				
			});
			break;
		case 2:
			mListView.setOnItemClickListener(null);
			break;
		}
	}
	
	/**
	 * Each label is the tab text followed by the list size in parentheses, so 3 waiting rows give
	 * the waiting text plus "(3)". A null list shows "(0)".
	 */
	private void updateTabs () {
		if (mWaitRecords != null) {
			wait.setText("待预约" + "(" + mWaitRecords.size() + ")");
		} else {
			wait.setText("待预约(0)");
		}
		if (mAppointed != null) {
			mAppointedbtn.setText("已预约" + "(" + mAppointed.size() + ")");
		} else {
			mAppointedbtn.setText("已预约(0)");
		}
		if (mDone != null) {
			mDonebtn.setText("已结束" + "(" + mDone.size() + ")");
		} else {
			mDonebtn.setText("已结束(0)");
		}
	}
}
