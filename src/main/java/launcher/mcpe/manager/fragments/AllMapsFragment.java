/*
 * Shows every map in a scrolling list, showing or hiding the shared banner as the user scrolls,
 * and opens a chosen map in a details fragment. onDataChanged calls updateList, which prepares and
 * fetches the maps and sorts premium ones last, then updateRecyclerData pushes the list into the
 * adapter. Opening a map goes one of three ways: the activity's rewarded flow for locked premium
 * maps, an interstitial ad whose close defers the details screen to onResume, or the details
 * screen directly. inDetailsMode, selectedMap and showMapOnResume come from the base class and are
 * consumed in onResume.
 */
package launcher.mcpe.manager.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.MainActivity;
import launcher.mcpe.manager.R;
import launcher.mcpe.manager.adapters.AllMapsAdapter;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.helpers.ListHelper;
import launcher.mcpe.manager.network.DataChangeListener;

public class AllMapsFragment extends BaseMapsListFragment implements DataChangeListener {

    private static final String TAG = AllMapsFragment.class.getSimpleName();
    @BindView(R.id.my_recycler_view)
    ObservableRecyclerView mRecyclerView;
    ProgressDialog progress;
    private AllMapsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<Map> mapsArray;
    /**
     * Set when the scroll listener shows or hides the banner and cleared once scrolling goes idle,
     * so the banner changes at most once per scroll gesture.
     */
    private boolean bannerLockedTillScrollEnd;

    public AllMapsFragment() {
    }

    public static AllMapsFragment newInstance() {
        AllMapsFragment fragment = new AllMapsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "CREATE");
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.fragment_all_maps, container, false);

        ButterKnife.bind(this, layout);
        initRecyclerView();
        // This first list is fetched without prepareAllMaps or sorting; the sorted list arrives
        // through onDataChanged.
        mapsArray = getAllMaps();
        progress = new ProgressDialog(getActivity());
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // createNewAdapter needs the recycler view bound and mapsArray assigned, so binding and
        // the fetch must come first.
        createNewAdapter();
        showBanner();

        return layout;

    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!bannerLockedTillScrollEnd) {
                    int firstVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();

                    // Scrolling up (dy < 0) while item 0 is completely visible shows the banner.
                    // Scrolling down while item 3 is the first completely visible item hides it.
                    // The check is an exact match, so a scroll step that jumps past position 3
                    // leaves the banner shown.
                    if (firstVisiblePosition == 0 && dy < 0) {
                        bannerLockedTillScrollEnd = true;
                        showBanner();
                    } else if (firstVisiblePosition == 3 && dy > 0) {
                        bannerLockedTillScrollEnd = true;
                        hideBanner();
                    }
                }


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle marks the end of a gesture and unlocks the banner toggle for the next one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bannerLockedTillScrollEnd = false;
                }

            }
        });

    }

    /**
     * Does nothing until the view is bound. It reuses the adapter when one exists and otherwise
     * builds one around the current list.
     */
    private void updateRecyclerData() {
        if (mRecyclerView != null) {
            if (mAdapter != null) {
                mAdapter.updateData(mapsArray);
            } else {
                createNewAdapter();
            }
        }
    }

    public void openMap(final Map map) {
        if (getActivity() != null && map != null) {

            sendViewMapEvent(map.getName(), map.getType().getTypeString());
            // Locked premium maps go to the host activity's rewarded flow, which assumes the host
            // is a MainActivity.
            if (map.isPremium() && map.isLocked()) {
                ((MainActivity) getActivity()).showRewarded(map);
            } else {
                // When an ad is actually shown, its close callback only records the map and a
                // flag, and onResume opens the details afterwards. When no ad is shown, the
                // details open at once.
                boolean interstitialHasBeenShown = showInterstitial(new AppodealCloseListener() {
                    @Override
                    public void onAppodealClose() {
                        selectedMap = map;
                        showMapOnResume = true;
                    }
                });
                if (!interstitialHasBeenShown) {
                    showDetailsFragment(map);
                }
            }
        }
    }

    private void showDetailsFragment(Map map) {
        if (map != null) {
            // Setting this before the transaction lets onResume restore the banner and action
            // buttons on return.
            inDetailsMode = true;
            hideBanner();
            hideActionsButtons();

            DetailsFragment detailsFragment = DetailsFragment.newInstance(map);
            detailsFragment.setDataProvider(dataProvider);
            // Replaces the parent's tab container and adds the change to the back stack, so Back
            // returns to this list and triggers onResume.
            getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.tab_container, detailsFragment).addToBackStack("myStack").commit();

        }
    }


    /**
     * Returns null for an empty list or a position past the end, and openMap ignores null.
     */
    private Map getMap(int position) {
        return ListHelper.hasItems(mapsArray) && mapsArray.size() > position ? mapsArray.get(position) : null;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Coming back from details restores the banner and buttons, then clears the mode.
        if (inDetailsMode) {
            showBanner();
            showActionsButtons();
            inDetailsMode = false;
        }

        Log.d(TAG, "RESUME " + showMapOnResume);
        // Consumes the map deferred by an interstitial close, and clears the flag so it opens only
        // once.
        if (showMapOnResume) {
            showDetailsFragment(selectedMap);
            showMapOnResume = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "PAUSE");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "START");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "STOP");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "OnDETACH");
    }

    public void createNewAdapter() {
        // Card clicks and button clicks both open the map at the clicked position.
        mAdapter = new AllMapsAdapter(mapsArray, new AllMapsAdapterListener() {

            @Override
            public void onCardClicked(View view, int position) {
                openMap(getMap(position));
            }

            @Override
            public void onButtonClicked(View view, int position) {
                openMap(getMap(position));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDataChanged() {
        // Skipped while detached, because preparing the data needs an attached activity.
        if (getActivity() != null) {
            updateList();
            updateRecyclerData();
        }
    }

    private void updateList() {
        prepareAllMaps();
        mapsArray = getAllMaps();

        if (mapsArray == null) {
            mapsArray = new ArrayList<>();
        } else {
            // Non-premium maps sort before premium ones, and any other pair compares equal.
            // Collections.sort is stable, so each group keeps its order: [P1, A, P2, B] becomes
            // [A, B, P1, P2].
            Collections.sort(mapsArray, new Comparator<Map>() {
                @Override
                public int compare(Map map, Map t1) {
                    int i = 0;
                    if (map.isPremium()) {
                        if (!t1.isPremium()) {
                            i = 1;
                        }
                    } else {
                        if (t1.isPremium()) {
                            i = -1;
                        }
                    }
                    return i;
                }
            });
        }

    }


}
