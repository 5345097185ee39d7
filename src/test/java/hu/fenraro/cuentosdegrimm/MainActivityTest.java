/*
 * Tests MainActivity's home screen on Robolectric: two action-bar tabs tied to a two-page
 * ViewPager, a list of five volume rows and a list of two store rows. Each test starts a fresh
 * activity, idles the main looper, then acts on views and reads back the selected tab, the window
 * background or the started intent.
 */
package hu.fenraro.cuentosdegrimm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity start() {
		// setupActivity takes the activity through create, start and resume, so tabs and pager
		// exist before the looper is idled.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void homeScreenShowsTabsPagesAndRows() {
		MainActivity activity = start();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Cuentos de Grimm", bar.getTabAt(0).getText());
		assertEquals("aplicación más libre", bar.getTabAt(1).getText());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(5, ((ListView) activity.findViewById(R.id.list1)).getAdapter().getCount());
		assertEquals(2, ((ListView) activity.findViewById(R.id.listad)).getAdapter().getCount());
	}

	static int background(MainActivity activity) {
		Drawable drawable = shadowOf(activity.getWindow()).getBackgroundDrawable();
		// Reads the resource the window background was inflated from, so tests compare resource
		// ids rather than drawables.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void pagerAndTabsStayInStep() {
		MainActivity activity = start();
		ActionBar bar = activity.getSupportActionBar();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Paging must move the tab and background (page 1 gives bg4), and selecting a tab must
		// move the pager back (tab 0 gives bg1).
		pager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals(R.drawable.bg4, background(activity));
		bar.getTabAt(0).select();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.bg1, background(activity));
	}

	static Intent clickRow(MainActivity activity, int list, int row) {
		ListView listView = (ListView) activity.findViewById(list);
		// The click goes to the row's icon view, not the list item, so this exercises the listener
		// on that view.
		listView.getChildAt(row).findViewById(R.id.icon).performClick();
		// getNextStartedActivity removes the intent it returns, so a later call gives null unless
		// something new was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rowsOpenBooksSoonToastOrStore() {
		MainActivity activity = start();
		Intent book = clickRow(activity, R.id.list1, 0);
		assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(101, book.getIntExtra("", 0));
		// Row 3 starts nothing and shows the soon toast instead.
		assertEquals(null, clickRow(activity, R.id.list1, 3));
		assertEquals(activity.getString(R.string.soon), ShadowToast.getTextOfLatestToast());
		Intent store = clickRow(activity, R.id.listad, 0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.smsmaster_esp", store.getDataString());
	}
}
