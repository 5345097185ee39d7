/*
 * Backs a two-page pager: getCount reports two pages, and getItem builds a new Fragment1 for
 * position 0 and a new FragmentAd for position 1 each time it is asked.
 */
package hu.fenraro.cuentosdegrimm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	final int PAGE_COUNT = 2;


	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
 
	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
    	
    	switch (position) {
		case 0:
	    	fragment = new Fragment1();
			break;
		case 1:
	    	fragment = new FragmentAd();
			break;
		// Positions outside 0 and 1 return null, which getCount's limit of two keeps the pager
		// from requesting.
		default:
			break;
		}
    	
    	return fragment;
	}
 
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
