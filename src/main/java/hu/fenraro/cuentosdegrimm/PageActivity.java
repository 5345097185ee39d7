package hu.fenraro.cuentosdegrimm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one page of a book: its HTML text, an optional streamed audio track with a seek bar, and,
 * when online, an ad. Previous and next pages replace this activity with a new instance.
 */
public class PageActivity extends SherlockActivity implements View.OnClickListener,
		View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener {

	/**
	 * Page-turn direction passed between instances: 1 forward, -1 back, 0 after a theme restart.
	 */
	public int irany = 1;

	public static int booknum;
	public static String pageTitle;
	public static String pageAdat;
	public static String fejezet;
	public static String bookName;
	public static String bookText;

	private ImageButton buttonPlayPause;
	private SeekBar seekBarProgress;
	public String mp3Url;

	private MediaPlayer mediaPlayer;
	private int mediaFileLengthInMilliseconds; // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class
	private final Handler handler = new Handler();
	private boolean prepared;
	private boolean pausedByCall;

	private PhoneStateListener phoneStateListener;
	private TelephonyManager telephonyManager;

	private AdView adView;

	public int pos;
	public int hossz;

	int imageNumber = 1;

	public static final String Title = "";

	@Override
	public void finish() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		super.finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	
	@Override
	public void onDestroy() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (telephonyManager != null) {
			// LISTEN_NONE unregisters the call listener so it no longer drives this player after
			// destruction.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if(adView != null) {
			adView.destroy();
		}
		// No progress update outlives the player, whose native resources go with the page.
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, so a theme change only shows after a
		// restart.
		setTheme(MainActivity.THEME);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page);

		TextView txtView = (TextView) findViewById(R.id.text);
		txtView.setTextSize(MainActivity.fontSize);
		
		Intent i = getIntent();
		irany = i.getIntExtra("irany", 1);
		booknum = i.getExtras().getInt("bookNum");
		bookName = i.getStringExtra("bookName");
		// Page numbers are 1-based, so the lists are read at pos - 1. For example, pos 3 opens
		// bookName + "3.html" and reads list index 2.
		pos = i.getIntExtra("pos", 1);
		hossz = i.getIntExtra("hossz", 1);
	
		getSupportActionBar().setSubtitle(pos + "/" + hossz);
		buttonPlayPause = (ImageButton) findViewById(R.id.ButtonTestPlayPause);
		buttonPlayPause.setOnClickListener(this);

		seekBarProgress = (SeekBar) findViewById(R.id.SeekBarTestPlay); // make seekbar object
		seekBarProgress.setMax(99); // Progress Bar Max is 99
		seekBarProgress.setOnTouchListener(this); // We're assigning the onTouch listener to seekBar means we're telling our Activity that I'm listening for seekBar being Toucheed

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);

		// nyissuk meg a html fájlt
		fejezet = bookName + String.valueOf(pos) + ".html";
		mp3Url = BookActivity.urlList.get(pos - 1);
		try {
			InputStream is = getAssets().open(fejezet);
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			bookText = new String(buffer);
		} catch (IOException e) {
			// A missing page asset aborts the activity instead of showing an empty page.
			throw new RuntimeException(e);
		}
		pageTitle = BookActivity.titlelist.get(pos - 1);
		pageAdat = BookActivity.adatList.get(pos - 1);
		setTitle(pageTitle);
		
		txtView.setText(Html.fromHtml(bookText));

		// book positioning - bookmark
		add_bookmark(pos);

		//ha nem működik a net
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		adView = (AdView) this.findViewById(R.id.adView);
		// When online, the footer is shown and an ad is requested. When offline, the ad, footer
		// and audio player are hidden, because the audio streams from a URL.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			LinearLayout msg = (LinearLayout) findViewById(R.id.message);
			msg.setVisibility(View.GONE);
	
			LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
			footer.setVisibility(View.VISIBLE);

			String mess = getString(R.string.netYesMessage);
			Toast toast = Toast.makeText(this, mess + "\n\r" + pageAdat, Toast.LENGTH_LONG);
			View toastView = toast.getView();
			toastView.setBackgroundResource(R.drawable.bg_striped_split);
			toast.show();

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		
		} else {
			adView.setVisibility(View.GONE);

			LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
			footer.setVisibility(View.GONE);

			LinearLayout plyr = (LinearLayout) findViewById(R.id.player);
			plyr.setVisibility(View.GONE);

			LinearLayout msg = (LinearLayout) findViewById(R.id.message);
			msg.setVisibility(View.GONE);

			String mess = getString(R.string.netNoMessage);
			Toast toast = Toast.makeText(this, mess, Toast.LENGTH_SHORT);
			View toastView = toast.getView();
			toastView.setBackgroundResource(R.drawable.bg_striped_split);
			toast.show();

		}

		//hívás megállítja lejátszást
		phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// A ringing phone or an active call pauses playing audio, and returning to idle
				// resumes only the audio that a call paused.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					// Phone is ringing.
					if (mediaPlayer.isPlaying()) {
						pausedByCall = true;
						mediaPlayer.pause();
					}
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					// A call is not currently in progress or ringing.
					if (pausedByCall) {
						pausedByCall = false;
						mediaPlayer.start();
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					// A call is currently in progress.
					if (mediaPlayer.isPlaying()) {
						pausedByCall = true;
						mediaPlayer.pause();
					}
				} 
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(
				phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

		// The icons reflect the current theme and font size. The item ids 1, 2, 3 and 5 must match
		// the cases in onOptionsItemSelected.
		boolean isLight = MainActivity.THEME == R.style.Theme_Light;

		boolean isLittle = MainActivity.fontSize == 14;
		

		menu.add(0, 1, 0, "anterior")
            .setIcon(R.drawable.ic_media_previous) // icon
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(0, 2, 0, "próximo")
            .setIcon(R.drawable.ic_media_next) // icon
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add(0, 3, 0, "noche/día")  // Change theme
            .setIcon(isLight ? R.drawable.icon_day : R.drawable.icon_day_dark) // icon
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(0, 5, 0, "tamaño de la fuente")
            .setIcon(isLittle ? R.drawable.icon_fontsize_little : R.drawable.icon_fontsize_big) // icon
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
			case 0: {
				finish();
				handled = true; break;
			}
			case 3: {	//téma váltás
				// Toggle between light and dark theme
				if (MainActivity.THEME == R.style.Theme_Light) {
					MainActivity.THEME = R.style.Theme_Dark;
				} else {
					MainActivity.THEME = R.style.Theme_Light;
				}

				if (MainActivity.THEME == R.style.Theme_Light) {
				}
				restartActivity();
				handled = true; break;
			}
			case 1: {	//előző oldal
				lapozas(-1);
				handled = true; break;
			}
			case 2: {	//következő oldal
				lapozas(1);
				handled = true; break;
			}
			case 5: {	//betűméret váltás
				// The font toggles between 14 and 18, with 5 or 10 extra line spacing. It applies
				// immediately without a restart and, being static, carries to later pages.
				if (MainActivity.fontSize == 14) {
					MainActivity.fontSize = 18;
					TextView textView = (TextView) findViewById(R.id.text);
					textView.setLineSpacing(10, 1);
					item.setIcon(R.drawable.icon_fontsize_big);
				} else {    // Put it back to default
					MainActivity.fontSize = 14;
					TextView textView = (TextView) findViewById(R.id.text);
					textView.setLineSpacing(5, 1);
					item.setIcon(R.drawable.icon_fontsize_little);
				}
				TextView lapelem2 = (TextView)findViewById(R.id.text);
				lapelem2.setTextSize(MainActivity.fontSize);
			
				handled = true; 
				break;
			}

			case android.R.id.home: {
				finish();
				handled = true;
				break;
			}
			default: {
				handled = super.onOptionsItemSelected(item);
				break;
			}

		}

		return(handled);
	}

	//theme letisztázás után újraindítjuk az activity-t a betöltés után, hogy a ii=theme beállítást érvényesítsük
    private void restartActivity(){
        // Reusing the launching intent keeps bookNum, bookName and hossz. Only pos and irany are
        // overwritten.
        Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// pass existing data over to the new activity
		intent.putExtra("pos", pos);
		finish();
		irany=0;
		intent.putExtra("irany", irany);
		overridePendingTransition(0, 0); // Remove animation
		startActivity(intent);
    }

	private void lapozas(int iranyP){
        // This page always closes. A new one opens only if the target stays within 1..hossz. For
        // example, pos 1 with -1 gives 0, which simply returns to the previous screen.
        finish();

        pos += iranyP;
        if (pos >=1 && pos <= hossz ) {
            Intent intent = getIntent();
            intent.putExtra("pos", pos);
            if(iranyP>0){
                // Going forward pushes this page out to the left, and going back pushes it out to
                // the right.
                overridePendingTransition(0, R.anim.push_left_out);
            }else{
                overridePendingTransition(0, R.anim.push_right_out);
            }
            irany=iranyP;
            intent.putExtra("title", pos + "/" + hossz );
            intent.putExtra("irany", irany);
            startActivity(intent);
        }
    }

	public void add_bookmark(int fejezet) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;

		settings = getSharedPreferences("bookmark", MODE_PRIVATE);
		editor = settings.edit();

		// One saved page number per book, keyed by "bookmark" plus the book number. commit writes
		// synchronously.
		editor.putInt("bookmark" + BookActivity.booknum, fejezet);
		editor.commit();
	}

	/** Method which updates the SeekBar primary progress by current song playing position*/
	private void primarySeekBarProgressUpdater() {
		// Progress is a percentage. For example, 30000 ms into a 120000 ms track gives 25.
		seekBarProgress.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100)); // This math construction give a percentage of "was playing"/"song length"
		if (mediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					primarySeekBarProgressUpdater();
				}
			};
			// Reschedules itself every second only while playing, so pausing ends the update
			// chain.
			handler.postDelayed(notification,1000);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ButtonTestPlayPause){
			/** ImageButton onClick event handler. Method which start/pause mediaplayer playing */
			if (!prepared) {
				try {
					mediaPlayer.setDataSource(mp3Url); // setup song URL to mediaplayer data source
					// prepareAsync() returns at once, and onPrepared plays the stream when it is ready.
					mediaPlayer.prepareAsync(); // you must call this method after setup the datasource in setDataSource method. After calling prepareAsync() the instance of MediaPlayer starts load data from URL to internal buffer.
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			// Setting progress bar
			mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL

			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				buttonPlayPause.setImageResource(R.drawable.button_pause);
			} else {
				mediaPlayer.pause();
				buttonPlayPause.setImageResource(R.drawable.button_play);
			}
			
			primarySeekBarProgressUpdater();		
		};
	}

	@Override
	//SeekBarProgressChange
	public boolean onTouch(View v, MotionEvent event){
		if(v.getId() == R.id.SeekBarTestPlay){
		 /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
			if(mediaPlayer.isPlaying()){
				SeekBar sb = (SeekBar)v;
				// This is the inverse of the progress percentage. For example, a 120000 ms track
				// gives 1200 ms per step, and progress 25 seeks to 30000 ms.
				int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
				mediaPlayer.seekTo(playPositionInMillisecconds);
			}
		};
		// Returning false lets the SeekBar still handle the touch and move its thumb.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		/** MediaPlayer onCompletion event handler. Method which calls then song playing is complete*/
		buttonPlayPause.setImageResource(R.drawable.button_play);
	}
 
	@Override
	public void onPrepared(MediaPlayer mp) {
		/** MediaPlayer onPrepared event handler. The stream is ready, so the tap that loaded it plays it*/
		prepared = true;
		onClick(buttonPlayPause);
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		/** Method which updates the SeekBar secondary progress by current song loading from URL position*/
		seekBarProgress.setSecondaryProgress(percent);
	}

}
