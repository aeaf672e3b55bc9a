/*
 * Shows one catalogue entry (map, addon, texture, skin, mod or news item) with its image, name and
 * description, and installs it on request. onCreateView reads the serialized entry from the
 * arguments and builds the views. It picks the install path from the entry's type on each download
 * click. Downloads go through ArchiveDownloader, ModDownloader or AddonDownloader, which report
 * back through listeners. When the primary link fails, a backup link is tried, and success leads
 * to the host activity's open-app dialog. A promotion button cycles through promotions the host
 * activity supplies asynchronously.
 */
package launcher.mcpe.manager.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.transitions.fragment.ExitFragmentTransition;
import com.selririo.transitions.fragment.FragmentTransition;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.lfo.directorychooser.DirectoryChooserConfig;
import com.lfo.directorychooser.DirectoryChooserFragment;
import com.squareup.picasso.Picasso;
import com.tapadoo.alerter.Alerter;

import java.util.List;

import launcher.mcpe.manager.MainActivity;
import launcher.mcpe.manager.R;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.gson.GsonPromotion;
import launcher.mcpe.manager.helpers.AddonDownloader;
import launcher.mcpe.manager.helpers.ListHelper;
import launcher.mcpe.manager.interfaces.PromotionsListener;
import launcher.mcpe.manager.interfaces.PromotionsProvider;
import launcher.mcpe.manager.network.ArchiveDownloader;
import launcher.mcpe.manager.network.LoadingListener;
import launcher.mcpe.manager.network.ModDownloader;

/**
 * The host activity is cast to MainActivity and PromotionsProvider in several places, so hosting
 * it elsewhere fails with a ClassCastException at the first such call.
 */
@SuppressLint("ValidFragment")
public class DetailsFragment extends BaseDataListenerFragment implements DirectoryChooserFragment.OnFragmentInteractionListener,
        PromotionsListener {

    //constants
    public static final String TAG = "SOPA";
    /**
     * MIME type hint handed to URLUtil.guessFileName so that a download link without a clear name
     * still gets a zip-style cache file name.
     */
    public static final String MIME_TYPE_APP_ZIP = "application/zip";
    public static final String MARKET_URL = "market://details?id=";
    /**
     * Prefix for the shared store link; the package name is appended to it when the share text is
     * built in onCreateView.
     */
    public static final String WEB_MARKET_URL = "https://play.google.com/store/apps/details?id=";

    private static final String FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
    public static final String DIRECTORY_CHOOSER_FRAGMENT_TAG = "DirectoryChooserFragment";
    //View
    private Button buttonDownload;
    private Button buttonPromotion;
    ProgressBar progrBar;
    //Data and downloader instances
    public Map map ;
    public boolean premium;
    final String alerterShown = "alerterShown";
    /**
     * Starts as NONE and is copied from the entry in onCreateView before any click can happen, so
     * the isMap/isAddon/... checks see the real type by the time the download button is pressed.
     */
    private Map.MapType mapType = Map.MapType.NONE;

    /**
     * Static, so the rotation position is shared by every instance and survives leaving and
     * reopening the details screen. It is only ever incremented and is reduced modulo the list
     * size when read.
     */
    static private int currentPromotionIndex = 0;
    /**
     * Stays null until onPromotionsResult delivers a list; the URL and button code check it before
     * indexing.
     */
    private List<GsonPromotion> promotionsList;

    /**
     * Built once per view creation with the current entry and cache directory, and reused for
     * addon and skin installs.
     */
    private AddonDownloader addonDownloader;
    //UI elements
    ObservableScrollView scrollView;
    private ImageView imageView;
    private TextView textviewDescription;
    TextView textviewCategory;
    /**
     * One horizontal progress dialog, 0 to 100, shared by all downloaders so every install reports
     * into the same dialog.
     */
    private ProgressDialog progress;

    private DirectoryChooserFragment mDialog;
    /**
     * Captured in onAttach and used as the context for the mod and resource-pack dialogs.
     */
    private FragmentActivity myContext;
    SharedPreferences mPrefs;

    /**
     * Cache directory with a trailing slash; download file names are appended directly to it.
     */
    private String PATH_TO_CACHE_DIR;

    /**
     * Paths below are relative and are always prefixed with the external storage root before use.
     */
    public static final String DEFAULT_PATH = "/games/com.mojang";
    public static final String MAPS_PATH = "/games/com.mojang/minecraftWorlds/";
    public static final String PICTURES_FOLDER = "/pictures/MCPE/";
    /**
     * Resolved once when the fragment object is created, not on each download.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String SKINS_DIRECTORY = "/minecraftpe";
    public static final String MAP_SKIN_NAME = "custom.png";


    /**
     * Stores the entry under the "map" key, which onCreateView reads back with the same key; the
     * entry must be Serializable for the Bundle.
     */
    @NonNull
    public static DetailsFragment newInstance(final Map map) {
        DetailsFragment fragment = new DetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable("map", map);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Stores the list even when it is null or empty, but only refreshes the button for a non-empty
     * list while attached. The update is posted to the UI thread so the view is touched there
     * whichever thread delivers the result.
     */
    @Override
    public void onPromotionsResult(final List<GsonPromotion> result) {
        promotionsList = result;
        if (getActivity() != null && !ListHelper.isNullOrEmpty(promotionsList)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePromotions();
                }
            });
        }
    }

    private void updatePromotions() {
        updatePromotionButton();
    }

    /**
     * Saves the activity before calling super so the dialog builders can use it; a
     * non-FragmentActivity host fails this cast.
     */
    @Override
    public void onAttach(Activity activity) {
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    /**
     * Order matters here: the cache path must be computed before AddonDownloader is constructed,
     * because the constructor receives it. The views must be looked up before the type check hides
     * the download button. The storage permission request only starts the system prompt; the
     * layout is built without waiting for the answer.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        //get cache dir
        PATH_TO_CACHE_DIR = getActivity().getCacheDir().getAbsolutePath() + "/";
        //get Map from the fragment arguments
        map = (Map) getArguments().getSerializable("map");
        // A missing entry is replaced by a placeholder so the rest of the method can dereference
        // map without null checks.
        if (map != null){
            Log.e("oncreateview",map.toString());
        } else {
            map = new Map("testmap","http://images.example/testmap.jpg", "s", "error map", "error");
        }
        //initialize downloader
        addonDownloader = new AddonDownloader(getContext(), map, PATH_TO_CACHE_DIR);

        //request permission
        isStoragePermissionGranted();
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.details_fragment, container, false);
        //get reference to UI elements
        textviewCategory = layout.findViewById(R.id.details_textview_category);
        textviewDescription = layout.findViewById(R.id.details_textview_description);

        buttonDownload = layout.findViewById(R.id.details_button_download);
        buttonPromotion = layout.findViewById(R.id.btn_promotion);

        imageView = layout.findViewById(R.id.details_imageview);
        // News entries have nothing to install, so the download button is removed from the layout
        // entirely.
        if (map.getType().isNews()) {
            buttonDownload.setVisibility(View.GONE);
        }

        final DirectoryChooserConfig config = new DirectoryChooserConfig();
        final DirectoryChooserConfig config_skins = new DirectoryChooserConfig();

        config.newDirectoryName = "Minecraft Folder";
        config.initialDirectory = PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH;
        config_skins.initialDirectory = PATH_TO_EXTERNAL_DIRECTORY + PICTURES_FOLDER;
        config.allowNewDirectoryNameModification = true;

         // This chooser starts in the game data folder and is shown only for types that none of
         // the branches in the click handler match.
         final DirectoryChooserFragment mDialog = DirectoryChooserFragment.newInstance(config);

         DirectoryChooserFragment.newInstance(config_skins);

        scrollView = layout.findViewById(R.id.scroll_view);
        // Parallax effect: the header image moves down by half the scroll distance, using integer
        // division. For example, scrollY 121 gives a translation of 60.
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int currentY = scrollView.getCurrentScrollY();
                imageView.setTranslationY(currentY / 2);
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        textviewDescription.setText(map.getDescription());
        textviewCategory.setText(map.getName());

        Picasso.with(getActivity()).load(map.getImg()).into(imageView);

        progress = new ProgressDialog(getActivity());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);

        mapType = map.getType();


        // Shared-element exit transition tied to the header image; it is started with the saved
        // state so it can restore after recreation.
        ExitFragmentTransition exitFragmentTransition = FragmentTransition
                .with(this)
                .to(layout.findViewById(R.id.details_imageview))
                .start(savedInstanceState);
        exitFragmentTransition.startExitListening();

        show_alerter();

        // A locked premium entry only gets an unlock action routed to the activity. The label is
        // not changed, and the promotion button gets no click listener in this branch.
        if (map.isPremium() && map.isLocked()) {
            ///unlock
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).unlock(map.getName());
                }
            });
        } else {
            buttonPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPromotionClicked();
                }
            });

            buttonDownload.setText(getString(R.string.btn_install));
            final Fragment fragment = this;
            // Dispatch on the entry type; each type has its own destination folder and downloader.
            // The final else covers types not listed here and lets the user pick a folder, which
            // is then handled in onSelectDirectory.
            buttonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isMap()){
                        onMapDownloadClicked();
                    }
                    else if (isAddon()) {
                        displayAlertDialog_Addon(fragment);
                    } else if (isTexture()) {
                        displayAlertDialog_Resources(fragment);
                    } else if (isSkin()) {
                        displayAlertDialog_Skin();
                    } else if (isMod()) {
                        displayAlertDialog_Mods(fragment);
                    } else {
                        mDialog.setTargetFragment(fragment, 0);
                        mDialog.show(getFragmentManager(), DIRECTORY_CHOOSER_FRAGMENT_TAG);
                    }


                }
            });
        }

            // Share text is the entry name plus the store link built from this app's package name,
            // pushed to the activity for its share action.
            Intent shareIntent = new Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, "Try the  " + map.getName() + " Map from " +
                            WEB_MARKET_URL +
                            getActivity().getPackageName())
                    .setType("text/plain");
            ((MainActivity) getActivity()).setShareIntent(shareIntent);

            // Requested last, after the views exist, because the result callback updates
            // buttonPromotion.
            requestPromotions();
            return layout;
        }

    /**
     * Downloads a world archive into the worlds folder. The archive is cached under a name guessed
     * from the URL, for example a link ending in world.zip becomes the cache path plus world.zip.
     */
    private void onMapDownloadClicked() {
        final String zipURL = map.getMapUrl();
        final String zipBackupURL = map.getMapUrlBackup();
        final String name = map.getName();
        final String path = PATH_TO_EXTERNAL_DIRECTORY + MAPS_PATH;
        // Used only for the backup link. On success it also calls prepareAllMaps before the
        // open-app dialog, which the primary listener does not.
        LoadingListener listenerBackupLink = new LoadingListener() {
            @Override
            public void loadingFinished() {
                prepareAllMaps();
                openAppFromActivity();
            }

            @Override
            public void onFailure() {
                showToast(R.string.toast_error_map_download);
            }
        };

        LoadingListener listener = new LoadingListener() {
            @Override
            public void loadingFinished() {
                openAppFromActivity();
            }

            @Override
            public void onFailure() {
                downloadMapFromBackUpLink();
            }

            // A null backup URL ends the attempt without any message; an empty one shows the error
            // toast.
            private void downloadMapFromBackUpLink() {
                if (zipBackupURL != null) {
                    if (!zipBackupURL.isEmpty()) {
                        new ArchiveDownloader().downloadMap(path,getContext(),  name, zipBackupURL, mapType, progress, listenerBackupLink, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, MIME_TYPE_APP_ZIP));
                    } else {
                        showToast(R.string.toast_error_map_download);
                    }
                }
            }
        };
        new ArchiveDownloader().downloadMap(path,getContext(),  name, zipURL, mapType, progress, listener, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, MIME_TYPE_APP_ZIP));
    }

    private boolean isAddon() {
        return mapType == Map.MapType.ADDON;
    }

    private boolean isMap(){
        return mapType == Map.MapType.MAP;
    }

    private boolean isTexture() {
        return mapType == Map.MapType.TEXTURE;
    }

    private boolean isMod() {
        return mapType == Map.MapType.MOD;
    }

    private boolean isSkin() {
        return mapType == Map.MapType.SKIN;
    }

    /**
     * The activity answers later through onPromotionsResult with this fragment as the listener.
     */
    private void requestPromotions() {
        ((PromotionsProvider)getActivity()).requestPromotions(this);
    }

    /**
     * Opens whatever getPromotionUrl returns in an external viewer, which also advances the
     * rotation.
     */
    private void onPromotionClicked() {
        Uri uri = Uri.parse(getPromotionUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Wraps the ever-growing static index. For example, index 5 with 3 promotions selects element
     * 2. Callers must ensure the list is non-null and non-empty, since size 0 would make the
     * modulo throw.
     */
    private GsonPromotion getCurrentPromotion() {
        return promotionsList.get(currentPromotionIndex % promotionsList.size());
    }

    private void updatePromotionButton() {
        GsonPromotion promotion = getCurrentPromotion();
        buttonPromotion.setText(promotion.getName());
    }

    private void moveToNextPromotion() {
        currentPromotionIndex++;
        updatePromotionButton();
    }

    /**
     * With no promotions it falls back to the default URL string. Otherwise it builds the URL from
     * the current promotion's application id, then advances so the button already shows the next
     * one. For example, with 2 promotions at index 0 the first is opened and the button switches
     * to the second.
     */
    private String getPromotionUrl() {
        String promotionUrl;

        if (ListHelper.isNullOrEmpty(promotionsList)) {
            promotionUrl = getString(R.string.url_default_promotion);
        } else {
            GsonPromotion promotion = getCurrentPromotion();
            moveToNextPromotion();
            promotionUrl = getString(R.string.url_promotion, promotion.getApplication_id());
        }

        return promotionUrl;
    }


    /**
     * The "alerter_shown" flag defaults to true, so the banner appears on the first visit only.
     * The flag is then written false with a synchronous commit, and later visits show a toast
     * instead.
     */
    private void show_alerter(){
              ///showAlerter
        if (getActivity().getSharedPreferences("rateprefs",Context.MODE_PRIVATE)
                .getBoolean("alerter_shown", true)) {
            Alerter.create(getActivity())
                    .setTitle(getString(R.string.alerter_title))
                    .setTitleAppearance(R.style.AlertTextAppearance_Title)
                    .setTitleTypeface(Typeface.createFromAsset(getActivity().getAssets(), "minecrafter.ttf"))
                    .setText(getString(R.string.alerter_text))
                    .setBackgroundColorRes(R.color.colorAlerter_background)
                    .setDuration(7000)
                    .enableSwipeToDismiss()
                    .show();
            getActivity().getSharedPreferences("rateprefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("alerter_shown", false).commit();

        } else {
            Toast.makeText(getActivity(),getString(R.string.alerter_shown), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * On API 23 and above it returns true only if write access is already held; otherwise it
     * starts the system prompt with request code 1 and returns false immediately. Below API 23 the
     * permission comes from installation.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    /**
     * Only logs a grant; a denial has no effect here, so later writes to external storage depend
     * on the user having allowed it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }

    /**
     * Called by the chooser after a folder is picked; the chooser is found by its tag and
     * dismissed first. Addons go to AddonDownloader with the version update flag set. Every other
     * type is unpacked into the chosen folder with the same primary-then-backup scheme as
     * onMapDownloadClicked.
     */
    @Override
    public void onSelectDirectory(@NonNull String path) {
        Log.d("onSelectDirectory", "path:"+path);
         final DirectoryChooserFragment fragment = (DirectoryChooserFragment) getFragmentManager().findFragmentByTag(DIRECTORY_CHOOSER_FRAGMENT_TAG);
        fragment.dismiss();

        final String zipURL = map.getMapUrl();
        final String zipBackupURL = map.getMapUrlBackup();
        final String name = map.getName();

        if (isAddon()) {
            loadAddon(path, true);

        } else {
            // Backup success checks that the fragment is still attached before touching the
            // activity, since the download may finish after the user has left.
            LoadingListener listenerBackupLink = new LoadingListener() {
                @Override
                public void loadingFinished() {
                    if (getActivity()!=null) {

                        prepareAllMaps();

                        openAppFromActivity();
                    }
                }

                @Override
                public void onFailure() {
                    showToast(R.string.toast_error_map_download);
                }
            };

            LoadingListener listener = new LoadingListener() {
                @Override
                public void loadingFinished() {
                    openAppFromActivity();
                }

                @Override
                public void onFailure() {
                    // Quits silently when detached or when there is no backup link; only an empty
                    // link produces the error toast.
                    if (getActivity() == null|| zipBackupURL == null) {
                        return;
                    }

                    if (!zipBackupURL.isEmpty()) {
                        new ArchiveDownloader().downloadMap(path, getContext(), name, zipBackupURL, mapType,
                                progress, listenerBackupLink, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, MIME_TYPE_APP_ZIP));
                    } else {
                        showToast(R.string.toast_error_map_download);
                    }
                }
            };

            new ArchiveDownloader().downloadMap(path,getContext(),  name, zipURL, mapType, progress,
                    listener, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, MIME_TYPE_APP_ZIP));
        }

    }


    /**
     * Looks the chooser up by the same tag it was shown with, so the tag at show time and here
     * must stay equal.
     */
    @Override
    public void onCancelChooser() {
        final DirectoryChooserFragment fragment = (DirectoryChooserFragment) getFragmentManager().findFragmentByTag(DIRECTORY_CHOOSER_FRAGMENT_TAG);
        fragment.dismiss();
    }

    /**
     * Lets the picker dialog delegate both buttons, so addons and skins can reuse one dialog with
     * different actions.
     */
    private interface DialogListener {
        void onPositiveButton();
        void onNegativeButton();
    }

    /**
     * Title and message are always the install-folder strings; only the two button labels and
     * actions vary by caller.
     */
    private void showInstallPickerDialog(final String buttonPositiveString,
                                      final String buttonNegativeString,
                                      final DialogListener listener) {

        String title = getString(R.string.choosing_install_folder_title);
        String message = getString(R.string.choosing_install_folder_message);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);


        dialog.setPositiveButton(buttonPositiveString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButton();
            }
        });
        dialog.setNegativeButton(buttonNegativeString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeButton();
            }
        });
        dialog.show();
    }

    /**
     * Unlike the chooser built in onCreateView, this one starts in the worlds folder. It targets
     * the given fragment so the pick is delivered to onSelectDirectory.
     */
    private void showChooseDirectoryDialog(final Fragment fragment) {
        final DirectoryChooserConfig config = new DirectoryChooserConfig();
        config.newDirectoryName = "Minecraft Folder";
        config.initialDirectory = PATH_TO_EXTERNAL_DIRECTORY + MAPS_PATH;
        config.allowNewDirectoryNameModification = true;

        final DirectoryChooserFragment mDialog = DirectoryChooserFragment.newInstance(config);
        mDialog.setTargetFragment(fragment, 0);
        mDialog.show(getFragmentManager(), DIRECTORY_CHOOSER_FRAGMENT_TAG);
    }

    /**
     * Positive installs into the default game folder without the version update flag; negative
     * lets the user choose a folder, which comes back through onSelectDirectory with the flag set.
     */
    private void displayAlertDialog_Addon(final Fragment fragment) {

        final String buttonPositiveString = getString(R.string.choosing_install_folder_button);
        final String buttonNegativeString = getString(R.string.choosing_install_custom_map_button);

        showInstallPickerDialog(buttonPositiveString, buttonNegativeString, new DialogListener() {
            @Override
            public void onPositiveButton() {
                loadAddon(PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH, false);
            }

            @Override
            public void onNegativeButton() {
                showChooseDirectoryDialog(fragment);
            }
        });
    }

    /**
     * Does nothing when detached or when the activity reports the game as unreachable, so callers
     * can call it unconditionally from download callbacks.
     */
    private void openAppFromActivity() {
        if (canAccessMPE()) {
            ((MainActivity)getActivity()).goToOpenAppDialog();
        }
    }

    private boolean canAccessMPE() {
        return getActivity() != null && ((MainActivity) getActivity()).canAccessMCPE();
    }

    /**
     * The boolean is passed straight to AddonDownloader; the default-folder path sends false and a
     * user-picked folder sends true.
     */
    private void loadAddon(final String path, boolean updateVersions) {

        addonDownloader.downloadAddon(path, updateVersions, progress, new AddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                openAppFromActivity();
            }

            @Override
            public void onFailure() {
                showToast(R.string.toast_error_map_download);
            }
        });
    }

    /**
     * Offers only a positive button. ModDownloader receives no destination folder, just the URL
     * and cache file, and success hands off to the activity's mod completion step instead of the
     * open-app dialog.
     */
    private void displayAlertDialog_Mods(final Fragment fragment) {
        AlertDialog.Builder ad = new AlertDialog.Builder(myContext);
        final String title = getString(R.string.choosing_install_folder_title);
        final String message = getString(R.string.choosing_install_folder_message);
        final String button1String = getString( R.string.choosing_install_folder_button);


        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final String zipURL = map.getMapUrl();
                final String zipBackupURL = map.getMapUrlBackup();


                // Backup success refreshes the activity's map array while attached, then reports
                // completion only if the game is reachable.
                LoadingListener listenerBackupLink = new LoadingListener() {
                    @Override
                    public void loadingFinished() {
                        if (getActivity() != null) {
                            ((MainActivity)getActivity()).prepareAllMapsArray();
                        }
                        if (canAccessMPE()) {
                            ((MainActivity) getActivity()).mods_install_complete();
                        }
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.toast_error_map_download);
                    }
                };

                LoadingListener listener = new LoadingListener() {
                    @Override
                    public void loadingFinished() {
                        if (canAccessMPE()) {
                            ((MainActivity) getActivity()).mods_install_complete();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Both a null backup link and a detached fragment end silently here.
                        if (zipBackupURL != null && getActivity() != null) {
                            if (!zipBackupURL.isEmpty()) {
                                new ModDownloader().downloadMap(zipBackupURL, progress, listenerBackupLink, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, MIME_TYPE_APP_ZIP));
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.toast_error_map_download), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                };
                new ModDownloader().downloadMap(zipURL, progress, listener, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, MIME_TYPE_APP_ZIP));
            }
        });
        ad.show();

    }




    /**
     * Resource packs always go to the game's resource_packs folder under external storage, with no
     * folder choice, using the same primary-then-backup scheme as maps.
     */
    private void displayAlertDialog_Resources(final Fragment fragment) {
        AlertDialog.Builder ad = new AlertDialog.Builder(myContext);

        final String title = getString(R.string.choosing_install_folder_title);
        final String message = getString(R.string.choosing_install_folder_message);
        final String button1String = getString(R.string.choosing_install_folder_button);

        ad.setTitle(title);
        ad.setMessage(message);
        ad.setPositiveButton(button1String, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {


                final String zipURL = map.getMapUrl();
                final String zipBackupURL = map.getMapUrlBackup();
                final String name = map.getName();


                // As with maps, only the backup path calls prepareAllMaps before offering to open
                // the app.
                LoadingListener listenerBackupLink = new LoadingListener() {
                    @Override
                    public void loadingFinished() {
                        prepareAllMaps();
                        openAppFromActivity();
                    }

                    @Override
                    public void onFailure() {
                        showToast(R.string.toast_error_map_download);
                    }
                };

                LoadingListener listener = new LoadingListener() {
                    @Override
                    public void loadingFinished() {
                        openAppFromActivity();
                    }

                    @Override
                    public void onFailure() {
                        if (getActivity() == null || zipBackupURL == null) {
                            return;

                        }

                        if (!zipBackupURL.isEmpty()) {
                            new ArchiveDownloader().downloadMap(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/resource_packs/",getContext(),  name, zipBackupURL, mapType, progress, listenerBackupLink, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupURL, null, MIME_TYPE_APP_ZIP));
                        } else {
                            showToast(R.string.toast_error_map_download);
                        }
                    }
                };

                new ArchiveDownloader().downloadMap(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/resource_packs/",getContext(),  name, zipURL, mapType, progress,
                        listener, PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipURL, null, MIME_TYPE_APP_ZIP));
            }
        });

        ad.show();
    }


    /**
     * Guards against detachment because download callbacks can arrive after the user has navigated
     * away.
     */
    private void showToast(int id) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The entry's main URL points straight at the image. Positive saves it as the entry name plus
     * ".png" in the pictures folder; negative saves it as the fixed custom.png inside the game's
     * skins folder, replacing any earlier skin file there.
     */
    private void displayAlertDialog_Skin() {

        final String zipURL = map.getMapUrl();
        final String name = map.getName();
        final String buttonPositiveString = getString(R.string.choosing_install_folder_pictures);
        final String buttonNegativeString = getString(R.string.choosing_install_folder_skins);

        showInstallPickerDialog(buttonPositiveString, buttonNegativeString, new DialogListener() {
            @Override
            public void onPositiveButton() {
                loadSkin(name + ".png", PATH_TO_EXTERNAL_DIRECTORY + PICTURES_FOLDER,  zipURL);
            }

            @Override
            public void onNegativeButton() {
                loadSkin(MAP_SKIN_NAME, PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH + SKINS_DIRECTORY, zipURL);
            }
        });

    }

    /**
     * Success checks canAccessMPE, and openAppFromActivity checks it again, so the dialog opens
     * only while attached with the game reachable. Failure shows the same download error toast
     * used elsewhere.
     */
    public void loadSkin(final String skinFileName, final String directory, String url) {
        addonDownloader.downloadSkin(directory,skinFileName, url, progress, new AddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                if (canAccessMPE()) {
                    openAppFromActivity();
                }
            }

            @Override
            public void onFailure() {
                showToast(R.string.toast_error_map_download);
            }
        });
    }


}
