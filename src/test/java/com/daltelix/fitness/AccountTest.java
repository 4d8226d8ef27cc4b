/*
 * Drives the My tab end to end against the in-process backend. It covers signing in with a code
 * and its countdown, refused logins, profile edits and an avatar upload, clearing the cache and
 * signing out, and what the rows allow when signed out. Each test starts from MainActivity through
 * myTab, follows started screens with next, and hands results back with receiveResult so
 * MainActivity refreshes. It then checks both the views and the member data kept by the backend.
 * Images are compared by their centre pixel: the served file against the shown bitmap.
 */
package com.daltelix.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelix.fitness.data.User;
import com.daltelix.fitness.model.ImageLoader;
import com.daltelix.fitness.ui.AboutUsActivity;
import com.daltelix.fitness.ui.LoginActivity;
import com.daltelix.fitness.ui.MainActivity;
import com.daltelix.fitness.ui.MyBaseInfoActivity;
import com.daltelix.fitness.ui.SettingActivity;
import com.daltelix.fitness.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * The login countdown reads System.currentTimeMillis: instrumenting LoginActivity puts it on the
 * fake clock, whose wall time starts near 0; each test moves it a day on, as on a running phone.
 */
@Config(instrumentedPackages = "com.daltelix.fitness.ui.LoginActivity")
public class AccountTest extends AppTestSupport {

	/** ImageLoader is a process-wide singleton: each test gets one on its own cache directory. */
	@Before
	public void freshClockAndImageLoader() {
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		// Clearing the static field makes the next ImageLoader.Instance build a new loader, so no
		// bitmap held in memory by an earlier test carries over.
		ReflectionHelpers.setStaticField(ImageLoader.class, "sImageLoader", null);
	}

	private static MainActivity myTab() {
		MainActivity main = start(MainActivity.class, null);
		// Waits for the home tab's left title action before switching. Index 3 is the My tab,
		// which hides that action, as the first test asserts.
		waitUntil(() -> main.getTitleBar().getLCustomAction().isShown());
		main.getTabHost().setCurrentTab(3);
		// Runs 50 ms of fake time so the work posted by the tab switch is done before the caller
		// reads any views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return main;
	}

	private static void clickRow(MainActivity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.listview_my);
		// The row is the parent of the TextView that shows the title. getPositionForView maps it
		// to its adapter position, which is passed as both position and id.
		View row = (View) text(list, title).getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
	}

	private static int centre(ImageView view) {
		// Assumes the view holds a BitmapDrawable. The centre pixel acts as a colour fingerprint
		// to compare the shown image with the served file.
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static int centre(String url) throws Exception {
		// Downloads and decodes the image straight from the URL, so the expected colour comes from
		// what the backend serves and not from the app.
		try (InputStream in = new URL(url).openStream()) {
			Bitmap b = BitmapFactory.decodeStream(in);
			return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		}
	}

	private static int symbol(TextView view) {
		// Index 0 is the left compound drawable. The shadow reports the resource it was created
		// from, so tests can compare it with R.drawable ids.
		return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void signInFromMyTabShowsTheMembersHeader() throws Exception {
		MainActivity main = myTab();
		assertFalse(main.getTitleBar().getLCustomAction().isShown());
		TextView loginButton = (TextView) main.findViewById(R.id.my_btn_login);
		assertTrue(loginButton.isShown());
		assertFalse(main.findViewById(R.id.personal_info_entrance).isShown());
		loginButton.performClick();
		// peekNextStartedActivity leaves the intent queued, so next can still consume it. The
		// peeked intent is handed back later with receiveResult.
		Intent loginIntent = shadowOf(main).peekNextStartedActivity();
		LoginActivity login = next(main, LoginActivity.class);

		((EditText) login.findViewById(R.id.phone_number)).setText(MEMBER_PHONE);
		TextView getCode = (TextView) login.findViewById(R.id.btn_vcode);
		EditText code = (EditText) login.findViewById(R.id.edit_vcode);
		getCode.performClick();
		// The code field fills only after the backend has answered the code request, so this waits
		// for that reply.
		waitUntil(() -> code.length() > 0);
		assertEquals("60秒后重新获取", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		code.requestFocus();
		idle(30_000);
		// After 30 s of fake time the count reads 30 or 31, since the countdown's ticks need not
		// line up exactly with the idle step; the regex accepts both.
		assertTrue(getCode.getText().toString().matches("3[01]秒后重新获取"));
		assertFalse(getCode.isEnabled());
		// Another 31 s makes 61 s in total, past the 60 s countdown, so the button reads "重新获取"
		// and is enabled again.
		idle(31_000);
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		assertTrue(login.findViewById(R.id.login).isEnabled());
		login.findViewById(R.id.login).performClick();
		waitUntil(login::isFinishing);
		// Login finishes without starting another screen; MainActivity learns of it only through
		// the result passed back below.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("健身达人", User.getUser(login).getName());

		// Hands the login's own result code back as the reply to the intent peeked earlier, which
		// makes the My tab rebuild its header.
		shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		idle(50);
		assertFalse(loginButton.isShown());
		TextView name = (TextView) main.findViewById(R.id.sex_nickname);
		assertTrue(name.isShown());
		assertEquals("健身达人", name.getText().toString());
		// The seeded member is male, so the header's left drawable is the selected boy symbol.
		assertEquals(R.drawable.boy_symbol_selected, symbol(name));
		int avatarColour = centre(User.getUser(main).getAvatar());
		ImageView avatar = (ImageView) main.findViewById(R.id.avatar);
		// The avatar loads asynchronously, so this waits until its centre pixel matches the served
		// image.
		waitUntil(() -> centre(avatar) == avatarColour);
	}

	@Test
	public void loginRefusesShortNumberEmptyCodeAndWrongCode() {
		LoginActivity login = next(myTabLogin(), LoginActivity.class);
		EditText phone = (EditText) login.findViewById(R.id.phone_number);
		EditText code = (EditText) login.findViewById(R.id.edit_vcode);
		TextView getCode = (TextView) login.findViewById(R.id.btn_vcode);

		// Ten digits, one short of an eleven-digit number like MEMBER_PHONE. The code request is
		// refused with a toast, and the button keeps its first text.
		phone.setText("1380000000");
		getCode.performClick();
		assertEquals("请填写正确的手机号码!", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		phone.setText(MEMBER_PHONE);
		code.requestFocus();
		// Login stays enabled with an empty code; the check runs only on click, and it only shows
		// a toast.
		assertTrue(login.findViewById(R.id.login).isEnabled());
		login.findViewById(R.id.login).performClick();
		assertEquals("请先填写验证码！", ShadowToast.getTextOfLatestToast());

		getCode.performClick();
		phone.requestFocus();
		waitUntil(() -> code.length() > 0);
		// "0" is not the code the backend sent. Login is refused with "验证码错误", no user is saved,
		// and the countdown switches to "重新获取" at once.
		code.setText("0");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(User.getUser(login));
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
	}

	private static MainActivity myTabLogin() {
		MainActivity main = myTab();
		main.findViewById(R.id.my_btn_login).performClick();
		return main;
	}

	@Test
	public void profileSendsNameSexAndUploadsACroppedAvatar() throws Exception {
		// signIn talks to the backend directly and saves the User, so the My tab opens already
		// signed in and LoginActivity is skipped.
		signIn();
		MainActivity main = myTab();
		main.findViewById(R.id.avatar).performClick();
		Intent profileIntent = shadowOf(main).peekNextStartedActivity();
		MyBaseInfoActivity profile = next(main, MyBaseInfoActivity.class);
		View root = root(profile);
		TextView name = (TextView) profile.findViewById(R.id.sexsymbol_nickname);
		assertEquals("健身达人", name.getText().toString());
		// text() fails when no view shows the string, so this line asserts that the phone number
		// is displayed.
		text(root, MEMBER_PHONE);
		assertTrue(profile.findViewById(R.id.male_choice).isSelected());

		View confirm = profile.findViewById(R.id.nickname_confirm);
		// The confirm button appears only after the nickname field's text has been changed.
		assertFalse(confirm.isShown());
		((EditText) profile.findViewById(R.id.editor_nick_name)).setText("小明");
		assertTrue(confirm.isShown());
		confirm.performClick();
		waitUntil(() -> "姓名已更新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小明", name.getText().toString());
		assertEquals("小明", User.getUser(profile).getName());

		// Tapping "女" sends the change straight away; the backend stores female as "2".
		text(root, "女").performClick();
		waitUntil(() -> "性别已更新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", User.getUser(profile).getGender());
		assertEquals(R.drawable.girl_symbol_selected, symbol(name));
		assertTrue(profile.findViewById(R.id.female_choice).isSelected());

		profile.findViewById(R.id.avatar).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Only checks that the sheet offers "拍照"; the test takes the gallery path.
		text(sheet.getWindow().getDecorView(), "拍照");
		text(sheet.getWindow().getDecorView(), "从相册选择").performClick();
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Writes a 400x300 solid blue PNG into the cache as the picked picture, so the uploaded
		// avatar must be blue at its centre.
		File picture = new File(profile.getCacheDir(), "picked.png");
		Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String oldAvatar = User.getUser(profile).getAvatar();
		// Returning the file's URI as the gallery result starts the crop and the upload. Once the
		// upload is done, the saved User's avatar URL changes, and that change is what the wait
		// detects.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> !oldAvatar.equals(User.getUser(profile).getAvatar()));
		int uploaded = centre(User.getUser(profile).getAvatar());
		// Ranges are used rather than an exact value, to allow for small colour changes when the
		// image is encoded again on its way.
		assertTrue(Color.blue(uploaded) > 200 && Color.red(uploaded) < 50);
		ImageView avatar = (ImageView) profile.findViewById(R.id.avatar);
		assertEquals(uploaded, centre(avatar));

		// RESULT_OK makes MainActivity read the saved User again, so its header shows the new
		// name, symbol and avatar.
		shadowOf(main).receiveResult(profileIntent, Activity.RESULT_OK, null);
		idle(50);
		TextView header = (TextView) main.findViewById(R.id.sex_nickname);
		assertEquals("小明", header.getText().toString());
		assertEquals(R.drawable.girl_symbol_selected, symbol(header));
		assertEquals(uploaded, centre((ImageView) main.findViewById(R.id.avatar)));
		// A fresh sign-in reads the member back from the backend, which shows that the new name
		// was stored there and not only on the device.
		assertEquals("小明", signIn().getName());
	}

	@Test
	public void profileKeepsWhatTheStandInRefusesAndACancelledPick() throws Exception {
		signIn();
		MainActivity main = myTab();
		main.findViewById(R.id.avatar).performClick();
		MyBaseInfoActivity profile = next(main, MyBaseInfoActivity.class);
		TextView name = (TextView) profile.findViewById(R.id.sexsymbol_nickname);

		((EditText) profile.findViewById(R.id.editor_nick_name)).setText("   ");
		profile.findViewById(R.id.nickname_confirm).performClick();
		waitUntil(() -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("健身达人", name.getText().toString());
		assertEquals("健身达人", User.getUser(profile).getName());

		String avatar = User.getUser(profile).getAvatar();
		profile.findViewById(R.id.avatar).performClick();
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		// A cancelled pick only shows a toast; the avatar stays the same on the device and in the
		// backend.
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		assertEquals("Crop canceled!", ShadowToast.getTextOfLatestToast());
		assertEquals(avatar, User.getUser(profile).getAvatar());
		assertEquals(avatar, signIn().getAvatar());
	}

	@Test
	public void settingsShowAboutClearTheCacheAndSignOut() throws Exception {
		signIn();
		MainActivity main = myTab();
		ImageView avatar = (ImageView) main.findViewById(R.id.avatar);
		int avatarColour = centre(User.getUser(main).getAvatar());
		waitUntil(() -> centre(avatar) == avatarColour);
		ImageLoader loader = ImageLoader.Instance(main);
		// replaceWithTail gives the key under which ImageLoader keeps the avatar, both on disk and
		// in memory.
		String cached = StringUtils.replaceWithTail(User.getUser(main).getAvatar());
		// The disk copy may appear after the avatar is shown, so this waits for the file before
		// checking the memory copy.
		waitUntil(() -> loader.getFileUtils().isFileExists(cached));
		assertNotNull(loader.getBitmapFromMemCache(cached));

		clickRow(main, "设置");
		Intent settingIntent = shadowOf(main).peekNextStartedActivity();
		SettingActivity setting = next(main, SettingActivity.class);

		text(root(setting), "关于我们").performClick();
		AboutUsActivity about = next(setting, AboutUsActivity.class);
		// text() matches whole strings exactly, including the two spaces before the version.
		text(root(about), "当前版本  V1.0");
		text(root(about), "关于我们");

		// Clearing the cache removes both the memory copy and the disk copy of the avatar, as the
		// next two asserts check.
		text(root(setting), "清除缓存").performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertNull(loader.getBitmapFromMemCache(cached));
		assertFalse(loader.getFileUtils().isFileExists(cached));

		text(root(setting), "退出登录").performClick();
		waitUntil(setting::isFinishing);
		assertNull(User.getUser(setting));
		// The result is RESULT_CANCELED, yet the My tab goes back to its login button, so the
		// refresh depends on the saved User and not on the result code.
		shadowOf(main).receiveResult(settingIntent, Activity.RESULT_CANCELED, null);
		idle(50);
		assertTrue(main.findViewById(R.id.my_btn_login).isShown());
		assertFalse(main.findViewById(R.id.personal_info_entrance).isShown());
	}

	@Test
	public void signedOutMyTabOpensOnlySettings() {
		MainActivity main = myTab();
		for (String row : new String[] { "我的资料", "我的订单", "精彩推荐", "我的收藏" }) {
			// Reset for each row, so that a toast left over from an earlier row cannot pass the
			// check.
			ShadowToast.reset();
			clickRow(main, row);
			assertEquals(row, "请先登录!", ShadowToast.getTextOfLatestToast());
			// The row name is the assertion message and tells which row failed.
			assertNull(row, shadowOf(main).getNextStartedActivity());
		}
		clickRow(main, "设置");
		next(main, SettingActivity.class);
	}
}
