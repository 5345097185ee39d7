/*
 * Loads the playlist of one volume from the app's assets, shows its titles as a list, and opens
 * PageActivity for the tapped entry. MainActivity passes the volume code as an int extra under the
 * empty-string key. onCreate maps that code to a folder name, and the same name is later used to
 * build both the playlist path and the page file names. The bookmark action reads a 1-based
 * position stored for the volume in shared preferences and scrolls the list to it.
 */
package hu.fenraro.cuentosdegrimm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends SherlockListActivity {
	/**
	 * Name of the preferences file; goto_bookmark reads keys made of "bookmark" followed by the
	 * volume code, such as "bookmark101".
	 */
	public static final String PREFS_NAME = "bookmark";
	/**
	 * Holds the last bookmark read, already converted to a 0-based list index.
	 */
	public static int konyvjelzo;
	public static String bookUrl;
	public static String bookname;
	public static ArrayList<String> titlelist;
	public static ArrayList<String> urlList;
	public static ArrayList<String> adatList;
    public static final String Book = "";
    public static String Booktitle;
    public static int booknum;
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that zoom_exit plays when this screen closes, mirroring the
		// zoom_enter run on the list in onCreate.
		overridePendingTransition(0,R.anim.zoom_exit );
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Dark);
		// The switch below only handles 101, 102 and 103.
		booknum = getIntent().getExtras().getInt("");
        ListView lv = getListView();
	    lv.setDivider(null);
	    lv.setDividerHeight(0);
		int Fbg=R.drawable.bg1;
	    	// Each case sets both the shown title and the assets folder; for example, 102 gives
	    	// the folder "vol2", so the playlist is read from "vol2/playlist.json".
	    	switch (booknum) { 
		case 101: Booktitle = getResources().getString(R.string.vol1);
		bookname="vol1";
		break;
		case 102: Booktitle = getResources().getString(R.string.vol2);
		bookname="vol2";
		break;
		case 103: Booktitle = getResources().getString(R.string.vol3);
		bookname="vol3";
		break;
		}
	    getWindow().setBackgroundDrawableResource(Fbg);
	    bookUrl=bookname+"/"+"playlist.json";
	    try {
            try {
            	InputStream ins = getAssets().open(bookUrl);
            	// The whole asset is copied into memory in 1024-byte chunks, because JSONArray
            	// needs the complete text.
            	ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = ins.read(buffer)) != -1) {
                                    fileContent.write(buffer, 0, length);
                                }
                                ins.close();
                     // The playlist must be a JSON array of objects that each hold "title", "url"
                     // and "adatok" strings; a missing key throws JSONException, which skips
                     // setListAdapter.
                     JSONArray jsonPlaylist = new JSONArray(fileContent.toString());
                                // The three lists are filled in step, so position i in titlelist
                                // belongs to index i in urlList and adatList.
                                titlelist=new ArrayList<String>();
                                urlList=new ArrayList<String>();
                                adatList=new ArrayList<String>();
                                for (int i = 0; i < jsonPlaylist.length(); i++) {
                                   JSONObject jsonObj = jsonPlaylist.getJSONObject(i);                        
                                   final String title = jsonObj.getString("title");
                                   titlelist.add(title);
                                   final String url = jsonObj.getString("url");
                                   urlList.add(url);
                                   final String adat = jsonObj.getString("adatok");
                                   adatList.add(adat);
                                    }
                                // Each row inflates R.layout.contents and shows its title in the
                                // R.id.label view.
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
                                              R.layout.contents, R.id.label, titlelist);
                                setListAdapter(aa);

                        } catch (IOException e) {
                        } 
        } catch (JSONException e) {
        }
        // A transparent cache colour hint lets the window background show through while
        // scrolling.
        lv.setCacheColorHint(Color.TRANSPARENT);
		setTitle(Booktitle);
		Animation animation = AnimationUtils.loadAnimation(getBaseContext(),R.anim.zoom_enter);
		lv.startAnimation(animation);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	  // Page files are numbered from 1: tapping row 0 of volume "vol1" opens
            	  // "vol1/1.html" and passes pos 1.
            	  int pos=position + 1;
                 String filename=bookname+"/"+Integer.toString(pos) + ".html";
                 String bookName=bookname+"/";
                 parent.getItemAtPosition(position).toString();
                 // hossz is the total row count, sent along with pos.
                 int hossz = parent.getCount();
            	  Intent i = new Intent(getApplicationContext(), PageActivity.class);
                 i.putExtra("bookName", bookName);
                 i.putExtra("filename", filename);
                 i.putExtra("pos", pos);
                 i.putExtra("hossz", hossz);
     	       startActivity(i);
              }
        });

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shows the title text and hides the app icon in the action bar.
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// Item id 1 is the id that onOptionsItemSelected matches to jump to the bookmark.
		menu.add(0, 1, 0, "bookmark").setIcon(R.drawable.ic_bookmark)
		.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			overridePendingTransition( 0,  R.anim.zoom_exit );
			// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
			// activities above it are removed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		case 1:
			goto_bookmark();
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
  
	private void goto_bookmark( ) {
		SharedPreferences bm = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The stored value is 1-based and defaults to 1, so with nothing saved the list goes to
		// row 0; a saved 5 selects row 4.
		konyvjelzo= bm.getInt("bookmark"+booknum, 1);
		konyvjelzo = konyvjelzo-1;
		final int position = konyvjelzo;
		ListView lv = getListView();
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Takes focus even in touch mode, so the selected row can show as selected.
		lv.requestFocusFromTouch();
		// smoothScrollToPosition exists only from API level 8; older devices jump straight to the
		// row with setSelection.
		if(Build.VERSION.SDK_INT>7) {
		lv.smoothScrollToPosition(position);
		// select the item once the smooth scroll has finished
		lv.postDelayed(new Runnable() {
		    public void run() {
		        setSelection(position);
		    }
		}, 310);
		}
		else {
		this.setSelection(position);
		}
	}
	}
