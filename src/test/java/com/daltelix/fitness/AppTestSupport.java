package com.daltelix.fitness;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.daltelix.fitness.data.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.FitnessBackend;

/**
 * Test support: the backend stand-in runs in-process on a free port and the app points at it
 * before FitnessAPI loads; each test starts from the seeded state, signed out, at the default
 * position.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static final FitnessBackend BACKEND = startBackend();
	protected static final String MEMBER_PHONE = "13800000001";

	private static FitnessBackend startBackend() {
		FitnessBackend backend = FitnessBackend.start(0);
		System.setProperty("fitness.base_url", backend.baseUrl());
		return backend;
	}

	@Before
	public void resetState() {
		BACKEND.reset();
		System.clearProperty("fitness.location.city");
		User.removeUser(RuntimeEnvironment.getApplication());
	}

	/** Idles the main looper until the condition holds (Ion's reply handled), or fails after 10 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > deadline) {
				fail("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String get(String path) throws Exception {
		try (InputStream in = new URL(BACKEND.baseUrl() + "/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Signs the seeded member in through the stand-in and saves the User as LoginActivity does. */
	protected static User signIn() throws Exception {
		String code = JsonParser.parseString(get("captcha?phone=" + MEMBER_PHONE)).getAsJsonObject()
				.get("resmsg").getAsString();
		JsonObject member = JsonParser.parseString(get("member/login?phone=" + MEMBER_PHONE + "&vcode=" + code))
				.getAsJsonObject();
		User.saveUser(RuntimeEnvironment.getApplication(), member);
		return User.getUser(RuntimeEnvironment.getApplication());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the screen the activity asked for last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			fail("expected " + screen.getSimpleName() + " to start, got " + intent);
		}
		return start(screen, intent);
	}

	protected static List<TextView> texts(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return found;
	}

	protected static TextView text(View root, String text) {
		List<TextView> found = texts(root, text);
		if (found.isEmpty()) {
			fail("no view shows " + text);
		}
		return found.get(0);
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The live threads now running code of the class (its inner classes too), such as its timer. */
	protected static List<Thread> threadsIn(Class<?> type) {
		List<Thread> found = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(type.getName()) && !found.contains(thread.getKey())) {
					found.add(thread.getKey());
				}
			}
		}
		return found;
	}

	/** Waits up to 4 s (a timer's round) for each thread to end; fails on one still running. */
	protected static void assertEnd(List<Thread> threads) throws InterruptedException {
		for (Thread thread : threads) {
			thread.join(4000);
			if (thread.isAlive()) {
				fail(thread + " still runs");
			}
		}
	}
}
