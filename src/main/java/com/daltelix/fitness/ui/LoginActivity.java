/*
 * Runs a two-step phone login. The code button checks the number and requests a verification code,
 * and the login button sends the number and the code. mStatus records which request is pending, so
 * the result and error callbacks branch on it. updateUI applies a status to the buttons. In
 * STATUS_VCODE it posts a message through MyHandler every second, which redraws a countdown until
 * 60 seconds after mVCodeTime. After a successful login the reply is saved as the user, the main
 * activity may start, and the activity finishes.
 */
package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltelix.fitness.R;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.util.FitnessAPI;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity {
	/**
	 * INTERVAL is the delay in milliseconds between countdown ticks. TIMEOUT_IN_SECOND is how long
	 * the code button stays disabled after a code reply.
	 */
	private static final long INTERVAL = 1000;
	private static final long TIMEOUT_IN_SECOND = 60;
	private static final int MSG_UPDATE = 0;
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_VCODE = 1;
	private static final int STATUS_LOGIN = 2;
	/**
	 * The two focus statuses only switch the login button on or off and are never stored in
	 * mStatus.
	 */
	private static final int STATUS_VCODE_FOCUSED = 3;
	private static final int STATUS_VCODE_UNFOCUSED = 4;
	
	private int mStatus;
	/**
	 * This holds the wall-clock time in milliseconds when the last code reply arrived, and the
	 * countdown is measured from it. It is 0 before any reply and after a login is sent, which
	 * makes the countdown negative.
	 */
	private long mVCodeTime;
	
	private TextView mBtnGetVCode;
	private Button mBtnLogin;
	private EditText mEditText_phoneNum;
	private EditText mEditText_vcode;
	private ImageView mDelBtn;

	private Handler mHandler = new MyHandler(this);
	/*
	 * whether the main activity is started after a successful login
	 */
	private boolean bBacktoMain = true;
	
	/**
	 * It holds the activity only through a weak reference, so a queued delayed tick does not keep
	 * a finished activity reachable.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<LoginActivity> mActivity; 

		public MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = mActivity.get();

            if (activity != null) {
                // Each tick applies the status current at delivery, not the one current at
                // posting. If a login started in between, the tick renders STATUS_LOGIN and posts
                // nothing more, which ends the chain.
                activity.updateUI(activity.mStatus);
            }
        }
    }

	/**
	 * Only the length is checked, so any text of 11 or more characters passes. Shorter input shows
	 * a toast and returns null, and callers treat null as "stop".
	 */
	private String checkPhonenumerCorrectorNot(){
		String phoneNum = mEditText_phoneNum.getEditableText().toString();
		if (phoneNum.length()<11) {
			Toast.makeText(LoginActivity.this, "请填写正确的手机号码!",
					Toast.LENGTH_LONG).show();					
			phoneNum = null;
		}
		return phoneNum;
	}
	
	/**
	 * An empty code shows a toast and returns null.
	 */
	private String checkVcode(){
		String voode = mEditText_vcode.getText().toString();
		if (voode.equals("")) {
			Toast.makeText(LoginActivity.this, "请先填写验证码！", Toast.LENGTH_LONG)
					.show();
			voode = null;
		}
		return voode;
	}
	
	/**
	 * This acts like backspace and removes the one character before the cursor. Nothing happens
	 * when the cursor sits at position 0.
	 */
	private void  deleteText(EditText editText){
		String content = editText.getText().toString();
		if (content!=null && ""!=content && editText.getSelectionStart() > 0){
			editText.getText().delete(editText.getSelectionStart()-1, editText.getSelectionStart());
		}
	}
	
	@Override
	protected void handleError(String errmsg) {
		handleError(errmsg,false);
		// A failed login falls back to the code state. Because mVCodeTime was set to 0, the
		// countdown is negative and the code button comes back enabled at once.
		if (mStatus == STATUS_LOGIN) {
			updateUI(STATUS_VCODE);
		}
	}
	
	@Override
	protected void handleResult(JsonObject result) {
        // mStatus names the request whose reply this is: a code request (IDLE or VCODE) or a
        // login.
        switch (mStatus) {
            case STATUS_IDLE:
            case STATUS_VCODE:
                // This starts the 60-second window. For example, a tick 25 s later shows 60 - 25 =
                // 35.
                mVCodeTime = System.currentTimeMillis();
                JsonElement vcode = result.get("resmsg");
                // If the reply carries the code in "resmsg", it is prefilled and login is enabled.
                // The final updateUI(STATUS_VCODE) starts the countdown ticks.
                if (vcode != null) {
                	mEditText_vcode.setText(vcode.getAsString());
                	updateUI(STATUS_VCODE_FOCUSED);
                }
                updateUI(STATUS_VCODE);
                break;

            case STATUS_LOGIN:
            	// The reply is stored before the user is read back and before the main activity
            	// starts.
            	User.saveUser(this, result);
            	User user = User.getUser(this);
            	user.getName();
            	
            	if(bBacktoMain) {
            		ActivityUtil.startMainActivity(LoginActivity.this);
            	}
            	finish();
            	break;

            default:
                break;
        }
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra defaults to true, so callers that pass nothing return to the main activity
		// after login.
		bBacktoMain = getIntent().getBooleanExtra("bBacktoMain", true);
		setContentView(R.layout.activity_login);

        mTitleBar.setTitle(R.string.title_center_login);
        mTitleBar.initBackAction();
        mTitleBar.setBackAction(TitleBar.BACK_FINISH);
        mTitleBar.showBackButton(R.drawable.title_back_arrow, R.string.back);

	    mBtnGetVCode= (TextView )findViewById(R.id.btn_vcode);
	    mBtnLogin = (Button)findViewById(R.id.login);
	    mEditText_phoneNum = (EditText)findViewById(R.id.phone_number);
		mEditText_vcode = (EditText)findViewById(R.id.edit_vcode);
		mDelBtn = (ImageView)findViewById(R.id.btn_delete);
		mDelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteText(mEditText_phoneNum);
			}
		});
		TextView loginWithpwd = (TextView)findViewById(R.id.login_with_pwd);
		
		loginWithpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(LoginActivity.this, "敬请期待...",
						1500).show();
			}
			
		});
		if (mEditText_vcode != null) {
			// The login button is enabled only while the code field has focus.
			mEditText_vcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						updateUI(STATUS_VCODE_FOCUSED);
					else
						updateUI(STATUS_VCODE_UNFOCUSED);
				}
			});
		}
		if (mBtnGetVCode != null) {
			mBtnGetVCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNum = checkPhonenumerCorrectorNot();
					if (phoneNum == null) 
						return;
					httpGet(FitnessAPI.getVCodeUrl(phoneNum));
					// Until the reply arrives, mVCodeTime still holds the previous reply time (0
					// at first). With no reply yet, this call usually renders the button enabled,
					// and the real countdown starts in handleResult.
					updateUI(STATUS_VCODE);
				}
			});
		}
		if (mBtnLogin != null) {
			mBtnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phoneNum = checkPhonenumerCorrectorNot();
					String vcode = checkVcode();
					if (vcode == null || phoneNum == null)
						return;
					httpGet(FitnessAPI.getLoginUrl(phoneNum, vcode));
					// Clearing the time makes any later STATUS_VCODE render show the re-enabled
					// button immediately.
					mVCodeTime = 0;
					updateUI(STATUS_LOGIN);
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The caller receives result code 1 whenever this activity pauses.
		setResult(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-rendering a saved STATUS_VCODE also restarts the tick chain.
		updateUI(mStatus);
	}

	private void updateUI(int newStatus) {
		// The focus statuses only switch the login button; every other call overwrites mStatus,
		// and the handler's next tick reads that new value.
		if (newStatus != STATUS_VCODE_FOCUSED && newStatus != STATUS_VCODE_UNFOCUSED)
			mStatus = newStatus;
		switch (newStatus) {
            case STATUS_IDLE:
                mBtnGetVCode.setEnabled(true);
                mBtnGetVCode.setText(R.string.get_vcode);
                break;
            case STATUS_LOGIN:
                mBtnGetVCode.setEnabled(false);
                mBtnGetVCode.setText(R.string.try_again);
                break;

            case STATUS_VCODE:
                long countDown = TIMEOUT_IN_SECOND - (System.currentTimeMillis() - mVCodeTime) / 1000;
                if (countDown > 0) {
                	String text = getString(R.string.try_again_count_down, countDown);
                	mBtnGetVCode.setEnabled(false);
                    mBtnGetVCode.setText(text);
                    mBtnGetVCode.setBackgroundColor(getResources().getColor(R.color.more_dark_gray));
                    // Each countdown render posts the next tick. The chain ends when countDown
                    // reaches 0 or below, or when mStatus changes.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL);
                } else {
                	mBtnGetVCode.setBackgroundResource(R.drawable.rounded_button_dark);
                    mBtnGetVCode.setEnabled(true);
                    mBtnGetVCode.setText(R.string.try_again);
                }
                break;
            case STATUS_VCODE_FOCUSED:
            	mBtnLogin.setEnabled(true);
            	mBtnLogin.setBackgroundResource(R.drawable.rounded_button_dark);
            	break;
            case STATUS_VCODE_UNFOCUSED:
            	mBtnLogin.setEnabled(false);
            	mBtnLogin.setBackgroundResource(R.drawable.rounded_button_tint);
            	break;
            default:
                break;
		}
	}
}
