/*
 * Robolectric tests for the home tab, the location screen and the coach list, run against the test
 * backend. The home tab tests cover the located city text, the banner images with their page dots,
 * and whether the banner timer thread ends. The coach list tests cover its distance, price and
 * popularity pages, its filter page with a drop-down, and search by coach name. cards() turns each
 * coach card into one string after the page's loading dialogs close, so whole lists can be
 * compared. Other helpers check the drop-down's placement from view geometry and tap rows with
 * real touch events.
 */
package com.daltelix.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltelix.fitness.model.HomeViewPager;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.ui.CoachActivity;
import com.daltelix.fitness.ui.CoachDetailsActivity;
import com.daltelix.fitness.ui.LocationActivity;
import com.daltelix.fitness.ui.MainActivity;
import com.daltelix.fitness.util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.loader.AsyncHttpRequestFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HomeAndCoachListTest extends AppTestSupport {

	/**
	 * Distance-page cards in order: name, price, lessons and distance, joined by single spaces as
	 * cards() builds them. The filter page shows the same list before any choice is made.
	 */
	private static final List<String> BY_DISTANCE = Arrays.asList("王磊 ¥180 授课320次 0.37km",
			"李娜 ¥150 授课210次 0.37km", "张强 ¥240 授课150次 2.64km", "陈静 ¥120 授课480次 4.03km",
			"刘洋 ¥100 授课60次 4.03km");

	private static TextView city(MainActivity main) {
		return main.getTitleBar().getLCustomAction();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A fragment pager adapter tags each page fragment "android:switcher:<pager id>:<position>",
	 * so the page index finds the fragment. The tests use pages 0 to 3 as distance, price,
	 * popularity and filter.
	 */
	private static GridView grid(CoachActivity screen, int page) {
		View view = screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vpager_sort + ":" + page).getView();
		return (GridView) view.findViewById(R.id.gridview_sort);
	}

	/** The coach cards of a page once its reply is in: name, price, lessons and, when shown, distance. */
	private static List<String> cards(CoachActivity screen, int page) {
		GridView grid = grid(screen, page);
		// A loading dialog shows while a page's request is out. Once none is showing, the reply,
		// or the failure, has been handled.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		List<String> cards = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh card for every item, including items
			// that are off screen.
			View card = grid.getAdapter().getView(i, null, grid);
			String text = "";
			for (int id : new int[] { R.id.coach_name, R.id.coach_price, R.id.coach_course_num, R.id.distance }) {
				TextView field = (TextView) card.findViewById(id);
				// Hidden fields are left out, so a card without a distance reads as three parts.
				text += field.getVisibility() == View.VISIBLE ? " " + field.getText() : "";
			}
			cards.add(text.trim());
		}
		return cards;
	}

	private static int pixel(Bitmap bitmap) {
		// The centre pixel serves as a fingerprint to match a banner page with the bitmap in the
		// cache.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static PopupWindow filter() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The filter's row with this text, once the drop-down is showing and laid out. */
	private static TextView filterRow(String text) {
		assertTrue(filter().isShowing());
		idleFor(10);
		return text(filter().getContentView(), text);
	}

	/** Whether the view lies whole in its window (not clipped) and its window whole on the screen. */
	private static boolean wholeOnScreen(View view) {
		Rect seen = new Rect();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		// getGlobalVisibleRect is false when the view is fully hidden, and otherwise gives the
		// clipped visible part. Equal width and height therefore mean nothing is cut off. The
		// remaining checks keep the on-screen position inside the display metrics.
		return view.getGlobalVisibleRect(seen) && view.getHeight() > 0 && seen.height() == view.getHeight()
				&& seen.width() == view.getWidth() && at[0] >= 0 && at[1] >= 0
				&& at[0] + view.getWidth() <= screen.widthPixels && at[1] + view.getHeight() <= screen.heightPixels;
	}

	/** A finger's tap at the middle of the view, sent to its window. */
	private static void tap(View view) {
		int[] at = new int[2];
		// Uses the position within the window, because the event is dispatched to this window's
		// root view, whose coordinates are window-relative. DOWN at time 0 and UP at 10 ms at the
		// same point form a tap.
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(10);
	}

	private static CoachActivity openCoaches(MainActivity main) {
		// Opens coaches only once the city reads 深圳市, so the list starts after the location fix
		// has arrived.
		waitUntil(() -> "深圳市".equals(city(main).getText().toString()));
		main.findViewById(R.id.img_item_coach).performClick();
		return next(main, CoachActivity.class);
	}

	private static Dialog openSearch(MainActivity main, String name) {
		main.getTitleBar().getRCustomAction().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		idleFor(10);
		// On the home tab, the search category already reads 教练.
		assertEquals("教练", ((Spinner) dialog.findViewById(R.id.spinner_category_serarch)).getSelectedItem());
		((EditText) dialog.findViewById(R.id.edittext_search)).setText(name);
		return dialog;
	}

	@Test
	public void startShowsLocatedCityAndBannerImages() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		assertEquals(0, main.getTabHost().getCurrentTab());
		waitUntil(() -> "深圳市".equals(city(main).getText().toString()));

		// The backend's banner URL list gives the expected number of images and dots.
		JsonArray urls = JsonParser.parseString(get("member/bannerimgs")).getAsJsonObject().getAsJsonArray("results");
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		waitUntil(() -> dots.getChildCount() > 0);
		assertEquals(urls.size(), dots.getChildCount());
		ViewPager banner = (ViewPager) main.findViewById(R.id.view_pager_adv);
		// Has one entry more than there are images. The last page must show the first image again,
		// so with 3 images, page 3 gives dot 3 % 3 = 0 as the highlighted one.
		int[] shown = new int[urls.size() + 1];
		for (int page = 0; page < shown.length; page++) {
			banner.setCurrentItem(page, false);
			idleFor(10);
			View current = null;
			for (int i = 0; i < banner.getChildCount(); i++) {
				// The current page's view is the child whose left edge equals the pager's scroll
				// offset.
				if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
					current = banner.getChildAt(i);
				}
			}
			ImageView image = (ImageView) current;
			waitUntil(() -> image.getDrawable() != null);
			shown[page] = pixel(((BitmapDrawable) image.getDrawable()).getBitmap());
			for (int dot = 0; dot < urls.size(); dot++) {
				assertEquals(dot == page % urls.size() ? R.drawable.blue_dot : R.drawable.white_dot,
						shadowOf(dots.getChildAt(dot).getBackground()).getCreatedFromResId());
			}
		}
		ImageLoader loader = ImageLoader.Instance(main);
		for (int i = 0; i < urls.size(); i++) {
			// Cache keys are derived from the image URL by StringUtils.replaceWithTail.
			String key = StringUtils.replaceWithTail(urls.get(i).getAsString());
			waitUntil(() -> loader.getBitmapFromMemCache(key) != null);
			assertEquals(pixel(loader.getBitmapFromMemCache(key)), shown[i]);
		}
		assertEquals(shown[0], shown[urls.size()]);
	}

	@Test
	public void recreatingOrClosingHomeEndsItsBannerTimer() throws Exception {
		// Recreating ends the first timer thread and starts exactly one new one, and finishing
		// ends that second one.
		List<Thread> before = threadsIn(HomeViewPager.class);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		List<Thread> first = threadsIn(HomeViewPager.class);
		first.removeAll(before);
		assertEquals(1, first.size());
		home.recreate();
		assertEnd(first);

		List<Thread> second = threadsIn(HomeViewPager.class);
		second.removeAll(before);
		assertEquals(1, second.size());
		home.get().finish();
		assertEnd(second);
	}

	@Test
	public void failedFixShowsLocatingFailedUntilAFixWithACity() {
		// An empty city makes the fix fail. A city set later is picked up within a second. A
		// change after that is ignored, so the first city found is kept.
		System.setProperty("fitness.location.city", "");
		MainActivity main = start(MainActivity.class, null);
		assertEquals("定位失败", city(main).getText().toString());

		System.setProperty("fitness.location.city", "广州市");
		idleFor(1000);
		assertEquals("广州市", city(main).getText().toString());
		System.setProperty("fitness.location.city", "北京市");
		idleFor(2000);
		assertEquals("广州市", city(main).getText().toString());
	}

	@Test
	public void cityOpensLocationScreenWithLocatedCity() {
		MainActivity main = start(MainActivity.class, null);
		waitUntil(() -> "深圳市".equals(city(main).getText().toString()));
		// Cleared before the location screen opens, then restored while it is stopped. The resume
		// must then fetch and show the located city.
		System.setProperty("fitness.location.city", ""); // no city found yet
		city(main).performClick();
		ActivityController<LocationActivity> screen = Robolectric
				.buildActivity(LocationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		screen.pause().stop(); // left, then back when the city can be found
		System.clearProperty("fitness.location.city");
		screen.restart().start().resume();
		idleFor(10);
		LocationActivity location = screen.get();
		text(root(location), "选择城市");
		assertEquals("深圳市", ((TextView) location.findViewById(R.id.located_city)).getText().toString());
	}

	@Test
	public void coachImageListsCoachesByDistancePriceAndPopularity() {
		CoachActivity coaches = openCoaches(start(MainActivity.class, null));
		assertEquals(BY_DISTANCE, cards(coaches, 0));

		// The price page sorts by price ascending. The popularity page sorts by lessons
		// descending, and its tab alone becomes selected.
		text(root(coaches), "价格").performClick();
		assertEquals(Arrays.asList("刘洋 ¥100 授课60次 4.03km", "陈静 ¥120 授课480次 4.03km",
				"李娜 ¥150 授课210次 0.37km", "王磊 ¥180 授课320次 0.37km", "张强 ¥240 授课150次 2.64km"),
				cards(coaches, 1));
		text(root(coaches), "人气").performClick();
		assertTrue(text(root(coaches), "人气").isSelected());
		assertFalse(text(root(coaches), "价格").isSelected());
		assertEquals(Arrays.asList("陈静 ¥120 授课480次 4.03km", "王磊 ¥180 授课320次 0.37km",
				"李娜 ¥150 授课210次 0.37km", "张强 ¥240 授课150次 2.64km", "刘洋 ¥100 授课60次 4.03km"),
				cards(coaches, 2));

		GridView grid = grid(coaches, 2);
		// The first popularity card opens the detail screen with coachId 4.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		CoachDetailsActivity detail = next(coaches, CoachDetailsActivity.class);
		assertEquals(4, detail.getIntent().getExtras().getInt("coachId"));
	}

	@Test
	public void distancesKeepTheirPointUnderACommaLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(BY_DISTANCE, cards(openCoaches(start(MainActivity.class, null)), 0));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void unreachableServerClosesTheCoachListsLoadingDialogs() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		int closedPort;
		// Binding port 0 gets a free port, which is closed when the try block ends, so connections
		// to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Ion.Config ion = Ion.getDefault(main).configure();
		AsyncHttpRequestFactory served = ion.getAsyncHttpRequestFactory();
		// Rewrites the host and port of every Ion request to the closed port and keeps path and
		// query. The finally block restores the factory so later tests reach the backend.
		ion.setAsyncHttpRequestFactory((uri, method, headers) -> served.createAsyncHttpRequest(
				uri.buildUpon().encodedAuthority("127.0.0.1:" + closedPort).build(), method, headers));
		try {
			// An empty list after cards() returns means the loading dialogs closed even though the
			// requests failed.
			assertTrue(cards(openCoaches(main), 0).isEmpty());
		} finally {
			ion.setAsyncHttpRequestFactory(served);
		}
	}

	@Test
	public void filterDropsDownBelowTheSortRowAndReloadsWithTheChoice() {
		CoachActivity coaches = openCoaches(start(MainActivity.class, null));
		TextView toggle = text(root(coaches), "筛选");
		assertTrue(wholeOnScreen(toggle));
		// The text layout height plus the padding fits in the view, so the label is not cut off.
		assertTrue(toggle.getLayout().getHeight() + toggle.getTotalPaddingTop()
				+ toggle.getTotalPaddingBottom() <= toggle.getHeight());
		toggle.performClick();
		View sortRow = coaches.findViewById(R.id.btn_sort_options);
		int[] rowAt = new int[2];
		sortRow.getLocationOnScreen(rowAt);
		for (String row : new String[] { "不限", "男", "女", "瑜伽", "搏击", "增肌塑形", "普拉提" }) {
			TextView shown = filterRow(row);
			int[] at = new int[2];
			shown.getLocationOnScreen(at);
			// Each drop-down row must be fully on screen and start below the bottom edge of the
			// sort row.
			assertTrue(row, wholeOnScreen(shown) && at[1] >= rowAt[1] + sortRow.getHeight());
		}
		// The drop-down spans the full screen width.
		assertEquals(coaches.getResources().getDisplayMetrics().widthPixels,
				filter().getContentView().getWidth());
		assertEquals(BY_DISTANCE, cards(coaches, 3));
		toggle.performClick();
		assertFalse(filter().isShowing());

		toggle.performClick();
		// Taps are sent as touch events at the row's centre. Each tap closes the drop-down and
		// reloads the filter page with that choice.
		tap(filterRow("女"));
		assertFalse(filter().isShowing());
		assertEquals(Arrays.asList("李娜 ¥150 授课210次 0.37km", "陈静 ¥120 授课480次 4.03km"), cards(coaches, 3));
		toggle.performClick();
		tap(filterRow("搏击"));
		assertEquals(Arrays.asList("陈静 ¥120 授课480次 4.03km"), cards(coaches, 3));
		toggle.performClick();
		tap(filterRow("不限"));
		assertEquals(Arrays.asList("王磊 ¥180 授课320次 0.37km", "张强 ¥240 授课150次 2.64km",
				"陈静 ¥120 授课480次 4.03km"), cards(coaches, 3));

		toggle.performClick();
		// With the drop-down open, one back press dismisses it and also finishes the screen.
		coaches.onBackPressed();
		assertFalse(filter().isShowing());
		assertTrue(coaches.isFinishing());
	}

	@Test
	public void recreatedCoachListStillListsAndFilters() {
		MainActivity main = start(MainActivity.class, null);
		waitUntil(() -> "深圳市".equals(city(main).getText().toString()));
		main.findViewById(R.id.img_item_coach).performClick();
		CoachActivity coaches = Robolectric.buildActivity(CoachActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().recreate().get();
		assertEquals(BY_DISTANCE, cards(coaches, 0));
		text(root(coaches), "筛选").performClick();
		tap(filterRow("女"));
		assertEquals(Arrays.asList("李娜 ¥150 授课210次 0.37km", "陈静 ¥120 授课480次 4.03km"), cards(coaches, 3));
	}

	@Test
	public void swipeToPopularityTabAlsoSortsTheFilterPage() {
		CoachActivity coaches = openCoaches(start(MainActivity.class, null));
		((ViewPager) coaches.findViewById(R.id.vpager_sort)).setCurrentItem(2);
		assertTrue(text(root(coaches), "人气").isSelected());
		assertFalse(text(root(coaches), "距离").isSelected());
		assertEquals("陈静 ¥120 授课480次 4.03km", cards(coaches, 2).get(0));

		text(root(coaches), "筛选").performClick();
		assertFalse(text(root(coaches), "人气").isSelected());
		tap(filterRow("女"));
		assertEquals(Arrays.asList("陈静 ¥120 授课480次 4.03km", "李娜 ¥150 授课210次 0.37km"), cards(coaches, 3));
	}

	@Test
	public void nameSearchListsOnlyMatchingCoaches() {
		MainActivity main = start(MainActivity.class, null);
		Dialog dialog = openSearch(main, "王");
		TextView button = (TextView) dialog.findViewById(R.id.text_cancel);
		assertEquals("搜索", button.getText().toString());
		button.performClick();
		assertFalse(dialog.isShowing());

		CoachActivity found = next(main, CoachActivity.class);
		// Search results hide the sort row, and their cards show no distance.
		assertFalse(found.findViewById(R.id.btn_sort_options).isShown());
		assertEquals(Arrays.asList("王磊 ¥180 授课320次"), cards(found, 0));
	}

	@Test
	public void unknownNameClosesCoachListWithToastAndEmptyTextOnlyCancels() {
		MainActivity main = start(MainActivity.class, null);
		// An unknown name opens the coach list, which then finishes itself with a toast.
		openSearch(main, "赵").findViewById(R.id.text_cancel).performClick();
		CoachActivity found = next(main, CoachActivity.class);
		waitUntil(() -> found.isFinishing());
		assertEquals("没有找到您指定的教练", ShadowToast.getTextOfLatestToast());

		Dialog dialog = openSearch(main, "李");
		((EditText) dialog.findViewById(R.id.edittext_search)).setText("");
		TextView button = (TextView) dialog.findViewById(R.id.text_cancel);
		assertEquals("取消", button.getText().toString());
		button.performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, main.getTabHost().getCurrentTab());
	}
}
