/*
 * Main screen that downloads a list of items (Map objects) from a URL and shows them in a
 * ViewPager. The URL is chosen by locale at startup, or later by a drawer entry or a banner. The
 * loaded list goes into allList, with a full copy in tempList; sorted category names from it
 * decide the pages: one "allmaps" page plus one page per category. Child fragments read data
 * through the DataProvider methods and are told to refresh by notifyFragments. Search filters
 * allList in place, and building a pager page restores it from tempList. The activity also runs
 * banner and promotion callbacks, Appodeal interstitials, Firebase analytics events and a
 * back-press flow that ends in a rate dialog before finishing.
 */
package launcher.mcpe.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import launcher.mcpe.manager.datamodel.BannerModel;
import launcher.mcpe.manager.datamodel.HouseAd;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.fragments.PlaceholderFragment;
import launcher.mcpe.manager.fragments.RecyclerListFragment;
import launcher.mcpe.manager.gson.GsonPromotion;
import launcher.mcpe.manager.helpers.StringHelper;
import launcher.mcpe.manager.interfaces.BannerHolder;
import launcher.mcpe.manager.interfaces.DataProvider;
import launcher.mcpe.manager.interfaces.PromotionsListener;
import launcher.mcpe.manager.interfaces.PromotionsProvider;
import launcher.mcpe.manager.network.DataChangeListener;
import launcher.mcpe.manager.network.Downloader;
import launcher.mcpe.manager.network.PromotionsDownloader;
import launcher.mcpe.manager.toolbar.SlidingTabLayout;
import launcher.mcpe.manager.uploader.UploaderActivity;
import launcher.mcpe.manager.views.BannerView;

/**
 * Implements PromotionsProvider, BannerHolder and DataProvider so that fragments and the tab
 * layout can call back into it. Most fields are only usable after onCreate has bound the views and
 * built the drawer.
 */
public class MainActivity extends AppCompatActivity implements PromotionsProvider, BannerHolder, DataProvider {

    /**
     * Event names and parameter keys passed to FirebaseAnalytics.logEvent by the send*Event
     * methods below.
     */
    public static final String ANALYTICS_EVENT_VIEW_MAP = "view_map";
    public static final String ANALYTICS_FIELD_MAP_NAME = "map_name";
    public static final String ANALYTICS_FIELD_MAP_TYPE = "map_type";

    public static final String ANALYTICS_EVENT_LOAD_MAPS = "load_maps";
    public static final String ANALYTICS_FIELD_MAPS_URL = "maps_url";

    public static final String ANALYTICS_EVENT_BANNER_CLICKED = "banner_clicked";
    public static final String ANALYTICS_FIELD_BANNER_TYPE ="banner_type";

    /**
     * Store-link prefixes; a package id is appended to each.
     */
    public static final String MARKET_URL = "market://details?id=";
    public static final String WEB_MARKET_URL = "https://play.google.com/store/apps/details?id=";

    private static final String TAG = MainActivity.class.getSimpleName();

    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private String[] menuTitles;
    private ActionBarDrawerToggle mDrawerToggle;
    public Map map;
    private Toolbar mToolbarView;

    /**
     * Distinct category names from the last loaded list, sorted by countCategories. While this is
     * null the pager adapter reports zero pages.
     */
    String[] categories;
    /**
     * Filled in onCreate by pairing catTags with titleIds by index.
     */
    private HashMap<String, Integer> titles;
    /**
     * Category tags that have a localized tab title. This array must stay the same length and
     * order as titleIds, because onCreate and getTabTitle both pair the two arrays by index.
     */
    private String[] catTags = {"survival", "adventure", "creation", "parkour", "minigame", "rollercoaster", "puzzle", "pvp", "horror", "hide&seek",
            "russian", "castle", "city", "elytra", "houses", "redstone", "tnt"};
    private int[] titleIds = {R.string.title_section2, R.string.title_section3, R.string.title_section4,
            R.string.title_section5, R.string.title_section6, R.string.title_section7, R.string.title_section8,
            R.string.title_section9, R.string.title_section10, R.string.title_section11,
            R.string.title_section12, R.string.title_section13,
            R.string.title_section14, R.string.title_section15,
            R.string.title_section16, R.string.title_section17, R.string.title_section18};
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private EditText searchText;

    /**
     * Created once and reused for every list load, so stopLoadingMaps can cancel the previous
     * requests before a new load starts.
     */
    private Downloader mapsDownloader;
    /**
     * Created lazily by showProgressDialog and also handed to the downloader with each load
     * request.
     */
    private ProgressDialog progressDialog;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The list the fragments read. It is replaced by each downloader result, filtered in place by
     * search and refilled from tempList.
     */
    private ArrayList<Map> allList;

    /**
     * Scratch list that collects the matches of a search before they are copied into allList.
     */
    private ArrayList<Map> searchedElements = new ArrayList<>();
    /**
     * Full copy of the last loaded list, kept apart from allList so that a search can be undone.
     */
    private ArrayList<Map> tempList = new ArrayList<>();

    private ShareActionProvider mShareActionProvider;

    /**
     * Starts at 1 and is incremented by showAnyOrFinish; showVideo reads it.
     */
    public int appodealCounter = 1;
    private boolean appodealDisabled;

    /**
     * Type of the last requested list; SectionsPagerAdapter uses it to pick the title of the first
     * page.
     */
    private Map.MapType currentMapListType = Map.MapType.MAP;

    @BindView(R.id.banner_view) BannerView bannerView;
    @BindView(R.id.play_buttons_layout) LinearLayout layoutActionButtons;

    private PromotionsDownloader promotionsDownloader;
    /**
     * Stays null until a download succeeds, and a failed download leaves it as it was, so a
     * listener can receive null.
     */
    private List<GsonPromotion> promotionsList;
    /**
     * Only the most recent requester is kept; each requestPromotions call replaces it.
     */
    private PromotionsListener currentPromotionsListener;

    private HouseAd houseAd;

    /**
     * getNativeAds returns a new empty list while this is null.
     */
    private ArrayList<Map> nativeAds;

    /**
     * MultiDex.install runs here so that secondary dex files are available before onCreate runs.
     */
    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Bound by ButterKnife, so it only fires after ButterKnife.bind in onCreate.
     */
    @OnClick(R.id.play_button)
    void onPlay() {
        openMinecraft();
    }

    @OnClick(R.id.settings_button)
    void onGameSettings() {
        goGameSettings();
    }

    /**
     * Order matters here. ButterKnife.bind must come before initBanner, which uses bannerView.
     * initViewPager must run before a load result reaches updatePagerAdapter, which uses
     * mViewPager and tabs. initSideMenu must run before firstStartThread reads the drawer fields.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initViewPager();

        // Base path that prepareMapsArray and prepareAllMapsArray use to check whether an item's
        // file is already on disk.
        cacheDir = getCacheDir().getAbsolutePath() + "/";

        titles = new HashMap<>();

        // Assumes catTags and titleIds have the same length; if catTags were longer, titleIds[i]
        // would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < catTags.length; i++)
            titles.put(catTags[i], titleIds[i]);

        String appKey = "YOUR_APPODEAL_APP_KEY";

        // Registers the layout view that the BANNER_VIEW show call below renders into.
        Appodeal.setBannerViewId(R.id.appodealBannerView);

        // These ad networks are disabled before initialize is called.
        Appodeal.disableNetwork(MainActivity.this, "adcolony");
        Appodeal.disableNetwork(MainActivity.this, "cheetah");
        Appodeal.disableNetwork(MainActivity.this, "yandex");
        Appodeal.disableNetwork(MainActivity.this, "unity");
        Appodeal.disableNetwork(MainActivity.this, "mobvista");

        // Interstitial and banner ad types are requested together by OR-ing their flags.
        Appodeal.initialize(MainActivity.this, appKey, Appodeal.INTERSTITIAL | Appodeal.BANNER);

        Appodeal.show(MainActivity.this, Appodeal.BANNER_VIEW);

        mToolbarView = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbarView);
        // The title is cleared so the toolbar shows no text next to its own views.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        searchText = findViewById(R.id.searchEditText);
        setSearchingListener();

        // allList starts empty so that getAllMaps and the search listener have a list before the
        // first download finishes.
        allList = new ArrayList<>();

        // Picks the same list that drawer item 1 would pick, but calls the URL overload directly,
        // so no load_maps analytics event is logged at startup.
        if (isRussian()) {
            loadMaps(Downloader.ListOfUrls.ADDONS_RU.getFullUrl(), Downloader.ListOfUrls.ADDONS_RU.getMapType());
        } else {
            loadMaps(Downloader.ListOfUrls.ADDONS_EN.getFullUrl(), Downloader.ListOfUrls.ADDONS_EN.getMapType());
        }

        loadPromotions();

        initSideMenu();
        initBanner();
        // Started last because run() uses mDrawerLayout and mDrawerList, which initSideMenu sets.
        firstStartThread.start();
    }

    // Opens the side menu once on the very first start
    Thread firstStartThread = new Thread(new Runnable() {
        public void run() {
            // The flag defaults to true, so a missing preference counts as the first start. Once
            // the drawer is opened, false is written synchronously with commit, so later launches
            // skip it.
            SharedPreferences sp = getSharedPreferences("yoursharedprefs", MODE_PRIVATE);
            boolean isFirstStart = sp.getBoolean("draweropened", true);
            if (isFirstStart) {
                runOnUiThread(() -> mDrawerLayout.openDrawer(mDrawerList));

                SharedPreferences.Editor e = sp.edit();
                e.putBoolean("draweropened", false);
                e.commit();
            }
        }
    });

    /**
     * Compares the configured locale, and the language code taken from it, against several
     * literals; for example, a language code of "ru" makes it return true. DrawerItemClickListener
     * repeats the same test inline.
     */
    private boolean isRussian() {
        Locale locale_lang = getResources().getConfiguration().locale;
        String language = locale_lang.getLanguage();

        return locale_lang.equals("русский") || locale_lang.equals("ru") || locale_lang.equals("ru_RU")
                || locale_lang.equals(new Locale("ru")) || locale_lang.equals(new Locale("ru_RU"))
                || language.equals("русский") || locale_lang.getLanguage().equals("ru_RU")
                || language.equals("ru") || language.equals("uk") || language.equals("uk_UA")
                || language.equals("UA");
    }

    /**
     * Called by fragments through DataProvider; logs a view_map event with the item's name and
     * type.
     */
    @Override public void sendViewMapEvent(String mapName, String mapType) {
        Bundle bundle = new Bundle();
        bundle.putString(ANALYTICS_FIELD_MAP_NAME, mapName);
        bundle.putString(ANALYTICS_FIELD_MAP_TYPE, mapType);
        mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_VIEW_MAP, bundle);
    }

    /**
     * Called only from loadMaps(ListOfUrls), with the URL part of the chosen list.
     */
    public void sendLoadMapsEvent(String url_part) {
        Bundle bundle = new Bundle();
        bundle.putString(ANALYTICS_FIELD_MAPS_URL, url_part);
        mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_LOAD_MAPS, bundle);
    }

    public void sendBannerClickedEvent(String bannerType) {
        Bundle bundle = new Bundle();
        bundle.putString(ANALYTICS_FIELD_BANNER_TYPE, bannerType);
        mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_BANNER_CLICKED, bundle);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.pager);
        // A limit of 1 keeps one page on each side of the current page alive. tabs is looked up
        // here but only connected to the pager in updatePagerAdapter, once an adapter exists.
        mViewPager.setOffscreenPageLimit(1);
        tabs = findViewById(R.id.sliding_tabs);
    }

    /**
     * The downloader is created on first use and reused after that. Both outcomes call
     * onPromotionsLoaded, so a waiting listener is always answered; on failure it receives
     * whatever promotionsList already held, which is null if no download has succeeded.
     */
    private void loadPromotions() {
        if (promotionsDownloader == null) {
            promotionsDownloader = new PromotionsDownloader(new PromotionsDownloader.ResultListener() {
                @Override public void onSuccess(List<GsonPromotion> resultList) {
                    promotionsList = resultList;
                    onPromotionsLoaded();

                    Log.d("PROMOTIONS", "SUCCESS");
                }

                @Override public void onFailure() {
                    onPromotionsLoaded();

                    Log.d("PROMOTIONS", "FAILURE");
                }
            }, this);
        }
        promotionsDownloader.loadPromotions();
    }

    /**
     * Does nothing if no fragment has asked for promotions yet; the result stays in promotionsList
     * for the next requestPromotions call.
     */
    private void onPromotionsLoaded() {
        if (currentPromotionsListener != null) {
            currentPromotionsListener.onPromotionsResult(promotionsList);
        }
    }

    /**
     * The header view becomes ListView position 0, so the menu titles start at position 1; this is
     * why DrawerItemClickListener switches on 1 to 5. It is added before setAdapter, the order
     * that older ListView versions require.
     */
    private void initSideMenu() {
        menuTitles = getResources().getStringArray(R.array.side_menu_titles);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        View header = getLayoutInflater().inflate(R.layout.list_header, null);

        mDrawerList.addHeaderView(header);
        mDrawerList.setAdapter(new ArrayAdapter<>(this,
                R.layout.drawer_list_item, menuTitles));
        mDrawerList.setOnItemClickListener(new MainActivity.DrawerItemClickListener());

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Opening or closing the drawer invalidates the options menu, which runs
        // onCreateOptionsMenu again and resets the share intent.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
                R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * A cached result is delivered at once. Otherwise the listener is stored and a download
     * starts, and the result arrives later through onPromotionsLoaded.
     */
    @Override public void requestPromotions(PromotionsListener listener) {
        currentPromotionsListener = listener;
        if (promotionsList != null) {
            listener.onPromotionsResult(promotionsList);
        } else {
            loadPromotions();
        }
    }

    /**
     * Uses the page that is currently shown, not page 0, and acts only if that page is a
     * PlaceholderFragment; otherwise the call does nothing.
     */
    private void openMapInAllMapsFragment(Map map) {
        if (mViewPager != null && mSectionsPagerAdapter != null) {
            Fragment fragment = mSectionsPagerAdapter.getItemAt(mViewPager.getCurrentItem());
            if (fragment instanceof PlaceholderFragment) {
                ((PlaceholderFragment) fragment).goToMap(map);
            }
        }
    }

    /**
     * Each of the three banner actions first logs a banner_clicked event with its banner type,
     * then routes to the matching action: show an item, open an app page or load a list.
     */
    private void initBanner() {
        bannerView.setListener(new BannerView.BannerListener() {
            @Override public void onGoToInfo(Map map, String bannerType) {
                sendBannerClickedEvent(bannerType);
                openMapInAllMapsFragment(map);
            }

            @Override public void onGoToApplication(String applicationId) {
                sendBannerClickedEvent(BannerModel.BannerType.APPLICATION.getTypeStringValue());
                goToApp(applicationId);
            }

            @Override public void onLoadList(String url, Map.MapType type) {
                sendBannerClickedEvent(BannerModel.BannerType.LIST.getTypeStringValue());
                loadMaps(url, type);
            }
        });
    }

    /**
     * A null or empty id is ignored. Otherwise the URI comes from the url_promotion format
     * resource with the id filled in.
     */
    private void goToApp(String applicationId) {
        if (!StringHelper.isNullOrEmpty(applicationId)) {
            Uri uri = Uri.parse(getString(R.string.url_promotion, applicationId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void showBanner() {
        // The banner is only shown on the first page; on any other page this call does nothing.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            bannerView.showBanner();
        }
    }

    @Override
    public void hideBanner() {
        bannerView.hideBanner();
    }

    @Override
    public void lockBanner() {
        bannerView.lock();
    }

    @Override
    public void unlockBanner() {
        bannerView.unlock();
    }

    /**
     * Called with a page position. If that page is in details mode, the action buttons and the
     * banner are both hidden. Otherwise the buttons are shown and the banner appears only on page
     * 0; for example, position 2 outside details gives visible buttons and a hidden banner.
     */
    @Override public void updateItemsVisibility(int position) {
        Log.d(TAG, position + "");
        if (isFragmentInDetailsMode(position)) {
            hideActionButtons();
            hideBanner();
        } else {
            showActionButtons();
            if (position == 0) {
                showBanner();
            } else {
                hideBanner();
            }
        }
    }

    /**
     * A missing page, or one that is not a PlaceholderFragment, counts as not in details mode.
     * Requires mSectionsPagerAdapter to be non-null, so it must not be called before the first
     * list has loaded.
     */
    private boolean isFragmentInDetailsMode(int position) {
        Fragment selectedFragment = mSectionsPagerAdapter.getItemAt(position);
        return selectedFragment != null && selectedFragment instanceof PlaceholderFragment
                ? ((PlaceholderFragment) selectedFragment).isInDetails()
                : false;
    }

    @Override
    public void showActionButtons() {
        layoutActionButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActionButtons() {
        layoutActionButtons.setVisibility(View.GONE);
    }

    private void lauchUploaderScreen() {
        Intent myIntent = new Intent(this, UploaderActivity.class);
        startActivity(myIntent);
    }

    /**
     * Informational dialog with a single dismiss button and no other action.
     */
    public void mods_install_complete() {
        AlertDialog alert = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_launch_title))
                .setMessage(getString(R.string.dialog_mods_message))
                .setNegativeButton(getString(R.string.ok), null).create();
        alert.show();
    }

    private void setSearchingListener() {
        // Every editor action clears the previous results, but only IME_ACTION_SEARCH runs a
        // search. Matching is a case-insensitive substring test on the item name, and an empty
        // query adds no matches. For example, "sky" over the names Skyblock and Castle leaves only
        // Skyblock in allList. When nothing matches, allList is refilled from tempList and a toast
        // is shown. Returning true consumes the action, and returning false lets other editor
        // actions continue to the default handling.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (searchedElements != null && searchedElements.size() > 0)
                searchedElements.clear();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = String.valueOf(searchText.getText());
                for (int i = 0; i < allList.size(); i++) {
                    String value = allList.get(i).getName();
                    if (!text.matches("")) {
                        if (value.toLowerCase().contains(text.toLowerCase())) {
                            searchedElements.add(allList.get(i));
                        }
                    }
                }
                applySearchResults();
                if (allList.size() == 0) {
                    allList.addAll(tempList);
                    Toast.makeText(this, R.string.nothing_founded, Toast.LENGTH_SHORT).show();
                }
                // The field is cleared and hidden after each search, and notifyFragments makes the
                // pages reload from the filtered allList.
                searchText.setText("");
                searchText.setVisibility(View.GONE);
                hideKeyboard();
                notifyFragments();
                return true;
            }
            return false;
        });
    }

    /**
     * Replaces the contents of allList with the search results in place; tempList still holds the
     * full list.
     */
    private void applySearchResults() {
        allList.clear();
        allList.addAll(searchedElements);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only when it was not shown explicitly by the user.
        if (imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override protected void onDestroy() {
        stopLoadingMaps();
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Cancels any requests still running in the shared downloader, so a late result from an
     * earlier list cannot arrive after a new one was requested.
     */
    private void stopLoadingMaps() {
        if (mapsDownloader != null) {
            mapsDownloader.cancelAllRequests();
        }
    }

    /**
     * A single dialog is reused and reconfigured on every call. It cannot be cancelled by the
     * user, and its maximum is 100, which any progress set on it by the downloader is measured
     * against.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.loading_maps_message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new adapter is built for every load, so the number of pages and their titles follow the
     * newly counted categories.
     */
    private void updatePagerAdapter() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        tabs.setViewPager(mViewPager);

        // Lets the tab layout show or hide the banner when the page changes.
        tabs.setBannerHolder(this);
    }

    /**
     * First records the list type, shows the dialog, cancels the previous load and empties allList
     * with a notify, so the pages show nothing while loading. On success allList takes the
     * downloaded list, tempList is refilled as a separate copy, categories are recounted and the
     * adapter is rebuilt. On failure the list stays empty and a toast is shown. An exception
     * thrown while starting the request hides the dialog.
     */
    public void loadMaps(final String url, Map.MapType mapType) {
        currentMapListType = mapType;
        showProgressDialog();
        stopLoadingMaps();
        if (allList != null && allList.size() > 0) {
            allList.clear();
            notifyFragments();
        }
        try {
            if (mapsDownloader == null) {
                mapsDownloader = new Downloader();
            }
            mapsDownloader.loadMaps(mapType, url, new Downloader.MapsDownloadListener() {
                @Override public void loadingFinished(ArrayList<Map> maps) {
                    allList = maps;
                    if (tempList != null && tempList.size() > 0)
                        tempList.clear();
                    assert allList != null;
                    tempList.addAll(allList);
                    // Must run before updatePagerAdapter, because getCount and createItem read
                    // categories.
                    categories = countCategories(allList);

                    updatePagerAdapter();

                    notifyFragments();
                    hideProgressDialog();
                }

                @Override
                public void onFailure() {
                    hideProgressDialog();
                    Toast.makeText(MainActivity.this,
                            getString(R.string.toast_error_list_download), Toast.LENGTH_LONG).show();

                }
            }, progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Logs the load_maps event for the chosen list, then delegates to the URL overload.
     */
    private void loadMaps(Downloader.ListOfUrls listOfUrls) {
        sendLoadMapsEvent(listOfUrls.urlPart());
        loadMaps(listOfUrls.getFullUrl(), listOfUrls.getMapType());
    }

    /**
     * Walks two levels: the child fragments of every top-level fragment. Only children that
     * implement DataChangeListener are called; the top-level fragments themselves are not
     * notified.
     */
    private void notifyFragments() {
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment frag : getSupportFragmentManager().getFragments()) {
                if (frag != null && frag.getChildFragmentManager() != null &&
                        frag.getChildFragmentManager().getFragments() != null) {
                    for (Fragment f : frag.getChildFragmentManager().getFragments()) {
                        if (f instanceof DataChangeListener) {
                            ((DataChangeListener) f).onDataChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * The share provider starts with an ACTION_VIEW intent for this app's store page;
     * setDefaultShare later swaps it for a plain-text ACTION_SEND. Because this runs again after
     * every invalidateOptionsMenu, opening or closing the drawer brings back the ACTION_VIEW
     * intent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.menu_item_share);
        mShareActionProvider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        Intent g = new Intent(Intent.ACTION_VIEW,
                Uri.parse(WEB_MARKET_URL + getPackageName()));
        g.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setShareIntent(g);

        return true;
    }

    public void setDefaultShare() {
        Intent g = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, WEB_MARKET_URL + getPackageName())
                .setType("text/plain");
        setShareIntent(g);
    }

    /**
     * Does nothing until onCreateOptionsMenu has created the provider.
     */
    public void setShareIntent(Intent shareIntent) {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    private void goToHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    private void goGameSettings() {
        Intent intent = new Intent(this, GameSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * The package id comes from a string resource. A null launch intent means that package is not
     * installed or has no launcher activity, and the user gets a toast instead.
     */
    private void openMinecraft() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.minecraft_id));
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(launchIntent);
        } else {
            Toast.makeText(MainActivity.this, R.string.alert_message_minecraft_missing, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first. The howto and search items still fall
        // through to the super call after their own action.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.howto:
                goToHelp();
                break;
            case R.id.search:
                searchText.setVisibility(searchText.getVisibility() == View.GONE ?
                        View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer first. Position 0 is the header and does nothing. Positions 1 to 4 pick
     * the RU or EN variant of a list using the same locale test as isRussian, and position 5 loads
     * skins whatever the locale.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDrawerLayout.closeDrawers();
            Locale locale_lang;
            String language;
            switch (position) {
                case 1:
                    locale_lang = getResources().getConfiguration().locale;
                    language = locale_lang.getLanguage();
                    if (locale_lang.equals("русский") || locale_lang.equals("ru") || locale_lang.equals("ru_RU") ||
                            locale_lang.equals(new Locale("ru")) || locale_lang.equals(new Locale("ru_RU")) ||
                            language.equals("русский") || locale_lang.getLanguage().equals("ru_RU") || language.equals("ru") ||
                            language.equals("uk") || language.equals("uk_UA") || language.equals("UA"))
                        loadMaps(Downloader.ListOfUrls.ADDONS_RU);
                    else
                        loadMaps(Downloader.ListOfUrls.ADDONS_EN);
                    break;
                case 2:
                    locale_lang = getResources().getConfiguration().locale;
                    language = locale_lang.getLanguage();
                    if (locale_lang.equals("русский") || locale_lang.equals("ru") || locale_lang.equals("ru_RU") ||
                            locale_lang.equals(new Locale("ru")) || locale_lang.equals(new Locale("ru_RU")) ||
                            language.equals("русский") || locale_lang.getLanguage().equals("ru_RU") || language.equals("ru") ||
                            language.equals("uk") || language.equals("uk_UA") || language.equals("UA"))
                        loadMaps(Downloader.ListOfUrls.GUNSMODSBL_RU);
                    else
                        loadMaps(Downloader.ListOfUrls.GUNSMODSBL_EN);
                    break;
                case 3:
                    locale_lang = getResources().getConfiguration().locale;
                    language = locale_lang.getLanguage();
                    if (locale_lang.equals("русский") || locale_lang.equals("ru") || locale_lang.equals("ru_RU") ||
                            locale_lang.equals(new Locale("ru")) || locale_lang.equals(new Locale("ru_RU")) ||
                            language.equals("русский") || locale_lang.getLanguage().equals("ru_RU") || language.equals("ru") ||
                            language.equals("uk") || language.equals("uk_UA") || language.equals("UA"))
                        loadMaps(Downloader.ListOfUrls.UIADDONS_RU);
                    else
                        loadMaps(Downloader.ListOfUrls.UIADDONS_EN);
                    break;
                case 4:
                    locale_lang = getResources().getConfiguration().locale;
                    language = locale_lang.getLanguage();
                    if (locale_lang.equals("русский") || locale_lang.equals("ru") || locale_lang.equals("ru_RU") ||
                            locale_lang.equals(new Locale("ru")) || locale_lang.equals(new Locale("ru_RU")) ||
                            language.equals("русский") || locale_lang.getLanguage().equals("ru_RU") || language.equals("ru") ||
                            language.equals("uk") || language.equals("uk_UA") || language.equals("UA"))
                        loadMaps(Downloader.ListOfUrls.SHADERS_RU);
                    else
                        loadMaps(Downloader.ListOfUrls.SHADERS_EN);
                    break;
                case 5:
                    loadMaps(Downloader.ListOfUrls.SKINS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set in onCreate from getCacheDir().
     */
    String cacheDir;

    /**
     * Returns a new list holding the same Map objects as allList, so the locked and cached flags
     * set here are also visible through allList. Category matching ignores case. A premium item's
     * locked flag is read from the "locked" preferences under its name with a default of true, so
     * it stays locked until unlock writes false. The cached flag checks for a file named after the
     * last URL segment, taken from the backup URL when the primary one is empty; for example,
     * ".../files/pack.zip" gives "pack.zip".
     */
    private ArrayList<Map> prepareMapsArray(String cat) {
        ArrayList<Map> maps = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("locked", MODE_PRIVATE);
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).getCategory().equalsIgnoreCase(cat)) {
                Map tmp = allList.get(i);
                if (tmp.isPremium()) {
                    allList.get(i).setLocked(prefs.getBoolean(tmp.getName(), true));
                }
                File f = new File(cacheDir +
                        (tmp.getMapUrl().isEmpty() ? URLUtil.guessFileName(tmp.getMapUrlBackup(), null, "application/zip") :
                                URLUtil.guessFileName(tmp.getMapUrl(), null, "application/zip")));
                allList.get(i).setCached(f.exists());
                maps.add(allList.get(i));
            }
        }
        return maps;
    }

    /**
     * Same locked and cached refresh as prepareMapsArray, but over every item and without building
     * a list. Does nothing when allList is null or empty.
     */
    @Override public void prepareAllMapsArray() {
        if (allList != null && allList.size() > 0) {
            SharedPreferences prefs = getSharedPreferences("locked", MODE_PRIVATE);
            for (int i = 0; i < allList.size(); i++) {
                Map tmp = allList.get(i);
                if (tmp.isPremium()) {
                    allList.get(i).setLocked(prefs.getBoolean(tmp.getName(), true));
                }
                File f = new File(cacheDir +
                        (tmp.getMapUrl().isEmpty() ? URLUtil.guessFileName(tmp.getMapUrlBackup(), null, "application/zip") :
                                URLUtil.guessFileName(tmp.getMapUrl(), null, "application/zip")));
                allList.get(i).setCached(f.exists());
            }
        }
    }

    @Override
    public ArrayList<Map> getAllMaps() {
        // Returns allList itself, not a copy, so changes made by a caller affect the activity's
        // list.
        return allList == null ? new ArrayList<>() : allList;
    }

    @Override
    public ArrayList<Map> getNativeAds() {
        return nativeAds == null ? new ArrayList<>() : nativeAds;
    }

    @Override
    public ArrayList<Map> getCategoryMaps(String cat) {
        return prepareMapsArray(cat);
    }

    /**
     * If an interstitial is loaded, finishing waits until it is closed; otherwise the activity
     * finishes at once. Setting these callbacks replaces any set earlier, including the unlock
     * callback from showRewarded.
     */
    public void showAnyOrFinish() {
        appodealCounter++;
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean b) {
                }

                @Override
                public void onInterstitialFailedToLoad() {
                }

                @Override
                public void onInterstitialShown() {
                }

                @Override
                public void onInterstitialClicked() {
                }

                @Override
                public void onInterstitialClosed() {
                    finish();
                }
            });
            Appodeal.show(MainActivity.this, Appodeal.INTERSTITIAL);
        } else {
            finish();
        }
    }

    /**
     * Shows an interstitial if one is loaded and does not set callbacks, so whichever callbacks
     * were registered last stay active.
     */
    public void showVideo() {
        if (appodealCounter % 1 == 0) {
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                Appodeal.show(MainActivity.this, Appodeal.INTERSTITIAL);
            }
        }
    }

    /**
     * Resets the share intent, then tries to pop the current page's child back stack. Only when
     * there is nothing to pop does it go to the rate dialog, which can finish the activity.
     * super.onBackPressed is never called. While no adapter exists, for example after the first list
     * failed to load, back goes straight to the rate dialog.
     */
    @Override
    public void onBackPressed() {
        setDefaultShare();

        if (mSectionsPagerAdapter != null) {
            Fragment fragment = mSectionsPagerAdapter.getItemAt(mViewPager.getCurrentItem());
            if (fragment != null && fragment.getView() != null && fragment.getChildFragmentManager() != null
                    && !fragment.getChildFragmentManager().popBackStackImmediate()) {
                showMyAppsDialog();
            }
        } else {
            showMyAppsDialog();
        }
    }

    /**
     * Returns false when the named package is not installed, because the exception is caught and
     * accessible keeps its default. Otherwise it returns whether sourceDir and publicSourceDir are equal,
     * ignoring case.
     */
    public boolean canAccessMCPE() {
        boolean accessible = false;
        try {
            ApplicationInfo mcAppInfo = getPackageManager().getApplicationInfo("com.mojang.minecraftpe", 0);
            accessible = mcAppInfo.sourceDir.equalsIgnoreCase(mcAppInfo.publicSourceDir);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return accessible;
    }

    public void goToOpenAppDialog() {
        Intent intent = new Intent(this, OpenAppDialogActivity.class);
        startActivity(intent);
    }

    /**
     * Same two-level walk as notifyFragments, but aimed at RecyclerListFragment children. Unlike
     * that method, it does not check getFragments for null.
     */
    @SuppressLint("RestrictedApi")
    private void notifyAdsLoaded(ArrayList<Map> natives) {
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null) {
                for (Fragment f : frag.getChildFragmentManager().getFragments()) {
                    if (f instanceof RecyclerListFragment) {
                        ((RecyclerListFragment) f).onNativeAdsReady(natives);
                    }
                }
            }
        }
    }

    /**
     * Goes straight to the rate dialog.
     */
    private void showMyAppsDialog() {
        showRateDialog();
    }

    /**
     * The positive button opens the store app for pkg and falls back to the web store page when no
     * activity handles the market URI; an empty pkg opens link instead. pkg is then recorded as
     * true in rateprefs. The negative button calls cancel, which triggers the cancel listener, so
     * declining or pressing back both lead on to showRateDialog.
     */
    private void showNewApp(String message, final String link, final String pkg) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_myapps_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.dialog_myapps_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!pkg.isEmpty()) {
                            Uri uri = Uri.parse(MARKET_URL + pkg);
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse(WEB_MARKET_URL + pkg)));
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                        getSharedPreferences("rateprefs", MODE_PRIVATE).edit().putBoolean(pkg, true).commit();
                    }
                }).setNegativeButton(getString(R.string.dialog_myapps_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                showRateDialog();
            }
        }).create().show();
    }

    /**
     * If "rated" is already stored, the activity finishes at once. Otherwise the negative button
     * cancels the dialog, and the cancel listener finishes the activity. The positive button
     * stores "rated", opens a store page and leaves the activity running. The web fallback uses
     * this app's own package name.
     */
    @SuppressLint("StringFormatInvalid")
    private void showRateDialog() {

        if (!getSharedPreferences("rateprefs", MODE_PRIVATE).getBoolean("rated", false)) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_myapps_title, getString(R.string.app_name)))
                    .setMessage(getString(R.string.house_ad_message, getString(R.string.app_name)))
                    .setNegativeButton(getString(R.string.appirator_button_rate_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            })
                    .setPositiveButton(getString(R.string.house_ad_ok, ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getSharedPreferences("rateprefs", MODE_PRIVATE).edit().putBoolean("rated", true).commit();
                            Uri uri = Uri.parse("market://details?id=com.modsforminecraftpe.addonsformcpe");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse(WEB_MARKET_URL + getPackageName())));
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).create().show();
        } else {
            finish();
        }
    }

    /**
     * Shown on each call until the OK button is pressed, since only that button stores eula_shown;
     * dismissing the dialog with back leaves the flag unset.
     */
    private void showEUeula() {

        if (!getSharedPreferences("rateprefs", MODE_PRIVATE).getBoolean("eula_shown", false)) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.eula_title))
                    .setMessage(getString(R.string.eula_msg))
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getSharedPreferences("rateprefs", MODE_PRIVATE).edit().putBoolean("eula_shown", true).commit();
                            dialogInterface.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Keeps the first occurrence of each category, with duplicates checked case-sensitively, then
     * sorts case-insensitively. For example, pvp, Castle, pvp, adventure gives adventure, Castle,
     * pvp, while "Survival" and "survival" would both be kept.
     */
    private String[] countCategories(ArrayList<Map> loadedmaps) {
        ArrayList<String> categories = new ArrayList<>();
        for (Map modData : loadedmaps) {
            if (!categories.contains(modData.getCategory())) {
                categories.add(modData.getCategory());
            }
        }
        Collections.sort(categories, String.CASE_INSENSITIVE_ORDER);
        return categories.toArray(new String[categories.size()]);
    }

    /**
     * Acts only on a locked item. It persists false under the item's name, so prepareMapsArray
     * keeps the item unlocked from then on, then updates the object and its entry in allList and
     * refreshes the pages.
     */
    public void unlock(Map modData) {
        if (modData.isLocked()) {
            getSharedPreferences("locked", MODE_PRIVATE).edit().putBoolean(modData.getName(), false).commit();
            modData.setLocked(false);
            allList.get(allList.indexOf(modData)).setLocked(false);
            notifyFragments();
        }
    }

    /**
     * Unlocks only the first item whose name matches, ignoring case.
     */
    public void unlock(String mapName) {
        for (Map anAllList : allList) {
            if (anAllList.getName().equalsIgnoreCase(mapName)) {
                unlock(anAllList);
                break;
            }
        }
    }

    /**
     * The unlock is tied to the interstitial click callback; closing the ad or a failed load
     * leaves the item locked.
     */
    public void showRewarded(final Map modData) {
        Toast.makeText(MainActivity.this, getString(R.string.adtoast), Toast.LENGTH_LONG).show();
        Appodeal.show(this, Appodeal.INTERSTITIAL);
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean b) {
            }

            @Override
            public void onInterstitialFailedToLoad() {
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialClicked() {
                unlock(modData);
                Toast.makeText(MainActivity.this, "Unlocked!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInterstitialClosed() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Page 0 is "allmaps", and page i for i > 0 is categories[i - 1], so the count is the number
     * of categories plus one, or zero before any load.
     */
    public class SectionsPagerAdapter extends CacheFragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int i) {
            // Sizes differ only after a search has filtered allList, so building any page restores
            // the full list and refreshes the pages. For example, with 40 items in tempList and 3
            // left by a search, allList goes back to 40.
            if (allList.size() != tempList.size()) {
                allList.clear();
                allList.addAll(tempList);
                notifyFragments();
            }

            return i == 0 ? PlaceholderFragment.newInstance("allmaps", MainActivity.this, MainActivity.this) :
                    PlaceholderFragment.newInstance(categories[i - 1], MainActivity.this, MainActivity.this);
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.length + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0 takes its title from the current list type; other pages use getTabTitle. All
            // titles are upper-cased with the default locale.
            Locale l = Locale.getDefault();
            return position == 0 ? getString(currentMapListType.getSectionTitleResId()).toUpperCase(l) :
                    getTabTitle(categories[position - 1]).toUpperCase(l);
        }
    }

    /**
     * On page 0 touch events are not passed to ViewPager and false is returned, so swipes there
     * are not handled by this method; other pages behave as a normal ViewPager.
     */
    public class MainActivityViewPager extends ViewPager {
        public MainActivityViewPager(Context context) {
            super(context);
        }

        public MainActivityViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            Log.d("PAGER", "OnTouch");
            boolean handled;
            if (getCurrentItem() == 0) {
                Log.d("PAGER", "OnTouch in 0");
                handled = false;
            } else {
                handled = super.onTouchEvent(ev);
            }
            return handled;
        }
    }

    /**
     * Matching is exact and case-sensitive. A category with no tag is returned unchanged and used
     * as its own title: "pvp" maps to title_section9, while "Pvp" stays "Pvp" and is later shown
     * as "PVP".
     */
    private String getTabTitle(String category) {
        for (int i = 0; i < catTags.length; i++) {
            if (catTags[i].contentEquals(category)) {
                category = getString(titleIds[i]);
                break;
            }
        }
        return category;
    }

    SharedPreferences tagsnames;
    /**
     * Looked up in initViewPager and connected to the pager in updatePagerAdapter.
     */
    private SlidingTabLayout tabs;
}
