/*
 * Shows the maps edit page of the uploader by inflating its layout. It holds no state and wires no
 * listeners, so everything on screen comes from the layout file.
 */
package launcher.mcpe.manager.uploader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import launcher.mcpe.manager.R;

public class MapsEditFragment extends Fragment {



    public MapsEditFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_maps_edit, container, false);


        return rootView;
    }

}
