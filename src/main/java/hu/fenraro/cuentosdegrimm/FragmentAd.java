/*
 * Fills the list in the fragmentad layout with two rows, each pairing a code with an icon. The
 * codes are 902 and 901, and MainActivity opens a store page for each.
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

public class FragmentAd extends Fragment{
/**
 * These are paired by index with ikonok: "902" shows ad2 and "901" shows ad1.
 */
String[] konyvek={"902","901"};
int[] ikonok={R.drawable.ad2,R.drawable.ad1};
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentad, container, false);
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        // The bound of 2 matches the length of both arrays.
        for (int i=0; i<2; i++) {
                HashMap<String, String> hm = new HashMap<String,String>();

                hm.put("txt", konyvek[i]);
                hm.put("icon", Integer.toString(ikonok[i]) );
                aList.add(hm);
        }

        String[] from = {"icon","txt"};
        int[] to = {R.id.icon,R.id.txt};

        // The "icon" and "txt" values go to R.id.icon and R.id.txt, matched by position in from
        // and to.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), aList, R.layout.fragment_list_elem, from, to);

		ListView listView = (ListView)getActivity().findViewById(R.id.listad);
	        listView.setAdapter(adapter);
}
}
