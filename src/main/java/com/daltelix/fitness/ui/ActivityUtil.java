/*
 * Gathers the app's screen launches in one place. Each public starter names its target activity
 * and passes it to one of three private helpers. Those helpers set the intent's class and start
 * it, either plainly from a Context or from a Fragment for a result. Bundle variants first wrap
 * the bundle in a new Intent, and the String variant of startWebviewActivity puts the URL under
 * "url". Launches for a result all use REQUEST_CODE, so the fragment sees requestCode 1 for the
 * login, base info and settings screens alike.
 */
package com.daltelix.fitness.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Starts the app's screens. Screens opened from a fragment with a result come back to it with
 * REQUEST_CODE.
 */
public class ActivityUtil {

	/**
	 * Shared by every startForResult launch, so a fragment that starts several of these screens
	 * cannot tell their results apart by this code.
	 */
	public static final int REQUEST_CODE = 1;

	/**
	 * setClass replaces any component already on the intent, so callers may pass an intent that
	 * carries only extras.
	 */
	private static void start(Context context, Intent intent, Class<?> screen) {
		intent.setClass(context, screen);
		context.startActivity(intent);
	}

	private static void start(Context context, Bundle bundle, Class<?> screen) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		start(context, intent, screen);
	}

	/**
	 * context only supplies the package for the intent's class; the fragment starts it, so the
	 * result comes back to that fragment's onActivityResult.
	 */
	private static void startForResult(Fragment fragment, Context context, Intent intent, Class<?> screen) {
		intent.setClass(context, screen);
		fragment.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void startMainActivity(Context context) {
		start(context, new Intent(), MainActivity.class);
	}

	public static void startLocationActivity(Context context, Intent intent) {
		start(context, intent, LocationActivity.class);
	}

	public static void startCoachActivity(Context context) {
		startCoachActivity(context, new Intent());
	}

	public static void startCoachActivity(Context context, Intent intent) {
		start(context, intent, CoachActivity.class);
	}

	public static void startCoachDetailedActivity(Context context, Bundle bundle) {
		start(context, bundle, CoachDetailsActivity.class);
	}

	public static void startCommentsListActivity(Context context, Bundle bundle) {
		start(context, bundle, CommentsListActivity.class);
	}

	public static void startCommentCoachActivity(Context context, Intent intent) {
		start(context, intent, CommentCoachActivity.class);
	}

	public static void startGymDetailActivity(Context context, Bundle bundle) {
		start(context, bundle, GymDetailActivity.class);
	}

	public static void startCourseBuyDetailActivity(Context context, Intent intent) {
		start(context, intent, CourseBuyDetailActivity.class);
	}

	/**
	 * The order screen; bundle holds the "productionInfo" list.
	 */
	public static void startOrderDetailActivity(Context context, Bundle bundle) {
		start(context, bundle, OrderDetailActivity.class);
	}

	public static void startOrderActivity(Context context) {
		start(context, new Intent(), OrderActivity.class);
	}

	/**
	 * The favourites screen; intent holds the "collections" array.
	 */
	public static void startMyCollectionsActivity(Context context, Intent intent) {
		start(context, intent, MyCollectionsActivity.class);
	}

	public static void startWebviewActivity(Context context, Intent intent) {
		start(context, intent, WebviewActivity.class);
	}

	public static void startWebviewActivity(Context context, String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		startWebviewActivity(context, intent);
	}

	public static void startLoginActivity(Context context, Intent intent) {
		start(context, intent, LoginActivity.class);
	}

	public static void startLoginActivity(Fragment fragment, Context context, Intent intent) {
		startForResult(fragment, context, intent, LoginActivity.class);
	}

	public static void startMyBaseInfoActivity(Fragment fragment, Context context, Intent intent) {
		startForResult(fragment, context, intent, MyBaseInfoActivity.class);
	}

	public static void startSettingActivity(Fragment fragment, Context context, Intent intent) {
		startForResult(fragment, context, intent, SettingActivity.class);
	}
}
