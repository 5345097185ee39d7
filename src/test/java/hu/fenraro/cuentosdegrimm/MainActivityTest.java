package hu.fenraro.cuentosdegrimm;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity start() {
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
}
