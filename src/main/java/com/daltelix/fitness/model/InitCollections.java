/*
 * Fetches the signed-in user's collections over HTTP through BaseIonRequest as soon as it is
 * constructed. Gson parses the JSON reply into Collentions, which is kept and passed to the
 * listener. With no stored user no request goes out and the listener is never called.
 * updateCollections repeats the same request.
 */
package com.daltelix.fitness.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltelix.fitness.data.Collection;
import com.daltelix.fitness.data.User;
import com.daltelix.fitness.util.FitnessAPI;

public class InitCollections extends BaseIonRequest {
	public static final int TYPE_SORT_POPLUAR = 1;
	public static final int TYPE_SORT_PRICE = 0;
	private Collentions mCollections;
	private onCollectionLoaded mListener;

	public InitCollections(Context c, onCollectionLoaded listener) {
		super(c);
		mListener = listener;
		getRemoteCollections();
	}

	/**
	 * Valid only after handleResult has run; before that mCollections is null.
	 */
	public int getcountCollections() {
		return mCollections.getCollections().length;
	}

	// 获取收藏列表数据
	private void getRemoteCollections() {
		User user = User.getUser(mContext);
		if (user != null) {
			httpGet(FitnessAPI.getMyCollections(user.getId(), 0));
		}

	}

	@Override
	protected void handleError(String errmsg) {

	}

	@Override
	protected void handleResult(JsonObject result) {
		// 解析数据
		Gson gson = new Gson();
		String collections_string = result.toString();
		// Gson fills the private array from a top-level collections field in the reply.
		Collentions collections = gson.fromJson(collections_string,
				Collentions.class);
		mCollections = collections;
		mListener.onCollectionsGot(collections);

	}

	public void updateCollections() {
		getRemoteCollections();
	}

	public interface onCollectionLoaded {
		public void onCollectionsGot(Collentions mCollection);
	}

	/****
	 * 嵌套类
	 */

	public class Collentions {
		private Collection[] collections;

		public Collection[] getCollections() {
			return collections;
		}
	}
}
