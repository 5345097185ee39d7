/*
 * Fills the list in the fragment1 layout with five rows, each pairing a code string with an icon
 * drawable. MainActivity's onImagePagerClick later reads that code back from the row's txt view
 * and parses it as a number.
 */
package hu.fenraro.cuentosdegrimm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment1 extends Fragment{
/**
 * konyvek and ikonok are parallel arrays: index i of one belongs with index i of the other.
 */
String[] konyvek={"101","102","103","1001","1002"};
int[] ikonok={R.drawable.vol1,R.drawable.vol2,R.drawable.vol3,R.drawable.librivox,R.drawable.gutenberg};
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment1, container, false);
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        for (int i=0; i<5; i++) {
                HashMap<String, String> hm = new HashMap<String,String>();

                hm.put("txt", konyvek[i]);
                // The icon is stored as its resource id written in decimal; SimpleAdapter treats a
                // numeric string bound to an ImageView as a resource id.
                hm.put("icon", Integer.toString(ikonok[i]) );
                aList.add(hm);
        }

        String[] from = {"icon","txt"};
        int[] to = {R.id.icon,R.id.txt};

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), aList, R.layout.fragment_list_elem, from, to);

		// This runs after onCreateView has inflated the layout, so R.id.list1 can be found through
		// the activity.
		ListView listView = (ListView)getActivity().findViewById(R.id.list1);
	        listView.setAdapter(adapter);
}
}
