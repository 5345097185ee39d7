/*
 * Sets up the home screen with two action-bar tabs kept in step with a ViewPager: swiping selects
 * the matching tab, and choosing a tab moves the pager. The window background also changes with
 * the page. Row taps in the fragments' lists reach onImagePagerClick. It parses the code in the
 * row's txt view and opens BookActivity for a volume, a store page for 901 or 902, or a short
 * "soon" message otherwise.
 */
package hu.fenraro.cuentosdegrimm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class MainActivity extends SherlockFragmentActivity{
    ViewPager mPager;
    ActionBar mActionBar;
    ActionBar.Tab tab;
    public static int fontSize=14;
    public static int THEME=R.style.Theme_Dark;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
	super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home);
        getWindow().setBackgroundDrawableResource(R.drawable.bg1);
		mActionBar = getSupportActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
	        mPager=(ViewPager)findViewById(R.id.pager);

 	     FragmentManager fm=getSupportFragmentManager();

 	    


   // Position 0 shows bg1 and position 1 shows bg4; any other position keeps the current
   // background.
   ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
	   	@Override
	   	public void onPageSelected(int position) {
	   		super.onPageSelected(position);
	   		if(position==0)
	   			{
	   			getWindow().setBackgroundDrawableResource(R.drawable.bg1);
	   			}
	   		else if(position==1)
	   			{
	   			getWindow().setBackgroundDrawableResource(R.drawable.bg4);
	   			}
	   		mActionBar.setSelectedNavigationItem(position);
	   	}
   };

		
	        mPager.setOnPageChangeListener(ViewPagerListener);
	        ViewPagerAdapter viewpageradapter=new ViewPagerAdapter(fm);
	        mPager.setAdapter(viewpageradapter);
	        // Only selection acts here; tab.getPosition() is passed straight to setCurrentItem,
	        // while unselect and reselect do nothing.
	        ActionBar.TabListener tabListener = new ActionBar.TabListener(){

	   				@Override
	   				public void onTabSelected(ActionBar.Tab tab,
	   						FragmentTransaction ft) {
	   					mPager.setCurrentItem(tab.getPosition());
	   				}

	   				@Override
	   				public void onTabUnselected(ActionBar.Tab tab,
	   						FragmentTransaction ft) {
	   					
	   				}

	   				@Override
	   				public void onTabReselected(ActionBar.Tab tab,
	   						FragmentTransaction ft) {
	   					
	   				}};
	   				
	        // Tabs are numbered in the order they are added, so this first tab drives pager page 0
	        // and the next one page 1.
	        tab=mActionBar.newTab().setText("Cuentos de Grimm").setTabListener(tabListener);
	        mActionBar.addTab(tab);
	        
	    
	        tab=mActionBar.newTab().setText("aplicación más libre").setTabListener(tabListener);
	        mActionBar.addTab(tab);          
	
	    	 }
    
    
    public void onImagePagerClick(View view){
        // The clicked view's parent is the row, and its txt view holds the code as text.
        View fView=(View) view.getParent();
        TextView textView = (TextView) fView.findViewById(R.id.txt);
        String text = (String) textView.getText();
        // For example, "101" becomes 101 and opens BookActivity, which reads it back with
        // getInt("").
        int booknum=Integer.parseInt(text);
        // numbers below 900 are books, 901 and 902 are store links
        if (booknum!=0 && booknum<900) {
        Intent intent = new Intent(this, BookActivity.class);
        intent.putExtra("",booknum);
        startActivity(intent);
        	}
        else if (booknum==901) {
        	startActivity(new Intent(Intent.ACTION_VIEW, 
        			  Uri.parse("market://details?id=com.example.hangman")));
        }
        else if (booknum==902){
        	startActivity(new Intent(Intent.ACTION_VIEW, 
        			  Uri.parse("market://details?id=com.example.smsmaster_esp")));
        }
        else
        {
            // Codes such as 1001 or 1002 from Fragment1's list fall through to here.
            Toast.makeText(getBaseContext(), R.string.soon, Toast.LENGTH_SHORT).show();
        	}
        }
    
}
