/*
 * Starts MainActivity and checks that it opens on tab 0 with the homepage fragment in the
 * realtabcontent container and its title shown. It then switches to tabs 1 to 3 in turn, and
 * checks that each puts the expected fragment class in that same container and shows its matching
 * title. The screens and titles arrays are paired by index.
 */
package com.daltelix.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.daltelix.fitness.fragement.FragmentGym;
import com.daltelix.fitness.fragement.FragmentHomepage;
import com.daltelix.fitness.fragement.FragmentMy;
import com.daltelix.fitness.fragement.FragmentRecords;
import com.daltelix.fitness.ui.MainActivity;

import org.junit.Test;

public class MainActivityTest extends AppTestSupport {

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void startsOnHomeAndEachTabShowsItsScreen() {
		MainActivity main = start(MainActivity.class, null);
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(shown(main) instanceof FragmentHomepage);
		text(root(main), main.getString(R.string.title_center_homepage));

		Class<?>[] screens = { FragmentGym.class, FragmentRecords.class, FragmentMy.class };
		String[] titles = { "健身房列表", main.getString(R.string.title_center_record),
				main.getString(R.string.title_center_my) };
		for (int i = 0; i < screens.length; i++) {
			main.getTabHost().setCurrentTab(i + 1);
			// Runs the queued main-looper work so the tab switch has taken effect before the
			// container is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screens[i].isInstance(shown(main)));
			text(root(main), titles[i]);
		}
	}
}
