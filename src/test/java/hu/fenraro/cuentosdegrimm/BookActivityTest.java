/*
 * Tests BookActivity, the chapter list of one volume, on Robolectric's host runtime. Each test
 * launches it with a volume code (101 to 103), idles the main looper, then drives it by list
 * clicks or menu calls and reads back what it started. PageActivityTest reuses start to reach
 * pages.
 */
package hu.fenraro.cuentosdegrimm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
	/** Starts a volume as MainActivity's row does. */
	static BookActivity start(int code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class);
		// The code travels under the same extra key MainActivityTest reads from a row's intent, so
		// this matches a real launch.
		intent.putExtra("", code);
		BookActivity activity = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void chapterListShowsTitlesAndOpensPages() {
		int[] titles = {R.string.vol1, R.string.vol2, R.string.vol3};
		for (int v = 0; v < 3; v++) {
			BookActivity activity = start(101 + v);
			assertEquals(activity.getString(titles[v]), activity.getTitle());
			assertEquals(v == 0 ? 3 : 2, activity.getListView().getCount());
		}
		BookActivity activity = start(101);
		ListView list = activity.getListView();
		assertEquals("Caperucita Roja", list.getItemAtPosition(1));
		// List position 1 is the second chapter, so the page intent carries pos 2, counted from
		// one, and hossz 3, the volume's chapter count.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("vol1/", page.getStringExtra("bookName"));
		assertEquals(2, page.getIntExtra("pos", 0));
		assertEquals(3, page.getIntExtra("hossz", 0));
	}

	static int goToBookmark(BookActivity activity) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0);
		// Idling 400 ms lets work the activity posts with a delay run before the selection is
		// read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		return activity.getListView().getSelectedItemPosition();
	}

	@Test
	public void bookmarkSelectsSavedChapterOrFirst() {
		BookActivity activity = start(101);
		assertEquals(0, goToBookmark(activity));
		activity.getSharedPreferences("bookmark", Context.MODE_PRIVATE).edit().putInt("bookmark101", 3).commit();
		// A saved page 3 selects position 2, as pages count from one and rows from zero; with
		// nothing saved the first row is chosen.
		assertEquals(2, goToBookmark(activity));
	}

	@Test
	public void upGoesHomeClearingTop() {
		BookActivity activity = start(102);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Masking checks only that CLEAR_TOP is set, whatever other flags come with it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
