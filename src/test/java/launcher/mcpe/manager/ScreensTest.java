/*
 * Drives four screens through Robolectric: each test builds an activity with setup(), clicks its
 * views, lets queued work run with the inherited idle(50), and then checks files under the
 * inherited storage folder, the latest toast, the next started intent or whether the activity is
 * finishing. The settings test lays out its content folders before building the activity, because
 * the counts are asserted straight after setup. The dialog test calls installGame between two
 * clicks on the same button so that it sees both outcomes.
 */
package launcher.mcpe.manager;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import launcher.mcpe.manager.uploader.UploaderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that MainActivity and the install flow start.
 */
public class ScreensTest extends AppTestBase {

    @Test
    public void settingsCountTheInstalledContentAndDeleteIt() throws Exception {
        // Two worlds, an add-on named Addon with both a behaviour pack and a resource pack, and a
        // texture pack named Texture. The expected add-on count of 2 means the two Addon folders
        // count as one entry.
        File game = new File(storage, "games/com.mojang");
        for (String folder : new String[]{"minecraftWorlds/World A", "minecraftWorlds/World B", "behavior_packs/Addon",
                "resource_packs/Addon", "resource_packs/Texture"}) {
            new File(game, folder).mkdirs();
        }
        // Puts a file in the behaviour pack folder, so deleting the add-on has to remove a folder
        // that is not empty.
        new File(game, "behavior_packs/Addon/manifest.json").createNewFile();
        new File(storage, "pictures/MCPE").mkdirs();
        new File(storage, "pictures/MCPE/Blue Runner.png").createNewFile();
        // A non-picture sits beside the picture, and the expected skin count of 1 means only Blue
        // Runner.png counts.
        new File(storage, "pictures/MCPE/notes.txt").createNewFile();
        new File(storage, "games/mods").mkdirs();
        new File(storage, "games/mods/guns.js").createNewFile();

        GameSettingsActivity settings = Robolectric.buildActivity(GameSettingsActivity.class).setup().get();
        // Expected counts are 2 worlds, 2 add-ons (Addon and Texture), 1 skin and 1 mod.
        assertEquals("2 2 1 1", count(settings, R.id.count_worlds) + " " + count(settings, R.id.count_addons) + " "
                + count(settings, R.id.count_skins) + " " + count(settings, R.id.count_mods));

        // Clicking the add-on row fills list_installed, and idle lets the rows lay out before they
        // are counted.
        settings.findViewById(R.id.count_addons).performClick();
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.list_installed);
        idle(50);
        assertEquals(2, list.getChildCount());
        // Rows are found by name, so the test does not depend on their order.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString().equals("Addon")) {
                list.getChildAt(i).findViewById(R.id.btn_delete).performClick();
            }
        }
        idle(50);
        // One delete must remove the add-on from both pack folders and refresh the count and the
        // list, leaving only Texture.
        assertFalse(new File(game, "resource_packs/Addon").exists());
        assertFalse(new File(game, "behavior_packs/Addon").exists());
        assertEquals("1", count(settings, R.id.count_addons));
        assertEquals(1, list.getChildCount());
        assertEquals("Texture", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void aHelpPanelsPlayButtonOpensItsVideo() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.install_addon_view).findViewById(R.id.btn_play).performClick();
        // The install-add-on panel's button starts an intent whose data is YOUTUBE_URL followed by
        // that panel's video id.
        assertEquals(HelpActivity.YOUTUBE_URL + "pmafkBPrHMI", shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void theOpenAppDialogStartsTheGameOrCloses() {
        OpenAppDialogActivity dialog = Robolectric.buildActivity(OpenAppDialogActivity.class).setup().get();
        // With no game installed, the button only shows the missing-game toast and the dialog
        // stays open.
        dialog.findViewById(R.id.btn_open_app).performClick();
        assertEquals(dialog.getString(R.string.alert_message_minecraft_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        idle(50);
        installGame();
        // Once installGame has run, the same button starts an intent for the package named by
        // minecraft_id and finishes the dialog.
        dialog.findViewById(R.id.btn_open_app).performClick();
        assertEquals(dialog.getString(R.string.minecraft_id), shadowOf(dialog).getNextStartedActivity().getPackage());
        assertTrue(dialog.isFinishing());

        // This is a fresh dialog, since the first one is already finishing; Cancel closes it
        // without starting anything.
        OpenAppDialogActivity other = Robolectric.buildActivity(OpenAppDialogActivity.class).setup().get();
        other.findViewById(R.id.btn_cancel).performClick();
        assertTrue(other.isFinishing());
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void theUploadersDoneButtonClosesIt() {
        UploaderActivity uploader = Robolectric.buildActivity(UploaderActivity.class).setup().get();
        ViewPager pages = (ViewPager) uploader.findViewById(R.id.uploader_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // By default a ViewPager builds only the current page and its neighbours, so the last
        // page, index 2, must be selected and laid out before doneBtn can be found.
        pages.setCurrentItem(2);
        idle(50);
        View done = uploader.findViewById(R.id.doneBtn);
        done.performClick();
        assertTrue(uploader.isFinishing());

        // In the second run, recreate() replaces the activity as a rotation would. The new
        // instance is moved to its last page again and must still close from its done button.
        ActivityController<UploaderActivity> rotated = Robolectric.buildActivity(UploaderActivity.class).setup();
        ((ViewPager) rotated.get().findViewById(R.id.uploader_pager)).setCurrentItem(2);
        idle(50);
        rotated.recreate();
        ((ViewPager) rotated.get().findViewById(R.id.uploader_pager)).setCurrentItem(2);
        idle(50);
        rotated.get().findViewById(R.id.doneBtn).performClick();
        assertTrue(rotated.get().isFinishing());
    }

    /**
     * Reads the number shown in txt_count inside the settings row with the given id.
     */
    private static String count(android.app.Activity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.txt_count)).getText().toString();
    }
}
