/*
 * Robolectric tests for the gym tab, the gym detail screen and the web pages opened from the app,
 * all run against the test backend. The gym tab tests cover gym search, the distance-sorted list
 * with its photo, and distances under a comma-decimal locale. The gym detail tests cover the
 * banner counter, the dial button, the activity and coach rows, and whether the banner timer
 * thread ends. The web page tests cover the buy button's JavaScript bridge, which places an order.
 * Helpers move time forward on the main looper with idleFor, scroll rows into view before reading
 * them, and compare images by size and one pixel. Some tests move the device position through
 * system properties, and defaultPosition clears them after each test.
 */
package com.daltelix.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelix.fitness.data.GymInfo;
import com.daltelix.fitness.model.GymViewPager;
import com.daltelix.fitness.model.JavaforJsObject;
import com.daltelix.fitness.ui.CoachDetailsActivity;
import com.daltelix.fitness.ui.GymDetailActivity;
import com.daltelix.fitness.ui.LoginActivity;
import com.daltelix.fitness.ui.MainActivity;
import com.daltelix.fitness.ui.WebviewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GymAndWebTest extends AppTestSupport {

	/**
	 * Gym names in the order the gym tab lists them from the default position. Index 0 is both the
	 * first row and the gym whose detail screen the tests open.
	 */
	private static final String[] NEAREST = { "力美健身科技园店", "海岸城健身中心", "前海活力健身" };

	/**
	 * Clears the position override so the next test sees the default location and the NEAREST
	 * order again.
	 */
	@After
	public void defaultPosition() {
		System.clearProperty("fitness.location.latitude");
		System.clearProperty("fitness.location.longitude");
	}

	/**
	 * Moves the Robolectric main looper clock forward by ms milliseconds and runs every posted or
	 * delayed task that falls due in that time. The short 10 ms calls give layout and adapter
	 * updates one pass.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static GridView gymGrid(MainActivity main) {
		return (GridView) main.findViewById(R.id.gridView_gym_sort);
	}

	/** Waits until the gym tab lists count gyms, the first being first. */
	private static GridView gymsListed(MainActivity main, int count, String first) {
		// The null check covers a tab whose content is not built yet. Checking both the count and
		// the first name tells a fresh result apart from the list that was shown before.
		waitUntil(() -> gymGrid(main) != null && gymGrid(main).getAdapter().getCount() == count
				&& first.equals(((GymInfo) gymGrid(main).getAdapter().getItem(0)).getName()));
		// A short idle lets the grid lay out its child views before callers read them.
		idleFor(10);
		return gymGrid(main);
	}

	/** Scrolls the row into view and returns it. */
	private static View row(AdapterView<?> list, int position) {
		// The adapter view holds children only for visible rows, so it must scroll the row in
		// first. The child index is then the offset from the first visible row: position 2 with
		// first visible 1 gives child 1.
		list.setSelection(position);
		idleFor(10);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void click(AdapterView<?> list, int position) {
		// The position is passed as the item id as well.
		list.performItemClick(row(list, position), position, position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Bitmap served(String image) throws Exception {
		// Decodes the same file the backend serves, so the photo the app shows can be compared
		// with the server's copy.
		try (InputStream in = new URL(BACKEND.baseUrl() + "/img/" + image).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/**
	 * The app decodes its own bitmap, so two bitmaps count as the same image when width, height
	 * and pixel (1,1) match. A missing drawable, or one that is not a bitmap, counts as not shown.
	 */
	private static boolean shows(ImageView view, Bitmap image) {
		Drawable d = view.getDrawable();
		Bitmap shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return shown != null && shown.getWidth() == image.getWidth() && shown.getHeight() == image.getHeight()
				&& shown.getPixel(1, 1) == image.getPixel(1, 1);
	}

	private static void openSearch(MainActivity main, String name) {
		// The right title action opens the search dialog. Spinner entry 1 sends results to the gym
		// tab, as the tests below show.
		main.getTitleBar().getRCustomAction().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spinner_category_serarch)).setSelection(1);
		idleFor(10);
		((EditText) dialog.findViewById(R.id.edittext_search)).setText(name);
	}

	private static void searchGyms(MainActivity main, String name) {
		openSearch(main, name);
		// The same button reads 搜索 while there is text and 取消 when the field is empty. Checking
		// the label confirms the typed text took effect before the click.
		TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.text_cancel);
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		idleFor(10);
	}

	private static WebView webView(Activity web) {
		return (WebView) web.findViewById(R.id.webview);
	}

	private static String loadedUrl(Activity web) {
		return shadowOf(webView(web)).getLastLoadedUrl();
	}

	private static JsonArray orders() throws Exception {
		// Orders of member 1, read directly from the backend, so a test can check what a buy
		// created.
		return JsonParser.parseString(get("member/listOrder?memberId=1")).getAsJsonObject().getAsJsonArray("orders");
	}

	@Test
	public void gymSearchListsMatchesAndAllBringsBackTheFullList() {
		MainActivity main = start(MainActivity.class, null);
		List<String> handedOver = new ArrayList<String>();
		// Records every value written to the "Share" preferences, which shows the query the search
		// hands to the gym tab. While signed out, that query carries memberId=-1.
		SharedPreferences.OnSharedPreferenceChangeListener seen = (share, key) -> handedOver.add(share.getString(key, ""));
		main.getSharedPreferences("Share", 0).registerOnSharedPreferenceChangeListener(seen);
		searchGyms(main, "海岸");
		// A gym search switches to tab 1.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(handedOver.get(0).contains("?memberId=-1&")); // signed out
		GridView grid = gymsListed(main, 1, "海岸城健身中心");
		TextView all = main.getTitleBar().getRCustomAction();
		assertEquals("全部", all.getText().toString());
		assertEquals(View.VISIBLE, all.getVisibility());

		// The 全部 action brings back all three gyms in distance order and then hides itself.
		all.performClick();
		gymsListed(main, 3, NEAREST[0]);
		assertEquals("0.37km", text(row(grid, 0), R.id.text_item_info02));
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void gymSearchCancelsWhenClearedAppliesToAVisitedTabAndIsUsedOnce() {
		MainActivity main = start(MainActivity.class, null);
		// Typing and then clearing the field turns the button into 取消, and clicking it leaves the
		// home tab selected.
		openSearch(main, "健身");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_search)).setText("");
		TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.text_cancel);
		assertEquals("取消", button.getText().toString());
		button.performClick();
		idleFor(10);
		assertEquals(0, main.getTabHost().getCurrentTab());

		// Visiting the gym tab first makes the later search apply to a tab that already exists,
		// not only to one created fresh.
		main.getTabHost().setCurrentTab(1);
		gymsListed(main, 3, NEAREST[0]);
		main.getTabHost().setCurrentTab(0);
		idleFor(10);
		searchGyms(main, "前海");
		gymsListed(main, 1, "前海活力健身");

		// Leaving the tab and coming back shows all three gyms again, so the search is used only
		// once. Moving the position first checks that the returned list is sorted from the new
		// point.
		main.getTabHost().setCurrentTab(0);
		idleFor(10);
		// This position puts the expected nearest gym first and makes its distance read 0.0km.
		System.setProperty("fitness.location.latitude", "22.556");
		System.setProperty("fitness.location.longitude", "113.899");
		main.getTabHost().setCurrentTab(1);
		GridView grid = gymsListed(main, 3, "前海活力健身");
		assertEquals("0.0km", text(row(grid, 0), R.id.text_item_info02));
		assertEquals(View.GONE, main.getTitleBar().getRCustomAction().getVisibility());
	}

	@Test
	public void gymTabListsNearbyGymsWithDistanceAndPhoto() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.getTabHost().setCurrentTab(1);
		GridView grid = gymsListed(main, 3, NEAREST[0]);

		// Distances are shown in km with up to two decimals; the 0.0km case above shows a single
		// zero decimal.
		String[] km = { "0.37km", "2.64km", "4.03km" };
		for (int i = 0; i < 3; i++) {
			View row = row(grid, i);
			assertEquals(NEAREST[i], text(row, R.id.text_item_name));
			assertEquals("深圳市 南山区", text(row, R.id.text_item_info01));
			assertEquals(km[i], text(row, R.id.text_item_info02));
		}
		ImageView photo = (ImageView) row(grid, 0).findViewById(R.id.ItemImage);
		Bitmap image = served("gym-1-a.png");
		// The photo loads asynchronously, so the test polls until the first row shows the served
		// image.
		waitUntil(() -> shows(photo, image));
	}

	@Test
	public void gymDistancesReadTheSameUnderACommaDecimalLocale() {
		Locale locale = Locale.getDefault();
		// Germany uses a comma as the decimal mark, and the distance must still read with a point.
		// The finally block restores the default locale for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity main = start(MainActivity.class, null);
			main.getTabHost().setCurrentTab(1);
			assertEquals("0.37km", text(row(gymsListed(main, 3, NEAREST[0]), 0), R.id.text_item_info02));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void gymDetailShowsBannerInfoRowsAndOpensActivitiesAndCoaches() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.getTabHost().setCurrentTab(1);
		click(gymsListed(main, 3, NEAREST[0]), 0);
		GymDetailActivity detail = next(main, GymDetailActivity.class);
		// Waits for both the gym name and an activity title to appear, so the info rows and the
		// activity rows have both loaded.
		waitUntil(() -> !texts(root(detail), "力美健身科技园店").isEmpty() && !texts(root(detail), "动感单车团课").isEmpty());
		idleFor(10);

		text(root(detail), "深圳市南山区科技园科苑路15号");
		TextView counter = detail.findViewById(R.id.lv_indexofbanner);
		// The counter is 1-based over three images. Pager page 3 wraps to the first image, so it
		// shows 1/3 again: 3 % 3 = 0, plus 1.
		assertEquals("1/3", counter.getText().toString());
		ViewPager banner = detail.findViewById(R.id.img_banner);
		banner.setCurrentItem(1, false);
		assertEquals("2/3", counter.getText().toString());
		banner.setCurrentItem(3, false);
		assertEquals("1/3", counter.getText().toString());

		detail.findViewById(R.id.btn_callgym).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// The call button starts a dial intent carrying the gym's number, and does not place the
		// call itself.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:075586001001", dial.getDataString());

		View rows = root(detail);
		text(rows, "午间闲时健身");
		text(rows, "￥19.9");
		text(rows, "会员日体测");
		text(rows, "￥9.9");
		text(rows, "王磊");
		text(rows, "李娜");
		text(rows, "授课320次");

		// Each section includes the same horizontal grid layout, so the test finds the section
		// first and then the grid inside it.
		GridView group = detail.findViewById(R.id.gym_group_course).findViewById(R.id.gridview_Horizontal);
		assertEquals("￥39", text(group.getChildAt(0), R.id.item_price));
		click(group, 0);
		WebviewActivity page = next(detail, WebviewActivity.class);
		// A group course opens the web screen on the backend's activity page for its id.
		assertEquals(BACKEND.baseUrl() + "/member/groupActivityInfo?id=1", loadedUrl(page));

		click((GridView) detail.findViewById(R.id.gym_idle_fitness).findViewById(R.id.gridview_Horizontal), 0);
		// For the idle activity, the test checks only the url extra of the started intent.
		assertEquals(BACKEND.baseUrl() + "/member/idleActivityInfo?id=2",
				shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

		click((GridView) detail.findViewById(R.id.gym_coachs).findViewById(R.id.gridview_Horizontal), 1);
		Intent coach = shadowOf(detail).getNextStartedActivity();
		assertEquals(CoachDetailsActivity.class.getName(), coach.getComponent().getClassName());
		// The second coach row opens that coach's details with coachId 2.
		assertEquals(2, coach.getExtras().getInt("coachId"));
	}

	@Test
	public void closingTheGymDetailEndsItsBannerTimer() throws Exception {
		// Threads left over from earlier tests are subtracted, so the test counts only the one
		// banner timer this detail screen starts, then checks that it ends after finish.
		List<Thread> before = threadsIn(GymViewPager.class);
		MainActivity main = start(MainActivity.class, null);
		main.getTabHost().setCurrentTab(1);
		click(gymsListed(main, 3, NEAREST[0]), 0);
		GymDetailActivity detail = next(main, GymDetailActivity.class);
		List<Thread> timers = threadsIn(GymViewPager.class);
		timers.removeAll(before);
		assertEquals(1, timers.size());
		detail.finish();
		assertEnd(timers);
	}

	@Test
	public void homeImagesOpenActivityPagesWhoseBuyButtonOrdersAndBackCloses() throws Exception {
		signIn();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity main = start(MainActivity.class, null);
		// Home links carry the default position, longitude first.
		String position = "?gpsLongitude=113.9345&gpsLatitude=22.5405";

		main.findViewById(R.id.idle_fitness).performClick();
		assertEquals(BACKEND.baseUrl() + "/member/listIdleActivities" + position, loadedUrl(next(main, WebviewActivity.class)));
		main.findViewById(R.id.excellent_group_course).performClick();
		WebviewActivity web = next(main, WebviewActivity.class);
		String url = loadedUrl(web);
		assertEquals(BACKEND.baseUrl() + "/member/listGroupActivities" + position, url);

		// Reads the bridge name and the three call arguments from the served page script. The test
		// then calls the same interface object with the values the page's buy button would use.
		// The substring strips the base URL and its slash, giving get a relative path.
		Matcher buy = Pattern.compile("(\\w+)\\.payFromAndroidNative\\('(\\d+)','([\\d.]+)','(\\d+)'\\)")
				.matcher(get(url.substring(BACKEND.baseUrl().length() + 1)));
		assertTrue(buy.find());
		JavaforJsObject js = (JavaforJsObject) shadowOf(webView(web)).getJavascriptInterface(buy.group(1));
		js.payFromAndroidNative(buy.group(2), buy.group(3), buy.group(4));
		// The pay page starts asynchronously, after the order request returns.
		waitUntil(() -> shadowOf(web).peekNextStartedActivity() != null);
		WebviewActivity pay = next(web, WebviewActivity.class);
		// The first order in the member's list is taken as the one just placed, and the pay page
		// URL must carry its orderId.
		JsonObject order = orders().get(0).getAsJsonObject();
		assertEquals(BACKEND.baseUrl() + "/pay?orderId=" + order.get("orderId").getAsString(), loadedUrl(pay));
		assertEquals("动感单车团课", order.get("type").getAsString());
		assertEquals(39.0, order.get("pprice").getAsDouble(), 0);
		assertEquals(0, order.get("status").getAsInt());

		// The page's back call finishes the web screen.
		js.back2AndroidNative();
		assertTrue(web.isFinishing());

		main.getTabHost().setCurrentTab(3);
		idleFor(10);
		// The fourth row of the "my" tab opens a fixed web page when signed in.
		click((ListView) main.findViewById(R.id.listview_my), 3);
		assertEquals("www.baidu.com", loadedUrl(next(main, WebviewActivity.class)));
	}

	@Test
	public void signedOutBuyOpensLoginAndWebRowAsksToSignIn() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.excellent_group_course).performClick();
		WebviewActivity web = next(main, WebviewActivity.class);
		((JavaforJsObject) shadowOf(webView(web)).getJavascriptInterface(WebviewActivity.JS_INTERFACE))
				.payFromAndroidNative("1", "39", "1");
		next(web, LoginActivity.class);
		assertEquals(3, orders().size());

		main.getTabHost().setCurrentTab(3);
		idleFor(10);
		click((ListView) main.findViewById(R.id.listview_my), 3);
		// The same row signed out only shows a toast and starts nothing.
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
