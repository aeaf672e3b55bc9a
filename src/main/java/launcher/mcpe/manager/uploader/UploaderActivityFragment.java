/*
 * Supplies the uploader screen's content by inflating its layout into the container without
 * attaching it. The fragment manager attaches the returned view itself.
 */
package launcher.mcpe.manager.uploader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import launcher.mcpe.manager.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class UploaderActivityFragment extends Fragment {

    public UploaderActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_uploader, container, false);
    }
}
