/*
 * UI tests of the details screen, built on AppTestBase. They open a card's details and return,
 * checking texts, the image, the share intent and the play buttons. They unlock a premium item
 * through an ad click. They check that the promotion button moves through the promoted apps, or
 * opens a default link when promotions fail to load. The names and texts asserted here match what
 * StubServer serves.
 */
package launcher.mcpe.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.InterstitialCallbacks;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTestBase {

    @Test
    public void aCardOpensItsDetailsAndBackReturnsToTheList() throws Exception {
        MainActivity activity = startMain();
        View details = openDetails(activity, "Survival Toolkit").getView();
        // The tip has no id lookup here, so the whole decor view is searched for a TextView with
        // exactly that title.
        assertTrue("the install tip shows on the first opening",
                shownText(activity.getWindow().getDecorView(), activity.getString(R.string.alerter_title)));

        assertEquals("Survival Toolkit", ((TextView) details.findViewById(R.id.details_textview_category)).getText().toString());
        assertEquals("Extra tools and food for long survival runs.",
                ((TextView) details.findViewById(R.id.details_textview_description)).getText().toString());
        assertEquals(activity.getString(R.string.btn_install), ((Button) details.findViewById(R.id.details_button_download)).getText());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_promotion).getVisibility());
        // The image arrives asynchronously, so its drawable is polled.
        waitUntil("the image loads", () -> ((ImageView) details.findViewById(R.id.details_imageview)).getDrawable() != null);
        // The share intent is read from the model behind the toolbar's share provider.
        Intent share = sharedIntent(activity);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Survival Toolkit"));
        // The activity's play buttons stay hidden while details cover the list.
        assertEquals(View.GONE, activity.findViewById(R.id.play_buttons_layout).getVisibility());

        activity.onBackPressed();
        // Both must hold: the details fragment is gone, and page 0's list exists again.
        waitUntil("the list is back", () -> details(activity) == null && pageList(activity, 0) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_buttons_layout).getVisibility());

        // A large card of a category page (newest first), whose image grows into the details' image.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(4).performClick();
        // A tab click only changes the current item, and the page then loads its list on its own.
        // That is why the page, its list and the card's image are each waited for.
        waitUntil("the tab's page shows without the banner", () -> pager(activity).getCurrentItem() == 4
                && activity.findViewById(R.id.banner_view).getVisibility() == View.GONE);
        // The exact string also shows that this page holds just these two items.
        waitUntil("the category page shows", () -> "Night Terrors, Survival Toolkit".equals(names(activity, 4)));
        waitUntil("the large card's image loads",
                () -> ((ImageView) card(activity, 4, "Night Terrors").findViewById(R.id.imageView)).getDrawable() != null);
        // The click goes to the text view inside the card, and that alone must open the details.
        card(activity, 4, "Night Terrors").findViewById(R.id.textView).performClick();
        waitUntil("its details show", () -> details(activity) != null);
        assertEquals("Night Terrors", ((TextView) details(activity).getView().findViewById(R.id.details_textview_category)).getText().toString());
        activity.onBackPressed();
        waitUntil("the category page is back", () -> details(activity) == null && pageList(activity, 4) != null);
    }

    @Test
    public void aLockedPremiumItemAsksForAnAdAndUnlocksOnlyThroughIt() throws Exception {
        MainActivity activity = startMain();
        // While the item is locked, the card's button is visible and shows the unlock label.
        Button unlock = (Button) card(activity, 0, "TNT Plus").findViewById(R.id.button);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(activity.getString(R.string.btn_unlock), unlock.getText());

        // Pressing unlock shows the ad toast and opens no details.
        unlock.performClick();
        idle(100);
        assertEquals(activity.getString(R.string.adtoast), ShadowToast.getTextOfLatestToast());
        assertNull(details(activity));
        // Tapping the locked card itself opens nothing either.
        card(activity, 0, "TNT Plus").performClick();
        idle(100);
        assertNull("no ad was shown, so it stays locked", details(activity));

        // Only the ad's click unlocks it, and the unlock is kept under the item's name.
        Field kept = com.appodeal.ads.Appodeal.class.getDeclaredField("interstitialCallbacks");
        // The callbacks registered with Appodeal are read from its static interstitialCallbacks
        // field, and a click is fired on them.
        kept.setAccessible(true);
        ((InterstitialCallbacks) kept.get(null)).onInterstitialClicked();
        // Because the default is true, a missing key fails this check, so the unlock must be
        // stored as false.
        assertFalse(activity.getSharedPreferences("locked", 0).getBoolean("TNT Plus", true));
        // The button hides only once the list shows the item as unlocked.
        waitUntil("the unlock button goes", () -> card(activity, 0, "TNT Plus").findViewById(R.id.button).getVisibility() == View.GONE);
        openDetails(activity, "TNT Plus");
    }

    @Test
    public void thePromotionButtonOpensThePromotedAppsInTurn() {
        MainActivity activity = startMain();
        Button promotion = (Button) openDetails(activity, "Survival Toolkit").getView().findViewById(R.id.btn_promotion);
        // Polled because the promoted name appears only after the promotions have loaded.
        waitUntil("a promoted app shows", () -> promotion.getText().toString().startsWith("Promoted App"));

        for (int i = 0; i < 2; i++) {
            String shown = promotion.getText().toString();
            // Maps the shown name to its package id, and any other name is taken as the second
            // app.
            String id = shown.equals("Promoted App One") ? "com.example.promoted.one" : "com.example.promoted.two";
            promotion.performClick();
            // Each click starts an activity whose data is url_promotion formatted with the shown
            // app's id.
            assertEquals(activity.getString(R.string.url_promotion, id), shadowOf(activity).getNextStartedActivity().getDataString());
            // After each click the button moves on to another app, so the two rounds cover both.
            assertFalse(shown.equals(promotion.getText().toString()));
        }
    }

    @Test
    public void withNoPromotionsThePromotionButtonOpensTheDefaultOne() {
        // Marked broken before the activity starts, so the very first promotions request fails.
        server.broken.add("/promotions.json");
        MainActivity activity = startMain();
        View promotion = openDetails(activity, "Survival Toolkit").getView().findViewById(R.id.btn_promotion);
        // Gives the failed request time to finish before the click.
        idle(300);
        promotion.performClick();
        // With no promotions loaded, the click opens url_default_promotion.
        assertEquals(activity.getString(R.string.url_default_promotion), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The intent that the toolbar's share item holds (its model class is not public). */
    private static Intent sharedIntent(MainActivity activity) throws Exception {
        // ActivityChooserModel is not public, so get and getIntent are reached by reflection.
        // DEFAULT_SHARE_HISTORY_FILE_NAME picks the model that a ShareActionProvider uses when no
        // other history file is set.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object shareModel = get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = model.getMethod("getIntent");
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(shareModel);
    }

    private static boolean shownText(View view, String text) {
        // contentEquals compares characters, so a styled title still matches the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The search goes depth first through ViewGroups and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shownText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
