/*
 * Shows a swipeable strip of banners loaded from the network and turns taps on them into calls on
 * a BannerListener. Construction inflates the layout and binds the pager and indicator; init then
 * starts a BannerJsonLoader, whose onSuccess fills the pager and whose onFailure hides the view.
 * Three pieces of state decide visibility: locked blocks showing, showBannerOnLoad says whether to
 * show once banners arrive, and hideBanner clears that wish. Touches on each banner image go
 * through a GestureDetector to a SwipeDetector built with this view, which reports back through
 * the SwipeListener methods here.
 */
package launcher.mcpe.manager.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.squareup.picasso.Picasso;

import java.util.List;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.datamodel.BannerModel;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.helpers.ListHelper;
import launcher.mcpe.manager.helpers.StringHelper;
import launcher.mcpe.manager.helpers.SwipeDetector;
import launcher.mcpe.manager.network.BannerJsonLoader;
import launcher.mcpe.manager.network.Downloader;

public class BannerView extends RelativeLayout implements SwipeDetector.SwipeListener, BannerJsonLoader.ResultListener {

    private static final String TAG = BannerView.class.getSimpleName();

    private PagerAdapter adapter;
    private GestureDetector detector;
    private List<BannerModel> bannerList;
    private BannerModel currentBanner;
    /**
     * Used by the adapter to inflate each banner page. It is set in init, not in the constructors,
     * whose local inflater shadows this field.
     */
    private LayoutInflater inflater;
    /**
     * Static, so every BannerView shares it; onSuccess pulls it back to 0 when it falls outside
     * the loaded list, e.g. 5 with 3 banners.
     */
    private static int currentBannerIndex = 0;
    private BannerListener listener;

    /**
     * While true, showBanner returns at once, so neither a finished load nor a direct call can
     * make the view visible until unlock.
     */
    private boolean locked;
    /**
     * Starts true so the first successful load shows the banners. hideBanner clears it, and
     * showBanner sets it again when no banners are loaded yet.
     */
    private boolean showBannerOnLoad = true;

    @BindView(R.id.banner_pager)
    ViewPager bannerPager;
    @BindView(R.id.pager_indicator)
    PageIndicatorView pageIndicatorView;

    /**
     * Passes null attributes on, so the layout is still inflated and bound.
     */
    public BannerView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and binds the pager and indicator before init uses them.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.banner_view, this, true);
        ButterKnife.bind(this);

        init();
    }
    /**
     * Takes the same steps as the two-argument constructor, with the style attribute added;
     * binding must come before init here too.
     */
    public BannerView(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.banner_view, this, true);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Returns null when nothing is loaded or the position is past the end, e.g. position 3 of a
     * 3-item list.
     */
    protected BannerModel getBanner(int position) {
        return (hasBanners() && position < bannerList.size()) ? bannerList.get(position) : null;
    }

    /**
     * Rebuilds the pager adapter from the current bannerList and resets the indicator to the same
     * number of dots; onSuccess calls it each time a non-empty list arrives.
     */
    public void updateAdapter() {
        adapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BannerModel banner = getBanner(position);
                // Inflated without a parent and then added to the container by hand below, since
                // instantiateItem must add the page itself.
                View layout = inflater.inflate(R.layout.banner_item_view, null);
                ImageView imgBanner = layout.findViewById(R.id.img_banner);
                TextView txtBannerDescription = layout.findViewById(R.id.txt_banner_description);
                txtBannerDescription.setText(banner.getDisplayType());

                updateBanner(banner, imgBanner);

                container.addView(layout);
                // Returning true consumes each touch on the image, so taps and swipes there are
                // judged only by the gesture detector.
                imgBanner.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        return true;
                    }
                });

                // The page view itself is the key the pager keeps, which is why isViewFromObject
                // compares by identity.
                return layout;
            }

            @Override
            public int getCount() {
                // Zero until a list has loaded.
                return (bannerList == null) ? 0 : bannerList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }

        };
        bannerPager.setAdapter(adapter);
        // Set after setAdapter so the dot count matches the new list size.
        pageIndicatorView.setCount(adapter.getCount());
        pageIndicatorView.setAnimationType(AnimationType.SWAP);
    }

    /**
     * Sets up the gesture detector and the inflater the adapter needs, then requests the banner
     * list from the base URL joined with the banners path; the result comes back through onSuccess
     * or onFailure.
     */
    public void init() {
        detector = new GestureDetector(getContext(), new SwipeDetector(this));
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BannerJsonLoader bannerLoader = new BannerJsonLoader(getContext(), this);
        bannerLoader.load(Downloader.ListOfUrls.getBaseUrl() + getContext().getString(R.string.url_banners));
        initPager();
    }

    public void initPager() {
        pageIndicatorView.setViewPager(bannerPager);
    }

    @Override
    public void onSwipeTop() {
        Log.d(TAG, "ON TOP");
        // An upward swipe hides the whole view, and through hideBanner it also stops a later load
        // from showing it.
        hideBanner();
    }

    @Override
    public void onSwipeDown() {
        Log.d(TAG, "ON DOWN");
    }

    @Override
    public void onSwipeLeft() {

    }

    @Override
    public void onSwipeRight() {

    }

    @Override
    public void onClick() {
        Log.d(TAG, "ON DETECTOR CLICK");
        onBannerClicked();
    }

    /**
     * Hides the view and keeps it hidden until unlock, even if banners finish loading in between.
     */
    public void lock() {
        locked = true;
        hideBanner();
    }

    /**
     * Clears the lock and shows the view if banners are loaded; otherwise showBanner arranges for
     * the next load to show it.
     */
    public void unlock() {
        locked = false;
        showBanner();
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;

    }

    /**
     * Picks the banner from the pager's current page, not from the touched view, and does nothing
     * without a banner there or a listener. INFO and NEWS share one branch and pass the type's
     * string value; a type not listed in the switch is ignored.
     */
    public void onBannerClicked() {
        currentBanner = getBanner(bannerPager.getCurrentItem());
        Log.d(TAG, "CurrentItem: " + bannerPager.getCurrentItem());
        if (currentBanner != null && listener != null) {

            switch (currentBanner.getBannerType()) {
                case LIST:
                    listener.onLoadList(currentBanner.getListUrl(), currentBanner.getMapType());
                    break;
                case INFO:
                case NEWS:
                    listener.onGoToInfo(currentBanner.getMap(), currentBanner.getBannerType().getTypeStringValue());
                    break;
                case APPLICATION:
                    listener.onGoToApplication(currentBanner.getApplicationId());
                    break;
            }
        }
    }

    /**
     * Picasso loads the image when the URL has characters; otherwise the bitmap is cleared.
     */
    private void updateBanner(BannerModel banner, ImageView imgView) {
        if (StringHelper.hasChars(banner.getImageUrl())) {
            Picasso.with(this.getContext()).load(banner.getImageUrl()).into(imgView);
        } else {
            imgView.setImageBitmap(null);
        }
    }

    @Override
    public void onSuccess(List<BannerModel> resultList) {
        bannerList = resultList;

        // An empty or null list changes nothing: the old adapter stays and so does the visibility.
        if (hasBanners()) {
            if (currentBannerIndex >= bannerList.size() || currentBannerIndex < 0) {
                currentBannerIndex = 0;
            }

            updateAdapter();
            // Example: lock() before the load finished cleared showBannerOnLoad, so the new
            // banners are bound to the pager but the view stays hidden.
            if (showBannerOnLoad) {
                showBanner();
            } else {
                hideBanner();
            }
        }
    }

    @Override
    public void onFailure() {
        // bannerList stays empty after a failure, so a later showBanner only sets showBannerOnLoad
        // and the view stays gone.
        hideBanner();
    }

    public void hideBanner() {
        this.setVisibility(View.GONE);
        // Clearing the flag means a load that is still running will hide the view rather than show
        // it.
        showBannerOnLoad = false;
    }

    private boolean hasBanners() {
        return ListHelper.hasItems(bannerList);
    }

    /**
     * Does nothing while locked. With banners loaded it makes the view visible; without them it
     * only records that the next successful load should show them.
     */
    public void showBanner() {
        if (locked) {
            return;
        }
        if (hasBanners()) {
            this.setVisibility(View.VISIBLE);
        } else {
            showBannerOnLoad = true;
        }
    }

    public interface BannerListener {
        void onLoadList(String listUrl, Map.MapType mapType);
        void onGoToInfo(Map map, String bannerType);
        void onGoToApplication(String applicationId);
    }
}
