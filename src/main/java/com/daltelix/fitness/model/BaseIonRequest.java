package com.daltelix.fitness.model;

import android.content.Context;
import android.widget.Toast;

import com.daltelix.fitness.util.FitnessAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Sends a request with Ion and hands on the JSON reply: rescode 00000 goes to handleResult, any
 * other code to handleError with resmsg, and a failed request to handleError with the exception's
 * class name.
 */
public class BaseIonRequest implements FutureCallback<JsonObject> {

	protected Context mContext;

	/**
	 * Reports the outcome of a request by a type code the listener chooses.
	 */
	public interface IHttpcallBack {
		void onResultSuccess(int type);

		void onResultError(int type);
	}

	public BaseIonRequest(Context c) {
		mContext = c;
	}

	public void httpGet(String url) {
		Ion.with(mContext).load(url).asJsonObject().setCallback(this);
	}

	/**
	 * Posts body as the request's whole content.
	 */
	public void httpPost(String url, String body) {
		Ion.with(mContext).load(url).setStringBody(body).asJsonObject().setCallback(this);
	}

	@Override
	public void onCompleted(Exception e, JsonObject result) {
		if (e != null) {
			handleError(e.getClass().getName());
			return;
		}
		JsonElement code = result.get(FitnessAPI.RESULT_CODE);
		if (code != null && FitnessAPI.RESULT_CODE_OK.equals(code.getAsString())) {
			handleResult(result);
		} else {
			JsonElement msg = result.get(FitnessAPI.RESULT_MESSAGE);
			handleError(msg == null ? null : msg.getAsString());
		}
	}

	protected void handleResult(JsonObject result) {
	}

	protected void handleError(String errmsg) {
		handleError(errmsg, false);
	}

	/**
	 * Shows the message in a toast, a long one when longToast is true.
	 */
	protected void handleError(String errmsg, boolean longToast) {
		if (errmsg != null) {
			Toast.makeText(mContext, errmsg, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}
}
