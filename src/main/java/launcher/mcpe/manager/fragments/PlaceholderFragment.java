/*
 * Hosts one tab. Its layout holds a container into which it puts either the all-maps list or a
 * single category list, chosen by the section name in its arguments. The banner holder and data
 * provider are handed to it through setters and then passed on to the child list. isInDetails and
 * goToMap let the host ask about or drive the child, and goToMap works only when the child is the
 * all-maps list.
 */
package launcher.mcpe.manager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.interfaces.BannerHolder;
import launcher.mcpe.manager.interfaces.DataProvider;

public class PlaceholderFragment extends Fragment {

    private static final String TAG = PlaceholderFragment.class.getSimpleName();
    /**
     * The key holds a category name string, not a number.
     */
    private static final String ARG_SECTION_NAME = "section_number";
    Fragment fragment;
    private FrameLayout frameLayout;
    private DataProvider dataProvider;
    private BannerHolder bannerHolder;

    public static PlaceholderFragment newInstance(String categoryName, BannerHolder bannerHolder, DataProvider dataProvider) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        // The holder and provider are kept in fields only, not in the Bundle, so only the section
        // name is in the saved arguments.
        fragment.setBannerHolder(bannerHolder);
        fragment.setDataProvider(dataProvider);

        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaceholderFragment() {
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setBannerHolder(BannerHolder bannerHolder) {
        this.bannerHolder = bannerHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_empty, container, false);
        frameLayout = rootView.findViewById(R.id.tab_container);

        // Assumes the fragment was built through newInstance; without arguments this line would
        // throw.
        String section = getArguments().getString(ARG_SECTION_NAME);

        // "allmaps", in any letter case, selects the all-maps list. Every other name is treated as
        // a category passed to RecyclerListFragment.
        if (section.equalsIgnoreCase("allmaps")) {
            fragment = AllMapsFragment.newInstance();
            ((AllMapsFragment) fragment).setBannerHolder(bannerHolder);
            ((AllMapsFragment) fragment).setDataProvider(dataProvider);
        } else {
            fragment = RecyclerListFragment.newInstance(section);
            ((RecyclerListFragment) fragment).setDataProvider(dataProvider);
            ((RecyclerListFragment) fragment).setBannerHolder(bannerHolder);
        }
        // The child fills tab_container; AllMapsFragment later replaces this same container with
        // its details fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();

        return rootView;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Log.d(TAG, "onAttachFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    /**
     * Children that are not map lists count as not in details.
     */
    public boolean isInDetails() {
        if (fragment != null && fragment instanceof BaseMapsListFragment) {
           return ((BaseMapsListFragment)fragment).inDetailsMode();
        } else {
            return false;
        }
    }

    /**
     * Ignored unless the current child is the all-maps list.
     */
    public void goToMap(Map map){
        if (fragment != null && fragment instanceof AllMapsFragment) {
            ((AllMapsFragment)fragment).openMap(map);
        }
    }

    /**
     * Lets the tab ask its child list whether a details screen is currently open.
     */
    public interface MapsListHolder {
        public boolean inDetailsMode();
    }
}
