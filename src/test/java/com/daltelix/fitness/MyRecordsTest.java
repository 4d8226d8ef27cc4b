/*
 * Drives the "my" tab, the records tab and the screens they open against the test backend after
 * signIn. It checks the shown rows and counts, and reads the backend's JSON to confirm what a
 * click changed or left alone. Favourites counts are set up per test through the collect calls:
 * adding coach 4 to the base two gives 3, and removing coach 2 and gym 1 gives 0. The list helpers
 * find rows by their text, so a list is scrolled with rowAt before a row that may be off screen is
 * looked up.
 */
package com.daltelix.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.ui.CoachDetailsActivity;
import com.daltelix.fitness.ui.CommentCoachActivity;
import com.daltelix.fitness.ui.GymDetailActivity;
import com.daltelix.fitness.ui.MainActivity;
import com.daltelix.fitness.ui.MyCollectionsActivity;
import com.daltelix.fitness.ui.OrderActivity;
import com.daltelix.fitness.ui.OrderDetailActivity;
import com.daltelix.fitness.ui.WebviewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MyRecordsTest extends AppTestSupport {

	/**
	 * Advances the main looper clock by 20 ms, so short delayed posts run as well as immediate
	 * ones.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static MainActivity mainOnTab(int tab) {
		MainActivity main = start(MainActivity.class, null);
		main.getTabHost().setCurrentTab(tab);
		idle();
		return main;
	}

	private static void clickItem(AbsListView list, int position) {
		// getChildAt counts only laid-out children, so the adapter position is offset by the first
		// visible one; with first visible 2, position 4 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** The list row holding the text (two levels up). */
	private static View row(View root, String text) {
		// Assumes the text view sits two levels below its row, as the existing doc says; a deeper
		// layout would return an inner group.
		return (View) text(root, text).getParent().getParent();
	}

	private static View rowAt(AbsListView list, int position, String text) {
		// Scrolls the list so the wanted row is laid out, then idles so the layout pass runs
		// before the text search.
		list.setSelection(position);
		idle();
		return row(list, text);
	}

	private static String label(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The stand-in's images are 120 x 90; the layouts' placeholders are square. */
	private static boolean photoShown(View row, int imageId) {
		Drawable d = ((ImageView) row.findViewById(imageId)).getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b != null && b.getWidth() > b.getHeight();
	}

	private static int sexSymbol(TextView coachName) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; the shadow reports which
		// resource id it was inflated from.
		return shadowOf(coachName.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	private static JsonObject json(String path) throws Exception {
		return JsonParser.parseString(get(path)).getAsJsonObject();
	}

	private static AbsListView myList(MainActivity main) {
		return (AbsListView) main.findViewById(R.id.listview_my);
	}

	private static void waitForRecords(View root) {
		// Both tab labels carry counts only once the records have loaded, so their presence marks
		// the end of the load.
		waitUntil(() -> !texts(root, "待预约(1)").isEmpty() && !texts(root, "已结束(2)").isEmpty());
		idle();
	}

	private static CommentCoachActivity openRating(MainActivity main) {
		View root = root(main);
		waitForRecords(root);
		text(root, "已结束(2)").performClick();
		idle();
		// The comment button lives inside the row, so it is found from the row, not from the root.
		row(root, "泰拳私教").findViewById(R.id.btn_comment_coach).performClick();
		return next(main, CommentCoachActivity.class);
	}

	@Test
	public void favouritesRowShowsTheLoadedCountAndOpensGymAndCoachTabs() throws Exception {
		// Empties the image loader's memory before the photos are checked.
		ImageLoader.Instance(RuntimeEnvironment.getApplication()).clearMem();
		signIn();
		get("member/collectCoach?memberId=1&coachId=4&type=1");
		MainActivity main = mainOnTab(3);
		AbsListView list = myList(main);
		// Row 4 of the "my" list is the favourites entry; its item_info label shows the loaded
		// count.
		waitUntil(() -> "3".equals(label(list.getChildAt(4), R.id.item_info)));
		clickItem(list, 4);
		MyCollectionsActivity favourites = next(main, MyCollectionsActivity.class);
		idle();
		View gym = row(root(favourites), "力美健身科技园店");
		text(gym, "深圳市南山区");
		waitUntil(() -> photoShown(gym, R.id.ItemImage));

		text(root(favourites), "教练").performClick();
		idle();
		// After the coach tab is picked, the gym row must be gone from the shared grid.
		assertTrue(texts(root(favourites), "力美健身科技园店").isEmpty());
		text(row(root(favourites), "李娜"), "￥150");
		View coach = row(root(favourites), "陈静");
		text(coach, "￥120");
		waitUntil(() -> photoShown(coach, R.id.ItemImage));
		AbsListView grid = (AbsListView) favourites.findViewById(R.id.collection_gridview);
		// Position 1 of the coach grid opens the detail that shows 陈静.
		clickItem(grid, 1);
		CoachDetailsActivity detail = next(favourites, CoachDetailsActivity.class);
		waitUntil(() -> !texts(root(detail), "陈静").isEmpty());

		text(root(favourites), "健身房").performClick();
		idle();
		// Back on the gym tab, position 0 of the same grid opens the gym detail.
		clickItem(grid, 0);
		GymDetailActivity gymDetail = next(favourites, GymDetailActivity.class);
		waitUntil(() -> !texts(root(gymDetail), "力美健身科技园店").isEmpty());
	}

	@Test
	public void recreatedFavouritesScreenShowsItsListOnce() throws Exception {
		signIn();
		MainActivity main = mainOnTab(3);
		AbsListView list = myList(main);
		waitUntil(() -> "2".equals(label(list.getChildAt(4), R.id.item_info)));
		clickItem(list, 4);
		// Builds the favourites screen from the intent main started, then recreates it; the gym
		// must appear once, not once per creation.
		MyCollectionsActivity favourites = Robolectric
				.buildActivity(MyCollectionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().recreate().get();
		idle();
		assertEquals(1, texts(root(favourites), "力美健身科技园店").size());
	}

	@Test
	public void withoutFavouritesTheRowCountsNoneAndSaysSo() throws Exception {
		signIn();
		get("member/collectCoach?memberId=1&coachId=2&type=0");
		get("member/collectGym?memberId=1&gymId=1&type=0");
		MainActivity main = mainOnTab(3);
		AbsListView list = myList(main);
		waitUntil(() -> "0".equals(label(list.getChildAt(4), R.id.item_info)));
		clickItem(list, 4);
		assertEquals("您还没有收藏任何信息...", ShadowToast.getTextOfLatestToast());
		// With nothing to show, the click only toasts and starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void ordersRowListsTheOrdersAndAnUnpaidOneIsPaidUnderItsOldId() throws Exception {
		// The permission is granted only in this test, which goes on to press pay.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		signIn();
		MainActivity main = mainOnTab(3);
		clickItem(myList(main), 1);
		OrderActivity orders = next(main, OrderActivity.class);
		AbsListView list = (AbsListView) orders.findViewById(R.id.order_listview);
		// The progress bar is hidden once the orders have loaded.
		waitUntil(() -> orders.findViewById(R.id.loading_progressbar).getVisibility() == View.GONE);
		idle();
		// The order rows sit unpaid at 0, cancelled at 1 and paid at 2.
		View cancelled = row(root(orders), "单号 :20261214093002");
		text(cancelled, "取消订单");
		text(cancelled, "海岸城健身中心(尊巴舞团课)");
		View paid = rowAt(list, 2, "单号 :20261212140501");
		text(paid, "支付成功");
		text(paid, "实付：￥360.0");
		View unpaid = rowAt(list, 0, "单号 :20261216201503");
		// The unpaid order is two lessons at ￥200.0, so it shows x2 and pays 2 × 200.0 = ￥400.0.
		String[] shown = { "未支付", "王磊(增肌塑形)", "￥200.0", "x2", "2026-12-16 20:15", "共2节课", "实付：￥400.0" };
		for (String s : shown) {
			text(unpaid, s);
		}

		unpaid.findViewById(R.id.ll_no_pay).performClick();
		OrderDetailActivity order = next(orders, OrderDetailActivity.class);
		text(root(order), "王磊");
		assertEquals("￥400.0", label(root(order), R.id.result_calc_num));
		order.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent web = shadowOf(order).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		// The pay page is opened for the same order id, not a new one.
		assertEquals(BACKEND.baseUrl() + "/pay?orderId=20261216201503", web.getStringExtra("url"));
		// Still three orders after paying, so the pay step created none.
		assertEquals(3, json("member/listOrder?memberId=1").getAsJsonArray("orders").size());
	}

	@Test
	public void onlyAnUnpaidOrdersPayAreaOpensTheOrderScreen() throws Exception {
		signIn();
		MainActivity main = mainOnTab(3);
		clickItem(myList(main), 1);
		OrderActivity orders = next(main, OrderActivity.class);
		waitUntil(() -> orders.findViewById(R.id.loading_progressbar).getVisibility() == View.GONE);
		AbsListView list = (AbsListView) orders.findViewById(R.id.order_listview);
		// Only the unpaid row's pay area may open the order screen; here the cancelled and paid
		// rows are clicked.
		rowAt(list, 1, "单号 :20261214093002").findViewById(R.id.ll_no_pay).performClick();
		rowAt(list, 2, "单号 :20261212140501").findViewById(R.id.ll_no_pay).performClick();
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	@Test
	public void recordsTabCountsSwitchesListsAndRatesAFinishedCourse() throws Exception {
		ImageLoader.Instance(RuntimeEnvironment.getApplication()).clearMem();
		signIn();
		MainActivity main = mainOnTab(2);
		View root = root(main);
		waitForRecords(root);
		text(root, "已预约(1)");
		View waiting = row(root, "流瑜伽");
		text(waiting, "前海活力健身");
		assertEquals(R.drawable.girl_symbol_selected, sexSymbol(text(waiting, "陈静")));
		// Looks the row up again on each poll, since the list may rebuild its views while the
		// photo loads.
		waitUntil(() -> photoShown(row(root, "流瑜伽"), R.id.item_record_avatar));

		text(root, "已预约(1)").performClick();
		idle();
		assertTrue(texts(root, "流瑜伽").isEmpty());
		text(root, "增肌私教课");
		assertEquals(R.drawable.boy_symbol_selected, sexSymbol(text(root, "王磊")));
		clickItem((AbsListView) main.findViewById(R.id.record_list), 0);
		// A booked record opens a dialog instead of a screen.
		assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		text(root, "已结束(2)").performClick();
		idle();
		assertEquals("已评价", label(row(root, "哈他瑜伽"), R.id.btn_comment_coach));
		assertEquals("评价", label(row(root, "泰拳私教"), R.id.btn_comment_coach));
		CommentCoachActivity rating = openRating(main);
		text(root(rating), "张强(搏击)");
		text(root(rating), "海岸城健身中心");
		int[] bars = { R.id.rating_bar_level, R.id.rating_bar_nice, R.id.rating_bar_serious };
		// The three bars get 5, 3 and 1 (5 − 2·i), which the backend reports back as skill, amodel
		// and dgree.
		for (int i = 0; i < bars.length; i++) {
			((RatingBar) rating.findViewById(bars[i]).findViewById(R.id.room_ratingbar)).setRating(5 - 2 * i);
		}
		((EditText) rating.findViewById(R.id.comment)).setText("出拳讲解很清楚");
		rating.findViewById(R.id.button_commit).performClick();
		// The rating screen finishes only after the submit succeeds, so its finishing marks the
		// end of the request.
		waitUntil(() -> rating.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		JsonObject coach = json("member/getCoach?coachId=3");
		// This is the coach's first evaluation, so the count is 1 and each score equals its single
		// rating.
		assertEquals(1, coach.get("evaCount").getAsInt());
		assertEquals(5, coach.get("skill").getAsInt());
		assertEquals(3, coach.get("amodel").getAsInt());
		assertEquals(1, coach.get("dgree").getAsInt());

		// Leaving the records tab and coming back makes it load again, so the new 已评价 state comes
		// from the backend.
		main.getTabHost().setCurrentTab(3);
		idle();
		main.getTabHost().setCurrentTab(2);
		idle();
		waitForRecords(root);
		text(root, "已结束(2)").performClick();
		idle();
		assertEquals("已评价", label(row(root, "泰拳私教"), R.id.btn_comment_coach));
	}

	@Test
	public void anEmptyOrBlankCommentIsRefusedAndNothingIsSent() throws Exception {
		signIn();
		CommentCoachActivity rating = openRating(mainOnTab(2));
		for (String comment : new String[] { "", "   " }) {
			// Each pass clears the toasts, so the assertion checks the toast from this click only.
			ShadowToast.reset();
			((EditText) rating.findViewById(R.id.comment)).setText(comment);
			rating.findViewById(R.id.button_commit).performClick();
			idle();
			// An empty comment and a whitespace-only comment are both refused with the same toast.
			assertEquals("您还没有填写任何信息...", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(rating.isFinishing());
		// No evaluation reached the backend for coach 3.
		assertEquals(0, json("member/listEvaluations?coachId=3").getAsJsonArray("evaluations").size());
	}
}
