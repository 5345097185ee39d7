/*
 * Tests PageActivity, the reading page of one chapter: its text and titles, the saved bookmark,
 * page turning, theme and font toggles, and the audio player with its handling of phone calls.
 * Pages are opened as a user reaches them, through BookActivityTest.start and a row click, and the
 * started intent is built into a page whose controller is kept for teardown. Player tests capture
 * the player's shadow as it is created and advance time by idling the main looper.
 */
package hu.fenraro.cuentosdegrimm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
	/**
	 * Controller of the page last built by start; the call test destroys the page through it.
	 */
	ActivityController<PageActivity> controller;
	ShadowMediaPlayer player;

	@Before
	public void defaults() {
		// The theme test flips THEME and the font test expects to begin at 14, so both statics are
		// reset before every test instead of carrying over.
		MainActivity.THEME = R.style.Theme_Dark;
		MainActivity.fontSize = 14;
	}

	/** Opens page pos of the first volume through BookActivity's row, as a user does. */
	PageActivity open(int pos) {
		BookActivity book = BookActivityTest.start(101);
		ListView list = book.getListView();
		// Rows count from zero and pages from one: open(3) clicks row 2, whose intent carries pos
		// 3.
		list.performItemClick(list.getChildAt(pos - 1), pos - 1, pos - 1);
		return start(shadowOf(book).getNextStartedActivity());
	}

	PageActivity start(Intent intent) {
		controller = Robolectric.buildActivity(PageActivity.class, intent).setup();
		PageActivity page = controller.get();
		ShadowLooper.idleMainLooper();
		return page;
	}

	/** Taps the action-bar item with this title, as a user does. */
	static View clickAction(PageActivity page, String title) {
		ArrayList<View> views = new ArrayList<View>();
		// Matching content descriptions as well as text finds an action item whether it shows a
		// title or only an icon; the first match is tapped, and no match throws.
		page.getWindow().getDecorView().findViewsWithText(views, title,
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		views.get(0).performClick();
		return views.get(0);
	}

	static int visibility(PageActivity page, int id) {
		return page.findViewById(id).getVisibility();
	}

	@Test
	public void pageShowsTextSavesBookmarkAndGreetsOnline() {
		PageActivity page = open(3);
		String text = ((TextView) page.findViewById(R.id.text)).getText().toString();
		assertTrue(text.startsWith("Blancanieves\n"));
		assertEquals("Blancanieves", page.getTitle());
		assertEquals("3/3", page.getSupportActionBar().getSubtitle());
		// Page 3 is saved under bookmark101, the key BookActivity reads to select its row.
		assertEquals(3, page.getSharedPreferences("bookmark", Context.MODE_PRIVATE).getInt("bookmark101", 0));
		assertEquals(View.GONE, visibility(page, R.id.message));
		assertEquals(View.VISIBLE, visibility(page, R.id.footer));
		// The "ú" of "música" in vol1's playlist spans bytes 1023 and 1024 of the file.
		String toast = ShadowToast.getTextOfLatestToast();
		// The toast is the online message, a newline and carriage return, then the volume's
		// playlist text; only its start and end are checked.
		assertTrue(toast.startsWith(page.getString(R.string.netYesMessage) + "\n\rLectura en español, 7 minutos."));
		assertTrue(toast.endsWith(" con música y alegría."));
	}

	@Test
	public void offlinePageHidesAdFooterAndPlayer() {
		Context context = RuntimeEnvironment.getApplication();
		// The network is removed before the page is built, so the page starts offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		PageActivity page = open(1);
		assertEquals(View.GONE, visibility(page, R.id.adView));
		assertEquals(View.GONE, visibility(page, R.id.footer));
		assertEquals(View.GONE, visibility(page, R.id.player));
		assertEquals(page.getString(R.string.netNoMessage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesTurnWithinTheVolume() {
		PageActivity page = open(2);
		clickAction(page, "próximo");
		assertTrue(page.isFinishing());
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(3, next.getIntExtra("pos", 0));
		page = start(next);
		clickAction(page, "anterior");
		assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("pos", 0));
		page = open(1);
		// Page 1 has no earlier page, so the page only finishes and starts nothing.
		clickAction(page, "anterior");
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void themeSwapsAndRestartsThePage() {
		PageActivity page = open(2);
		clickAction(page, "noche/día");
		assertEquals(R.style.Theme_Light, MainActivity.THEME);
		assertTrue(page.isFinishing());
		Intent again = shadowOf(page).getNextStartedActivity();
		assertEquals(2, again.getIntExtra("pos", 0));
		// The default 1 makes a missing irany extra fail; the restart keeps pos 2 and passes 0.
		assertEquals(0, again.getIntExtra("irany", 1));
		TextView item = (TextView) clickAction(start(again), "noche/día");
		// The item tapped on the light-theme page shows icon_day as its left drawable, and this
		// second tap restores the dark theme.
		assertEquals(R.drawable.icon_day, shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(R.style.Theme_Dark, MainActivity.THEME);
	}

	@Test
	public void fontSizeToggles() {
		PageActivity page = open(1);
		TextView text = (TextView) page.findViewById(R.id.text);
		TextView item = (TextView) clickAction(page, "tamaño de la fuente");
		assertEquals(18f, text.getTextSize(), 0.01f);
		assertEquals(10f, text.getLineSpacingExtra(), 0.01f);
		// The icon is read only after idling, as it can change through posted work.
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.icon_fontsize_big,
				shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId());
		clickAction(page, "tamaño de la fuente");
		assertEquals(14f, text.getTextSize(), 0.01f);
		assertEquals(5f, text.getLineSpacingExtra(), 0.01f);
	}

	/** Opens the first page with its track known to the host's player, and taps play. */
	PageActivity play() {
		// The track must be registered before the page creates its player; the shadow takes the
		// 60000 ms duration and zero preparation delay from it.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("https://example.org/cuentos/vol1/hansel-y-gretel.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer shadow) -> player = shadow);
		PageActivity page = open(1);
		// IDLE means no data source yet; the tap sets one and starts preparing, and with zero
		// delay the idle finishes preparation so the page starts playback.
		assertEquals(State.IDLE, player.getState());
		page.findViewById(R.id.ButtonTestPlayPause).performClick();
		assertEquals(State.PREPARING, player.getState());
		ShadowLooper.idleMainLooper();
		assertEquals(State.STARTED, player.getState());
		return page;
	}

	static int buttonImage(PageActivity page) {
		ImageButton button = (ImageButton) page.findViewById(R.id.ButtonTestPlayPause);
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playerPlaysShowsProgressSeeksPausesAndEnds() {
		PageActivity page = play();
		assertEquals(R.drawable.button_pause, buttonImage(page));
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		SeekBar bar = (SeekBar) page.findViewById(R.id.SeekBarTestPlay);
		// After 15 of 60 seconds the bar reads 25, so it measures percent of the track: one unit
		// is 600 ms.
		assertEquals(25, bar.getProgress());
		// x lies at 80% of the track between the paddings; the down and up events seek there.
		float x = bar.getPaddingLeft() + 0.8f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(600 * bar.getProgress(), player.getCurrentPositionRaw());
		// Touch rounding may leave the bar at 79 instead of 80.
		assertTrue(bar.getProgress() >= 79);
		page.findViewById(R.id.ButtonTestPlayPause).performClick();
		assertEquals(State.PAUSED, player.getState());
		assertEquals(R.drawable.button_play, buttonImage(page));
		page.findViewById(R.id.ButtonTestPlayPause).performClick();
		// From about 48 s, 15 more seconds pass the 60 s end, so playback completes and the button
		// shows play again.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals(State.PLAYBACK_COMPLETED, player.getState());
		assertEquals(R.drawable.button_play, buttonImage(page));
	}

	@Test
	public void callsPauseAndResumePlayingAudioUntilThePageReleasesIt() {
		PageActivity page = play();
		TelephonyManager phone = (TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the call state notifies the page's phone listener: ringing or off-hook pauses,
		// idle resumes.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(State.PAUSED, player.getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.STARTED, player.getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(State.PAUSED, player.getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		page.findViewById(R.id.ButtonTestPlayPause).performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// A pause made by the user survives a call, so only audio a call paused is resumed.
		assertEquals(State.PAUSED, player.getState());
		page.findViewById(R.id.ButtonTestPlayPause).performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		page.finish();
		controller.destroy();
		// Idling 2 s lets teardown work run; the released player stays at END even when the call
		// later ends.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(State.END, player.getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(State.END, player.getState());
	}
}
