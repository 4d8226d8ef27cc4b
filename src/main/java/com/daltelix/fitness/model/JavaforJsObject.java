/*
 * Exposes two methods to page scripts in a WebView through @JavascriptInterface. One closes the
 * hosting activity. The other starts payment through EasyBuy, or opens the login screen first when
 * no user is stored.
 */
package com.daltelix.fitness.model;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.daltelix.fitness.data.User;
import com.daltelix.fitness.ui.ActivityUtil;
import com.daltelix.fitness.ui.WebviewActivity;

public class JavaforJsObject {// 当js需要获取原生数据的时候，在这里操作原生的地方

	private String ua;
	private Context mContxt;

	/**
	 * The context must be a WebviewActivity, because back2AndroidNative casts it to one.
	 */
	public JavaforJsObject(Context context, String ua) {
		mContxt = context;
		this.ua = ua;
	}

	@JavascriptInterface
	public void back2AndroidNative() {
		((WebviewActivity) mContxt).finish();
	}

	@JavascriptInterface
	public void payFromAndroidNative(String number, String price, String taskId) {

		// When a user is stored, the user agent and the three strings from the script are passed
		// to EasyBuy unchanged.
		if (User.getUser(mContxt) == null) {

			Intent intent = new Intent();
			intent.putExtra("bBacktoMain", false);
			ActivityUtil.startLoginActivity(mContxt, intent);
		} else {
			// 开始支付流程
			new EasyBuy(mContxt, ua, number, price, taskId);

		}
	}
}
