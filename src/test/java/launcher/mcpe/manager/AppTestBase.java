/*
 * A shared Robolectric base for the app's UI tests. Before each test it starts a StubServer,
 * points the mcpe.server system property at it, grants storage permission and turns ButterKnife's
 * click debouncer back on; after each test it stops the server. The helpers advance the main
 * looper together with real time, so replies from other threads can arrive. They then find pages,
 * lists, cards and details by walking the main ViewPager's fragments. Tests call startMain first,
 * and the other helpers take the MainActivity it returns.
 */
package launcher.mcpe.manager;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import launcher.mcpe.manager.fragments.DetailsFragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the content server's stand-in on loopback, with the server setting
 * pointing at it, and drives the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public abstract class AppTestBase {
    /**
     * A new server is created for every test, so settings such as its broken paths start empty
     * each time.
     */
    protected StubServer server;
    protected File storage;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // Set before any activity is built, so the app's first requests already see this base URL.
        System.setProperty("mcpe.server", server.baseUrl);
        storage = Environment.getExternalStorageDirectory();
        // Granted before the activity starts, so code that checks this permission finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // ButterKnife's click debouncer is switched on again by a runnable on the main looper,
        // which Robolectric drops at the end of a test.
        Field debouncer = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is private and static, so it is opened by reflection and set on null. If it
        // stayed false, the next test's first click would be dropped as a repeat.
        debouncer.setAccessible(true);
        debouncer.set(null, true);
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so every server started in startServer is stopped.
        server.stop();
    }

    /** Runs the main looper, with the clock, until the condition holds; fails after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // 1500 rounds of 10 ms give the 15 s limit. The condition is checked before each idle, so
        // a condition that is already true costs no time.
        for (int i = 0; i < 1500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(10);
        }
        fail("timed out waiting until " + what);
    }

    protected static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs whatever falls due. The real
        // sleep gives other threads, such as the HTTP client and the server, the same span to make
        // progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Wrapped so that callers and lambdas need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    /** Starts MainActivity and waits until the default list shows on page 0. */
    protected MainActivity startMain() {
        // setup runs create, start, postCreate, resume and visible, so the view tree exists before
        // the wait begins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list counts as shown once it has child rows. pageList returns null until the
        // adapter, the fragment and its view all exist.
        waitUntil("the first list shows", () -> pageList(activity, 0) != null && pageList(activity, 0).getChildCount() > 0);
        return activity;
    }

    protected static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    protected static Fragment page(MainActivity activity, int position) {
        ViewPager pager = pager(activity);
        // The cast relies on the pager using CacheFragmentStatePagerAdapter, whose getItemAt
        // returns the fragment it holds for that position.
        return pager.getAdapter() == null ? null : ((CacheFragmentStatePagerAdapter) pager.getAdapter()).getItemAt(position);
    }

    protected static RecyclerView pageList(MainActivity activity, int position) {
        Fragment page = page(activity, position);
        // Returns null rather than failing, so that waitUntil conditions can poll it.
        return page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.my_recycler_view);
    }

    /** The names that a page's list shows, top to bottom. */
    protected static String names(MainActivity activity, int position) {
        RecyclerView list = pageList(activity, position);
        StringBuilder names = new StringBuilder();
        // Only rows that are currently laid out are read, which is why the class asks for a tall
        // screen. Rows "A" and "B" give "A, B", and a missing list gives "".
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.append(names.length() == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText());
        }
        return names.toString();
    }

    protected static View card(MainActivity activity, int position, String name) {
        RecyclerView list = pageList(activity, position);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Matches exact text, and the first matching row wins.
            if (((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // The message lists what the page did show, to make a failure readable.
        throw new AssertionError(name + " not on page " + position + ": " + names(activity, position));
    }

    /** The details fragment shown on the current page, or null. */
    protected static DetailsFragment details(MainActivity activity) {
        Fragment page = page(activity, pager(activity).getCurrentItem());
        // Only the current page's child fragments are searched. A DetailsFragment counts only
        // while its view exists.
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child instanceof DetailsFragment && child.getView() != null) {
                return (DetailsFragment) child;
            }
        }
        return null;
    }

    /** Taps a card on page 0 and waits for its details. */
    protected static DetailsFragment openDetails(MainActivity activity, String name) {
        // The joined names are split back on ", " and compared whole, so a name that is only part
        // of another does not match.
        waitUntil(name + " shows", () -> Arrays.asList(names(activity, 0).split(", ")).contains(name));
        // The click goes to the whole card row that holds the name.
        card(activity, 0, name).performClick();
        waitUntil("the details of " + name + " show", () -> details(activity) != null);
        return details(activity);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Registers the game as an installed package with a launcher activity. */
    protected static void installGame() {
        // The game's package name comes from the app's own string resource, so this stays in step
        // with what the app checks.
        String game = RuntimeEnvironment.getApplication().getString(R.string.minecraft_id);
        PackageInfo info = new PackageInfo();
        info.packageName = game;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = game;
        info.applicationInfo.sourceDir = "/data/app/" + game + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        // Registering the package alone adds no activity, because the PackageInfo lists none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = game;
        resolve.activityInfo.name = game + ".MainActivity";
        // This ResolveInfo is what a query for the game's MAIN/LAUNCHER intent now finds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, resolve);
    }

    /** The image of the banner at index, after the banner strip has moved to it. */
    protected static View bannerImage(MainActivity activity, int index) {
        ViewPager bannerPager = (ViewPager) activity.findViewById(R.id.banner_pager);
        // The jump is made without smooth scrolling, and the 50 ms idle lets the pager lay out its
        // pages.
        bannerPager.setCurrentItem(index, false);
        idle(50);
        for (int i = 0; i < bannerPager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // Child order need not follow page order, so i is not the page index.
            if (bannerPager.getChildAt(i).getLeft() == bannerPager.getScrollX()) {
                return bannerPager.getChildAt(i).findViewById(R.id.img_banner);
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 20 ms apart at (5, 5), inside the view, go through its touch handling
        // rather than performClick. The 400 ms idle lets the resulting click and its work run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(400);
    }

    /** Taps a banner that loads a list, and waits for that list. */
    protected static void showBannerList(MainActivity activity, int index, String names) {
        // Waits for the banner strip to become visible before reaching into its pager.
        waitUntil("the banners show", () -> activity.findViewById(R.id.banner_view).getVisibility() == View.VISIBLE);
        tap(bannerImage(activity, index));
        // The whole joined string must match, so both the order and the number of items are
        // checked.
        waitUntil("the banner's list shows", () -> names.equals(names(activity, 0)));
    }

    /** Picks a drawer entry, and waits for its list. */
    protected static void showDrawerList(MainActivity activity, int position, String names) {
        ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
        // performItemClick calls the ListView's item click listener directly, with position used
        // as both position and id. getChildAt expects the entry to be on screen.
        drawerList.performItemClick(drawerList.getChildAt(position), position, position);
        waitUntil("entry " + position + " shows " + names, () -> names.equals(names(activity, 0)));
    }
}
