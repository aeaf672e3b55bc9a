/*
 * Checks the main screen under Robolectric against the stub server. The cases cover the tabbed
 * default list and its cards, a second locale's lists, drawer entries, search, banner actions and
 * banner hiding, and the play, settings and help buttons. They also cover the rating prompt on
 * back, a list that fails to load, and the analytics events a shadow records. Lists and images
 * arrive through background loads, so most checks poll with waitUntil, and idle gives posted work
 * time to run before a check that something did not happen.
 */
package launcher.mcpe.manager;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import launcher.mcpe.manager.toolbar.SlidingTabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startShowsTheDefaultListPagedByCategoryAndOpensTheDrawerOnce() {
        MainActivity activity = startMain();

        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
        ViewPager pager = pager(activity);
        // Every page title must equal the text of the tab at the same index inside the tab strip's
        // first child.
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
            assertEquals(titles[i], ((TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(i)).getText());
        }
        assertEquals("[ADDONS, CASTLES, GUNS, PVP, SURVIVAL, TNT]", Arrays.toString(titles));
        // Page 0 holds every addon; page 1 holds only the castles category.
        assertEquals("Laser Blasters, Survival Toolkit, Arena Duel Kit, Night Terrors, Castle Guards, TNT Plus", names(activity, 0));
        // The small card for Laser Blasters has no image view at all, while the large Castle
        // Guards card on page 1 loads one.
        assertNull(card(activity, 0, "Laser Blasters").findViewById(R.id.imageView));
        assertEquals("Castle Guards", names(activity, 1));
        waitUntil("the large card's image loads",
                () -> ((android.widget.ImageView) card(activity, 1, "Castle Guards").findViewById(R.id.imageView)).getDrawable() != null);

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer slides open as frames are drawn.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 1400, android.graphics.Bitmap.Config.ARGB_8888));
        // Each poll draws the whole window into the bitmap so that the drawer's opening slide can
        // advance.
        waitUntil("the drawer opens on the first start", () -> {
            activity.getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The draweropened flag is read with a default of true, so reading false proves the first
        // start stored it.
        waitUntil("the first start is recorded",
                () -> !activity.getSharedPreferences("yoursharedprefs", 0).getBoolean("draweropened", true));
        // A second launch finds that flag and must keep the drawer shut.
        MainActivity second = startMain();
        idle(200);
        assertFalse(((DrawerLayout) second.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    @Config(qualifiers = "+ru")
    public void aRussianLocaleLoadsTheRussianLists() {
        MainActivity activity = startMain();
        // The +ru qualifier switches the locale, so the first page must show these three names
        // from the Russian list.
        waitUntil("the Russian list shows", () -> "Лазерные винтовки, Набор выживания, Стража замка".equals(names(activity, 0)));
        ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
        // Drawer entry 2 is the mods list, and under this locale it must request the file with the
        // ru suffix.
        drawerList.performItemClick(drawerList.getChildAt(2), 2, 2);
        waitUntil("the Russian mods list is asked for", () -> server.requests.contains("/mods_bl_ru.json"));
    }

    @Test
    public void drawerEntriesLoadTheirLists() {
        MainActivity activity = startMain();
        ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
        String[] expected = {
                "Backup Blaster Mod, Redstone Helper, City Builder Mod",
                "Clean Panels UI, Dark Mode UI, Gold Frames UI",
                "Soft Light Shaders, Broken Link Shaders, Ultra Water Shaders",
                "Blue Runner, Orange Knight, Minigame Champ",
                "Laser Blasters, Survival Toolkit, Arena Duel Kit, Night Terrors, Castle Guards, TNT Plus"};
        // Entries 3 and 4 both title their lists TEXTURES; entry 1 comes last to return to the
        // addon list shown at startup.
        String[] titles = {"MODS", "TEXTURES", "TEXTURES", "SKINS", "ADDONS"};
        int[] entries = {2, 3, 4, 5, 1};
        for (int i = 0; i < entries.length; i++) {
            // Each click passes the entry's position as both position and id.
            drawerList.performItemClick(drawerList.getChildAt(entries[i]), entries[i], entries[i]);
            String names = expected[i];
            waitUntil("entry " + entries[i] + " shows " + names, () -> names.equals(names(activity, 0)));
            assertEquals(titles[i], pager(activity).getAdapter().getPageTitle(0));
        }
    }

    @Test
    public void searchKeepsTheMatchingItemsAndANoMatchKeepsTheWholeList() {
        MainActivity activity = startMain();
        EditText search = (EditText) activity.findViewById(R.id.searchEditText);

        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Matching ignores case, so BLAST keeps only Laser Blasters.
        search.setText("BLAST");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("only the match shows", () -> "Laser Blasters".equals(names(activity, 0)));
        // Submitting a search hides the field again.
        assertEquals(View.GONE, search.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.search);
        search.setText("nothing like this");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match toasts at once and leaves all six items in place.
        assertEquals(activity.getString(R.string.nothing_founded), ShadowToast.getTextOfLatestToast());
        waitUntil("the whole list shows", () -> names(activity, 0).split(", ").length == 6);
    }

    @Test
    public void bannersActByTheirType() {
        MainActivity activity = startMain();
        View banner = activity.findViewById(R.id.banner_view);
        waitUntil("the banners show", () -> banner.getVisibility() == View.VISIBLE);

        // Banner 2 opens the promotion link built from its application id.
        tap(bannerImage(activity, 2));
        assertEquals(activity.getString(R.string.url_promotion, "com.example.promoted.one"),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Banner 1 opens details with its text and no install button, and the banner strip hides
        // while those details show.
        tap(bannerImage(activity, 1));
        waitUntil("the news shows", () -> details(activity) != null);
        View news = details(activity).getView();
        assertEquals("New content every week: check the lists for fresh items.",
                ((TextView) news.findViewById(R.id.details_textview_description)).getText().toString());
        assertEquals(View.GONE, news.findViewById(R.id.details_button_download).getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        activity.onBackPressed();
        waitUntil("the list and its banner are back", () -> details(activity) == null && banner.getVisibility() == View.VISIBLE);

        // Banner 0 opens the details of the item it carries.
        tap(bannerImage(activity, 0));
        waitUntil("the info banner's item shows", () -> details(activity) != null);
        assertEquals("Laser Blasters", ((TextView) details(activity).getView().findViewById(R.id.details_textview_category)).getText().toString());
        activity.onBackPressed();
        waitUntil("the list is back", () -> details(activity) == null && banner.getVisibility() == View.VISIBLE);

        // Banner 3 replaces the list with its own, titled MAPS.
        tap(bannerImage(activity, 3));
        waitUntil("the banner's list shows", () -> "Sky Castle, Lost Temple, Lava Parkour".equals(names(activity, 0)));
        assertEquals("MAPS", pager(activity).getAdapter().getPageTitle(0));
    }

    @Test
    @Config(qualifiers = "w320dp-h600dp")
    public void bannerHidesWhileTheListScrollsDownAndOnASwipeUp() {
        MainActivity activity = startMain();
        View banner = activity.findViewById(R.id.banner_view);
        waitUntil("the banners show", () -> banner.getVisibility() == View.VISIBLE);
        android.support.v7.widget.RecyclerView list = pageList(activity, 0);

        // Scrolls down in 30 px steps, up to 40 times, until the banner hides; each idle lets a
        // smooth scroll finish.
        for (int i = 0; i < 40 && banner.getVisibility() == View.VISIBLE; i++) {
            list.smoothScrollBy(0, 30);
            idle(300);
        }
        assertEquals(View.GONE, banner.getVisibility());
        // Scrolling back up in the same steps must bring the banner back.
        for (int i = 0; i < 40 && banner.getVisibility() == View.GONE; i++) {
            list.smoothScrollBy(0, -30);
            idle(300);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A synthetic upward swipe on the banner starts two pixels above the image's bottom edge
        // and rises 90 px over three moves, which must also hide the banner.
        View image = bannerImage(activity, 0);
        long now = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f, y = image.getHeight() - 2;
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 3; step++) {
            image.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 30, 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y - 90, 0));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void playSettingsAndMenuButtonsStartTheirScreens() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.play_button).performClick();
        // Without the game installed, play only shows a toast.
        assertEquals(activity.getString(R.string.alert_message_minecraft_missing), ShadowToast.getTextOfLatestToast());
        idle(50);

        installGame();
        activity.findViewById(R.id.play_button).performClick();
        // After installGame, play starts an activity in the game's package.
        assertEquals(activity.getString(R.string.minecraft_id), shadowOf(activity).getNextStartedActivity().getPackage());
        idle(50);

        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(GameSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.howto);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnAListAsksForARatingUntilRated() {
        MainActivity activity = startMain();
        activity.onBackPressed();
        // Declining the rating prompt closes the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertTrue(activity.isFinishing());

        // A fresh launch asks again; rating opens the store without finishing, and the next back
        // finishes without another prompt.
        MainActivity second = startMain();
        second.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith(MainActivity.MARKET_URL));
        assertFalse(second.isFinishing());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void aListTheServerAnswersWithAnErrorPageShowsTheErrorAndBackStillLeaves() {
        // Breaking the addon guns list makes the server answer that request with an error page;
        // the activity is built directly instead of through startMain.
        server.broken.add("/addons_guns_en.json");
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the error shows", () -> activity.getString(R.string.toast_error_list_download).equals(ShadowToast.getTextOfLatestToast()));
        // Back still raises the rating prompt after the failure, and declining it finishes the
        // activity.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowFirebaseAnalytics.class)
    public void analyticsEventsGoToFirebase() {
        // The recorded events live in a static list shared across tests, so it is cleared first.
        ShadowFirebaseAnalytics.events.clear();
        MainActivity activity = startMain();
        waitUntil("the banners show", () -> activity.findViewById(R.id.banner_view).getVisibility() == View.VISIBLE);
        tap(bannerImage(activity, 3));
        waitUntil("the banner's list shows", () -> "Sky Castle, Lost Temple, Lava Parkour".equals(names(activity, 0)));
        openDetails(activity, "Sky Castle");
        ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
        drawerList.performItemClick(drawerList.getChildAt(5), 5, 5);

        // Three events in order: the list banner click, opening Sky Castle's details, and loading
        // the list of drawer entry 5.
        assertEquals(Arrays.asList("banner_clicked banner_type=list", "view_map map_name=Sky Castle map_type=map",
                "load_maps maps_url=skins_android"), ShadowFirebaseAnalytics.events);
    }
}
