/*
 * Base fragment that forwards map data requests and view events to an injected DataProvider.
 * Without a provider, each list getter returns a new empty list and the other calls do nothing, so
 * subclasses can call them before injection.
 */
package launcher.mcpe.manager.fragments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.interfaces.DataProvider;

public class BaseDataListenerFragment extends Fragment {

    DataProvider dataProvider;


    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    protected ArrayList<Map> getAllMaps() {
        return dataProvider == null ? new ArrayList<Map>() : dataProvider.getAllMaps();
    }

    protected ArrayList<Map> getNativeAds() {
        return dataProvider == null ? new ArrayList<Map>() : dataProvider.getNativeAds();
    }

    protected void prepareAllMaps() {
        // Also requires an attached activity, so nothing is prepared while the fragment is
        // detached.
        if (getActivity() != null && dataProvider != null) {
            dataProvider.prepareAllMapsArray();
        }
    }

    protected ArrayList<Map> getCategoryMaps(String section) {
        return dataProvider == null ? new ArrayList<Map>() : dataProvider.getCategoryMaps(section);
    }

    protected void sendViewMapEvent(String name, String type) {
        if (dataProvider != null) {
            dataProvider.sendViewMapEvent(name, type);
        }
    }
}
