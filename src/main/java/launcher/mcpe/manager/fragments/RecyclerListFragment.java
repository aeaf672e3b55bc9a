/*
 * Shows one category of maps as a card list and opens a details screen for the tapped card.
 * onCreateView and onDataChanged both rebuild the shared maps list before handing it to the
 * adapter: the category's maps are sorted first, then native ads are spliced in. A tap goes
 * through openMap, which does one of three things: asks the activity for a rewarded unlock, shows
 * details at once, or, when an interstitial appears, saves the selection so onResume can show
 * details after the ad closes.
 */
package launcher.mcpe.manager.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.selririo.transitions.fragment.FragmentTransitionLauncher;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.MainActivity;
import launcher.mcpe.manager.R;
import launcher.mcpe.manager.adapters.CardsListAdapter;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.helpers.ListHelper;
import launcher.mcpe.manager.network.DataChangeListener;

public class RecyclerListFragment extends BaseMapsListFragment implements DataChangeListener{


    private static final String TAG = RecyclerListFragment.class.getSimpleName();
	CardsListAdapter adapter;
	ArrayList<Map> maps;
	ObservableRecyclerView recyclerView;
	ProgressDialog progress;
    String cat;
	private BitmapDrawable selectedDrawable;
	private View selectedView;
	private ArrayList<Map> nativeAds = new ArrayList<>();

    /**
     * The category travels in the argument bundle under "category", which onCreateView reads back,
     * so the fragment keeps it when it is recreated.
     */
    public static RecyclerListFragment newInstance(String cat){
        RecyclerListFragment fragment = new RecyclerListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", cat);
        fragment.setArguments(args);
        return fragment;

    }


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Maps must be loaded before ads are spliced in and before the adapter is built, since
        // both work on this list.
        cat = getArguments().getString("category");
        prepareMapsArray();
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_for_any_recycler, container, false);
		recyclerView = layout.findViewById(R.id.my_recycler_view);
		progress = new ProgressDialog(getActivity());
		progress.setMax(100);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		recyclerView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		if (ListHelper.hasItems(getNativeAds())){
			onNativeAdsReady(getNativeAds());
		}
        createNewAdapter();

        return layout;
	}

	private Map getMap(int i){
		// Gives null for a position past the end, and openMap then ignores the tap.
		return (maps != null && maps.size() > i)? maps.get(i) : null;
	}

	private void createNewAdapter(){
		adapter = new CardsListAdapter(maps, getActivity(), new AllMapsAdapterListener() {
			@Override
			public void onCardClicked(View v, int position) {
				onButtonClicked(v, position);
			}

			@Override
			public void onButtonClicked(View v, int position) {
				openMap(getMap(position), v);
			}
		});
		recyclerView.setAdapter(adapter);

	}

	private void showDetailsFragment(final Map map, BitmapDrawable bitmapDrawable,
								  View cardView) {
		// If any piece is missing, the transition is cancelled: nothing opens and the action
		// buttons stay as they are.
		if (map == null || bitmapDrawable == null || cardView == null) return;
		// This flag makes onResume bring the action buttons back when the user returns from
		// details.
		inDetailsMode = true;
		this.hideActionsButtons();
		Bitmap bitmap = bitmapDrawable.getBitmap();
		final Fragment toFragment = DetailsFragment.newInstance(map);

		FragmentTransitionLauncher
				.with(cardView.getContext())
				.image(bitmap).from(cardView.findViewById(R.id.imageView)).prepare(toFragment);

		Bundle args = new Bundle();
		args.putSerializable("map",map);
		toFragment.setArguments(args);

		// The fragment transaction is posted to run in a later main-thread message rather than
		// inside the current call.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				getParentFragment().getChildFragmentManager().beginTransaction()
						.replace(R.id.tab_container, toFragment).addToBackStack("myStack").commit();
			}
		});

	}


	public void openMap(final Map map, final View view) {
		// A detached fragment or an out-of-range card does nothing.
		if (getActivity() == null || map == null) return;
		sendViewMapEvent(map.getName(), map.getType().getTypeString());
		// Locked premium maps go to the activity's rewarded flow, and this cast needs the host to
		// be MainActivity.
		if(map.isPremium() && map.isLocked()) {
			((MainActivity) getActivity()).showRewarded(map);
		}else {
			final ImageView imageView = view.findViewById(R.id.imageView);
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
			// Without a loaded bitmap the shared-image transition has nothing to animate, so the
			// tap is ignored.
			if (bitmapDrawable == null) return;
			boolean interstitialHasBeenShown = showInterstitial(new AppodealCloseListener() {
				@Override
				public void onAppodealClose() {
					// The selection is saved rather than opened here; onResume opens it once the
					// ad has closed and the fragment is visible again.
					selectedMap = map;
					selectedView = view;
					selectedDrawable = bitmapDrawable;
					showMapOnResume = true;
				}

			});
			if (!interstitialHasBeenShown) {
				showDetailsFragment(map, bitmapDrawable, view);
			}
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		if (inDetailsMode){
			showActionsButtons();
			inDetailsMode = false;
		}
		// This runs after the inDetailsMode check, so the buttons are restored first and then
		// hidden again when a pending map is opened.
		if (showMapOnResume){
			showDetailsFragment(selectedMap,selectedDrawable,selectedView);
			showMapOnResume = false;
		}
	}

	private void prepareMapsArray() {
		// The same list object is reused, cleared and refilled, so anything that holds a reference
		// to it sees the new contents.
		if (maps != null) {
			maps.clear();
		} else {
			maps = new ArrayList<>();
		}
		if (cat != null) {
			maps.addAll(getCategoryMaps(cat));
		}
		try {
			// The sort uses the reverse of Map's natural ordering. It happens before ads are
			// spliced in, so their positions are not reshuffled.
			Collections.sort(maps, Collections.<Map>reverseOrder());
		} catch (ClassCastException cce) {
			Toast.makeText(getActivity(), "CCE", Toast.LENGTH_LONG).show();
			cce.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();

		}

	}

	private void updateRecyclerData() {
		if (recyclerView != null) {
			if (adapter != null) {
				adapter.updateData(maps);
			} else {
				createNewAdapter();
			}
		}

	}

	public void onNativeAdsReady(ArrayList<Map> natives) {
		nativeAds.addAll(natives);
		// Lists of four or fewer items get no ads. The loop rereads the size as the list grows.
		// With six maps and two ads, an ad goes in at index 2 (size 7) and the next at index 5
		// (size 8), then i=8 ends the loop. Ads therefore land in every third slot from index 2
		// until the ads run out.
		if (maps.size()>4) {
			int nativecount = 0;
			for (int i = 2; i < maps.size(); i += 3) {
				if (nativecount < natives.size()) {
					if (i < maps.size()) {
						maps.add(i, natives.get(nativecount));
						nativecount++;
					}
				}
			}
		}
	}

	@Override
	public void onDataChanged() {
		if (getActivity() == null) return;
		prepareMapsArray();
		if (ListHelper.hasItems(getNativeAds())){
			onNativeAdsReady(getNativeAds());
		}
		updateRecyclerData();

	}
}
