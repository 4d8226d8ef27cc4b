/*
 * Walks from the home coach entry into a coach's detail screen. It checks the profile, photos,
 * courses and info panel, the reviews list, collecting a coach and a gym, and buying a course
 * through to the payment page. The backend is then queried over HTTP to confirm what was stored.
 * coach opens a named coach's detail, click taps list rows by their text, favourites and
 * newestOrder read member 1's data, and icon and star report which drawable resources the views
 * were built from.
 */
package com.daltelix.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltelix.fitness.ui.CoachActivity;
import com.daltelix.fitness.ui.CoachDetailsActivity;
import com.daltelix.fitness.ui.CommentsListActivity;
import com.daltelix.fitness.ui.CourseBuyDetailActivity;
import com.daltelix.fitness.ui.GymDetailActivity;
import com.daltelix.fitness.ui.LoginActivity;
import com.daltelix.fitness.ui.MainActivity;
import com.daltelix.fitness.ui.OrderDetailActivity;
import com.daltelix.fitness.ui.WebviewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Expected counts such as the favourites lists assume the seeded data, which resetState restores
 * before each test.
 */
public class CoachDetailAndBuyTest extends AppTestSupport {

	private static void idle() {
		// Runs 50 ms of fake main-looper time so posted UI work, such as page changes and panel
		// transitions, settles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Home coach image, then the named coach in CoachActivity's distance list. */
	private static CoachDetailsActivity coach(String name) {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.img_item_coach).performClick();
		CoachActivity list = next(main, CoachActivity.class);
		// The coach list fills only after the backend answers, so this waits for the name to
		// appear before tapping it.
		waitUntil(() -> !texts(root(list), name).isEmpty());
		click(list, name);
		CoachDetailsActivity detail = next(list, CoachDetailsActivity.class);
		waitUntil(() -> !texts(root(detail), name).isEmpty());
		idle();
		return detail;
	}

	/** Taps the list row showing text. */
	private static void click(Activity activity, String text) {
		View row = text(root(activity), text);
		// The matched TextView may sit deep inside the row layout, so this climbs until the parent
		// is the AdapterView; the view reached then is the row the adapter made.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
	}

	private static int icon(Drawable drawable) {
		// Lets tests compare drawables by their R.drawable id without looking at pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int star(Activity activity) {
		// Index 2 is the right compound drawable of the title bar's right action, where the
		// collect star is drawn.
		return icon(((TextView) activity.findViewById(R.id.titlebar_right_action)).getCompoundDrawables()[2]);
	}

	private static String toastAfter(Runnable tap) {
		// Clearing first means the wait below can only be satisfied by a toast raised by this tap.
		ShadowToast.reset();
		tap.run();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** The member's favourites in the stand-in, as "coach2", "gym1". */
	private static List<String> favourites() throws Exception {
		List<String> found = new ArrayList<String>();
		for (JsonElement e : JsonParser.parseString(get("member/listCollections?memberId=1&type=0")).getAsJsonObject()
				.getAsJsonArray("collections")) {
			JsonObject o = e.getAsJsonObject();
			// Each entry carries either a coachId or a gymId, and that decides the prefix. A
			// numeric id prints bare, so 2 gives "coach2". The list keeps the backend's order,
			// which List.of comparisons depend on.
			found.add(o.has("coachId") ? "coach" + o.get("coachId") : "gym" + o.get("gymId"));
		}
		return found;
	}

	private static JsonObject newestOrder() throws Exception {
		// Takes index 0 as the newest order; the pay test reads the order it has just placed from
		// here.
		return JsonParser.parseString(get("member/listOrder?memberId=1")).getAsJsonObject().getAsJsonArray("orders")
				.get(0).getAsJsonObject();
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void coachDetailShowsProfilePhotosCoursesAndBasicInfo() {
		CoachDetailsActivity detail = coach("王磊");
		View root = root(detail);
		TextView name = text(root, "王磊");
		// Index 2 is the name's right drawable, where the male coach symbol is drawn.
		assertEquals(R.drawable.pt_male, icon(name.getCompoundDrawables()[2]));
		text(root, "30岁");
		text(root, "4.5分");
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.skill_star)).getRating(), 0.01f);
		text(root, "已授320节课");
		text(root, "累计400小时");
		text(root, "2条评价");

		List<String> photos = new ArrayList<String>();
		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.coach_person_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each grid cell carries its photo URL as its tag, so the photo order can be checked
			// without decoding any images.
			photos.add((String) grid.getChildAt(i).getTag());
		}
		assertEquals(List.of(BACKEND.baseUrl() + "/img/coach-1-p1.png", BACKEND.baseUrl() + "/img/coach-1-p2.png"), photos);

		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		// Tapping the course tab moves the pager to page 1 and turns that tab blue.
		detail.findViewById(R.id.tv_buy_course).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(detail.getResources().getColor(R.color.blue), ((TextView) detail.findViewById(R.id.tv_buy_course)).getCurrentTextColor());
		text(root, "增肌私教课");
		text(root, "¥200.0");
		((ListView) detail.findViewById(R.id.course_list)).setSelection(1);
		idle();
		text(root, "搏击入门");
		text(root, "¥180.0");
		// The page is changed here without a tap, and the tab colours still swap, so they follow
		// the pager's page.
		pager.setCurrentItem(0);
		idle();
		assertEquals(detail.getResources().getColor(R.color.blue), ((TextView) detail.findViewById(R.id.tv_buy_pic)).getCurrentTextColor());
		assertEquals(detail.getResources().getColor(R.color.black), ((TextView) detail.findViewById(R.id.tv_buy_course)).getCurrentTextColor());

		detail.findViewById(R.id.btn_buy_course_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
		assertEquals("tel:13900000011", dial.getDataString());

		detail.findViewById(R.id.coach_avatar).performClick();
		idle();
		View info = detail.findViewById(R.id.fragment_coachinfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		for (String[] row : new String[][] { { "姓名", "王磊" }, { "性别", "男" }, { "年龄", "30" }, { "地区", "南山区" } }) {
			// Each info row pairs a label with a value in its item_info child, so the row is
			// reached through the label's parent.
			View line = (View) text(info, row[0]).getParent();
			assertEquals(row[1], ((TextView) line.findViewById(R.id.item_info)).getText().toString());
		}
		// Back first closes the info panel rather than the activity, so the detail screen stays
		// open.
		detail.onBackPressed();
		idle();
		assertEquals(View.GONE, info.getVisibility());
		assertFalse(detail.isFinishing());

		text(root, "力美健身科技园店").performClick();
		GymDetailActivity gym = next(detail, GymDetailActivity.class);
		waitUntil(() -> !texts(root(gym), "力美健身科技园店").isEmpty());
	}

	@Test
	public void femaleCollectedCoachShowsHerSymbolStarAndSex() throws Exception {
		signIn();
		CoachDetailsActivity detail = coach("李娜");
		assertEquals(R.drawable.pt_female, icon(text(root(detail), "李娜").getCompoundDrawables()[2]));
		// The seeded member has already collected this coach, so the star starts filled.
		assertEquals(R.drawable.img_collected, star(detail));
		detail.findViewById(R.id.coach_avatar).performClick();
		idle();
		View line = (View) text(detail.findViewById(R.id.fragment_coachinfo), "性别").getParent();
		assertEquals("女", ((TextView) line.findViewById(R.id.item_info)).getText().toString());
	}

	@Test
	public void reviewCountListsTheCoachsReviewsNewestFirst() {
		CoachDetailsActivity detail = coach("王磊");
		text(root(detail), "2条评价").performClick();
		CommentsListActivity reviews = next(detail, CommentsListActivity.class);
		waitUntil(() -> !texts(root(reviews), "阿杰").isEmpty());
		idle();
		text(root(reviews), "评价");
		assertEquals(View.GONE, reviews.findViewById(R.id.please_waiting).getVisibility());
		ListView list = (ListView) reviews.findViewById(R.id.comments_list);
		assertEquals(2, list.getChildCount());
		String[][] expected = { { "阿杰", "强度够，很有收获。", "2026-11-20 18:45" },
				{ "小林", "动作讲解很细，练完不伤膝盖。", "2026-11-02 10:20" } };
		for (int i = 0; i < expected.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.comments_name)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.comments_content)).getText().toString());
			assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.comments_time)).getText().toString());
		}

		CommentsListActivity gone = start(CommentsListActivity.class, new Intent().putExtra("coachId", 99));
		waitUntil(() -> "教练不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, gone.findViewById(R.id.please_waiting).getVisibility());
	}

	@Test
	public void aReviewWithoutAvatarShowsThePlaceholderAvatar() {
		CoachDetailsActivity detail = coach("刘洋");
		text(root(detail), "1条评价").performClick();
		CommentsListActivity reviews = next(detail, CommentsListActivity.class);
		waitUntil(() -> !texts(root(reviews), "阿明").isEmpty());
		idle();
		View row = ((ListView) reviews.findViewById(R.id.comments_list)).getChildAt(0);
		assertEquals(R.drawable.default_avatar, icon(((ImageView) row.findViewById(R.id.comments_user_avatar)).getDrawable()));
	}

	@Test
	public void starCollectsAndUncollectsCoachAndGym() throws Exception {
		signIn();
		CoachDetailsActivity detail = coach("王磊");
		assertEquals(R.drawable.img_uncollected, star(detail));
		View coachStar = detail.findViewById(R.id.titlebar_right_action);
		assertEquals("教练收藏成功", toastAfter(coachStar::performClick));
		assertEquals(R.drawable.img_collected, star(detail));
		assertTrue(favourites().contains("coach1"));
		// Pausing, stopping, starting and resuming the screen checks that the filled star survives
		// leaving and coming back.
		Instrumentation screens = InstrumentationRegistry.getInstrumentation(); // leave and come back
		screens.callActivityOnPause(detail);
		screens.callActivityOnStop(detail);
		screens.callActivityOnStart(detail);
		screens.callActivityOnResume(detail);
		assertEquals(R.drawable.img_collected, star(detail));
		assertEquals("取消收藏成功", toastAfter(coachStar::performClick));
		assertEquals(R.drawable.img_uncollected, star(detail));
		assertFalse(favourites().contains("coach1"));

		text(root(detail), "力美健身科技园店").performClick();
		GymDetailActivity gym = next(detail, GymDetailActivity.class);
		waitUntil(() -> !texts(root(gym), "力美健身科技园店").isEmpty());
		assertEquals(R.drawable.img_collected, star(gym));
		View gymStar = gym.findViewById(R.id.titlebar_right_action);
		// The gym starts out collected, and its toasts use different wording from the coach
		// screen's.
		assertEquals("已取消收藏:(", toastAfter(gymStar::performClick));
		assertEquals(R.drawable.img_uncollected, star(gym));
		// After uncollecting coach1 and the gym, only coach2 is left, the entry the member already
		// had.
		assertEquals(List.of("coach2"), favourites());
		assertEquals("收藏成功", toastAfter(gymStar::performClick));
		assertEquals(R.drawable.img_collected, star(gym));
		// Collecting the gym again adds gym1 after coach2.
		assertEquals(List.of("coach2", "gym1"), favourites());
	}

	@Test
	public void signedOutStarOnlyAsksToSignIn() throws Exception {
		CoachDetailsActivity detail = coach("王磊");
		detail.findViewById(R.id.titlebar_right_action).performClick();
		// The coach screen's signed-out toast reads "请先等录" and the gym screen's reads "请先登录"; each
		// is matched exactly.
		assertEquals("请先等录", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.img_uncollected, star(detail));

		text(root(detail), "力美健身科技园店").performClick();
		GymDetailActivity gym = next(detail, GymDetailActivity.class);
		waitUntil(() -> !texts(root(gym), "力美健身科技园店").isEmpty());
		assertEquals(R.drawable.img_uncollected, star(gym));
		gym.findViewById(R.id.titlebar_right_action).performClick();
		idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.img_uncollected, star(gym));
		// The favourites are unchanged, so neither signed-out tap stored anything in the backend.
		assertEquals(List.of("coach2", "gym1"), favourites());
	}

	@Test
	public void buyingACoursePaysThroughTheStandInsPayPage() throws Exception {
		signIn();
		// The permission is granted before the flow starts, so the purchase path runs with it
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		CoachDetailsActivity detail = coach("王磊");
		detail.findViewById(R.id.tv_buy_course).performClick();
		idle();
		ListView courses = (ListView) detail.findViewById(R.id.course_list);
		courses.setSelection(1);
		idle();
		View row = (View) text(courses, "搏击入门").getParent();
		row.findViewById(R.id.btn_immed_buy).performClick();
		CourseBuyDetailActivity buy = next(detail, CourseBuyDetailActivity.class);
		// The background image shows once the course data has loaded, so this waits for it before
		// reading the texts.
		waitUntil(() -> ((ImageView) buy.findViewById(R.id.course_introduce_background)).getDrawable() != null);
		assertEquals("拳法与步伐基础。", shown(buy, R.id.tv_content_introduce));
		// This screen prints the price with "￥", while the course list uses "¥"; strings are
		// compared exactly.
		assertEquals("￥180.0", shown(buy, R.id.tv_course_price));
		text(root(buy), "王磊");
		text(root(buy), "力美健身科技园店");
		text(root(buy), "13900000011").performClick();
		Intent dial = shadowOf(buy).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000011", dial.getDataString());

		buy.findViewById(R.id.btn_immediately_buy).performClick();
		OrderDetailActivity order = next(buy, OrderDetailActivity.class);
		assertEquals("搏击入门", shown(order, R.id.production_name));
		assertEquals("￥180.0", shown(order, R.id.production_price));
		assertEquals("1", shown(order, R.id.edti_num));
		order.findViewById(R.id.btn_add).performClick();
		order.findViewById(R.id.btn_add).performClick();
		// Two taps from 1 give 3, and the total becomes 3 x 180.0 = 540.0.
		assertEquals("3", shown(order, R.id.edti_num));
		assertEquals("¥540.0", shown(order, R.id.result_calc_num));
		order.findViewById(R.id.btn_sub).performClick();
		assertEquals("2", shown(order, R.id.edti_num));
		// One tap down gives 2, and the total becomes 2 x 180.0 = 360.0.
		assertEquals("¥360.0", shown(order, R.id.result_calc_num));

		order.findViewById(R.id.btn_pay).performClick();
		assertEquals("正在跳转支付...", ShadowToast.getTextOfLatestToast());
		// The order is placed with the backend before the payment page starts, so waiting for the
		// started screen also waits for the stored order.
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		JsonObject placed = newestOrder();
		assertEquals(102, placed.get("taskId").getAsInt());
		// The stored count 2 and total 360.0 must match what the order screen showed.
		assertEquals(2, placed.get("number").getAsInt());
		assertEquals(0, placed.get("status").getAsInt());
		assertEquals(360.0, placed.get("pprice").getAsDouble(), 0.001);
		WebviewActivity web = next(order, WebviewActivity.class);
		// The web view loads the backend's pay page for the id of the order just stored.
		assertEquals(BACKEND.baseUrl() + "/pay?orderId=" + placed.get("orderId").getAsString(),
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void orderCountStaysAtLeastOneAndSignedOutPayOpensLogin() throws Exception {
		// Kept so that the end of the test can show no order was added.
		String before = get("member/listOrder?memberId=1");
		CoachDetailsActivity detail = coach("王磊");
		detail.findViewById(R.id.tv_buy_course).performClick();
		idle();
		// The first "立即购买" found belongs to the first course row, 增肌私教课.
		text(root(detail), "立即购买").performClick();
		CourseBuyDetailActivity buy = next(detail, CourseBuyDetailActivity.class);
		buy.findViewById(R.id.btn_immediately_buy).performClick();
		OrderDetailActivity order = next(buy, OrderDetailActivity.class);
		assertEquals("增肌私教课", shown(order, R.id.production_name));
		// At 1, the minus button does nothing, so the count stays 1 and the total stays ¥200.0.
		order.findViewById(R.id.btn_sub).performClick();
		assertEquals("1", shown(order, R.id.edti_num));
		assertEquals("¥200.0", shown(order, R.id.result_calc_num));
		((TextView) order.findViewById(R.id.edti_num)).setText("");
		assertEquals("1", shown(order, R.id.edti_num));
		order.findViewById(R.id.btn_add).performClick();
		// One tap from 1 gives 2, and the total becomes 2 x 200.0 = 400.0.
		assertEquals("¥400.0", shown(order, R.id.result_calc_num));

		order.findViewById(R.id.btn_pay).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(order).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The lookup defaults to true, so the assertion fails if the extra is missing as well as
		// if it is true.
		assertFalse(login.getBooleanExtra("bBacktoMain", true));
		idle();
		// Nothing else starts after idling, so the pay step stops at the login screen.
		assertNull(shadowOf(order).getNextStartedActivity());
		// The backend's order list reads exactly as before, so no order was placed.
		assertEquals(before, get("member/listOrder?memberId=1"));
	}
}
