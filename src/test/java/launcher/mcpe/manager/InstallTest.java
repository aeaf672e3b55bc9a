/*
 * Drives the install flow from start to finish under Robolectric. Each test opens an item's
 * details, presses its install button and answers any dialog that follows, then polls until the
 * expected files appear under the test storage root. Paths added to the stub server's broken set
 * make those downloads fail, and clearing the set lets them succeed. Tests use this to steer the
 * app between an item's first link, its backup link and the cached archive. The private helpers
 * wrap the click-then-idle pattern, find the folder chooser fragment and views inside it, and read
 * or write the JSON pack registries that a world folder keeps.
 */
package launcher.mcpe.manager;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import launcher.mcpe.manager.fragments.DetailsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs each type of item from its details' install button, into the folders the game reads.
 */
public class InstallTest extends AppTestBase {
    /**
     * Names the maps list is expected to show, in this order, passed to showBannerList together
     * with the banner index that opens it.
     */
    private static final String MAPS = "Sky Castle, Lost Temple, Lava Parkour";

    @Test
    public void aMapInstallsIntoTheWorldsFolderFromItsBackupLinkThenFromTheCache() {
        installGame();
        MainActivity activity = startMain();
        showBannerList(activity, 3, MAPS);
        File worlds = new File(storage, "games/com.mojang/minecraftWorlds");

        // With world.zip broken the install cannot complete, so the map error toast must show and
        // no Lost Temple world folder may be created.
        server.broken.add("/files/world.zip");
        install(activity, "Lost Temple");
        waitUntil("the error shows", () -> activity.getString(R.string.toast_error_map_download).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(worlds, "Lost Temple").exists());

        server.broken.clear();
        // Pressing the same details' button again retries the whole download now that the server
        // answers every path.
        details(activity).getView().findViewById(R.id.details_button_download).performClick();
        waitUntil("the world is unpacked from the backup link", () -> new File(worlds, "Lost Temple/level.dat").isFile());
        // The request for missing_world.zip shows the first link was tried before the backup link
        // that served world.zip.
        assertTrue(server.requests.contains("/files/missing_world.zip"));
        // The archive is kept in the cache dir under its own file name, which is what lets a later
        // item with the same archive skip the server.
        assertTrue("the zip is kept in the cache folder", new File(activity.getCacheDir(), "world.zip").isFile());
        // The first map of the castle category reports isCached once that archive is on disk,
        // before it has been installed itself.
        assertTrue(activity.getCategoryMaps("castle").get(0).isCached());
        waitUntil("the open-app dialog comes", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OpenAppDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // world.zip is broken again, so the Sky Castle install below can only succeed by unpacking
        // the cached copy.
        server.broken.add("/files/world.zip");
        activity.onBackPressed();
        // Back must close the details and bring back the list's first page before another item can
        // be opened from it.
        waitUntil("the list is back", () -> details(activity) == null && pageList(activity, 0) != null);
        install(activity, "Sky Castle");
        waitUntil("the world is unpacked from the cache", () -> new File(worlds, "Sky Castle/levelname.txt").isFile());
    }

    @Test
    public void anAddonInstallsIntoTheGameFolder() {
        MainActivity activity = startMain();
        install(activity, "Survival Toolkit");
        // The positive answer puts both of the addon's packs into the game's shared pack folders;
        // the wait only ends once both manifests exist.
        answer(DialogInterface.BUTTON_POSITIVE);
        File game = new File(storage, "games/com.mojang");
        waitUntil("both packs are unpacked", () -> new File(game, "behavior_packs/Survival Toolkit/manifest.json").isFile()
                && new File(game, "resource_packs/Survival Toolkit/manifest.json").isFile());
    }

    @Test
    public void anAddonInstalledIntoAChosenWorldIsRegisteredInIt() throws Exception {
        File world = new File(storage, "games/com.mojang/minecraftWorlds/My World");
        world.mkdirs();
        // The registry starts with an unrelated pack and an older version entry for this addon's
        // behavior pack, so the test can check an update in place.
        write(new File(world, "world_behavior_packs.json"),
                "[{\"pack_id\":\"another-pack\",\"version\":[2,0,0]},{\"pack_id\":\"" + packId("addon_behavior.zip") + "\",\"version\":[0,1,0]}]");
        MainActivity activity = startMain();
        install(activity, "Survival Toolkit");
        // The negative answer leads to the folder chooser instead of the shared game folders.
        answer(DialogInterface.BUTTON_NEGATIVE);

        ViewGroup chooser = chooser(activity);
        ListView folders = (ListView) find(chooser, ListView.class, null);
        // Rows are matched by their item text, and the position is passed as both position and id
        // of the click.
        for (int i = 0; i < folders.getCount(); i++) {
            if ("My World".equals(folders.getItemAtPosition(i))) {
                folders.performItemClick(null, i, i);
            }
        }
        find(chooser, Button.class, "Choose").performClick();
        // The resource registry did not exist before, so its appearance marks the end of the
        // install.
        waitUntil("both packs are registered", () -> new File(world, "world_resource_packs.json").isFile());

        assertTrue(new File(world, "behavior_packs/Survival Toolkit/manifest.json").isFile());
        // The other pack keeps its place and version, and the addon's entry is raised to version
        // 1.0.0 instead of being added a second time.
        assertEquals("[{\"pack_id\":\"another-pack\",\"version\":[2,0,0]},{\"pack_id\":\"" + packId("addon_behavior.zip") + "\",\"version\":[1,0,0]}]",
                read(new File(world, "world_behavior_packs.json")));
        assertEquals("[{\"pack_id\":\"" + packId("addon_resources.zip") + "\",\"version\":[1,0,0]}]", read(new File(world, "world_resource_packs.json")));
    }

    @Test
    public void aTexturePackInstallsIntoResourcePacks() {
        MainActivity activity = startMain();
        // Drawer entry 3 opens the textures list; a positive answer puts the pack under
        // resource_packs.
        showDrawerList(activity, 3, "Clean Panels UI, Dark Mode UI, Gold Frames UI");
        install(activity, "Clean Panels UI");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the pack is unpacked", () -> new File(storage, "games/com.mojang/resource_packs/Clean Panels UI/manifest.json").isFile());
    }

    @Test
    public void aSkinInstallsIntoThePicturesFolderOrAsTheGameSkin() {
        installGame();
        MainActivity activity = startMain();
        showDrawerList(activity, 5, "Blue Runner, Orange Knight, Minigame Champ");
        // Breaking the skin image makes the first attempt fail before any file is written.
        server.broken.add("/files/skin_blue.png");
        install(activity, "Blue Runner");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the error shows", () -> activity.getString(R.string.toast_error_map_download).equals(ShadowToast.getTextOfLatestToast()));
        // Idling gives a stray activity start time to happen before the check that none came.
        idle(200);
        assertNull("a failed download offers no game", shadowOf(activity).getNextStartedActivity());

        server.broken.clear();
        details(activity).getView().findViewById(R.id.details_button_download).performClick();
        // The positive answer saves the skin as a picture under its item name.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the skin is in the pictures folder", () -> new File(storage, "pictures/MCPE/Blue Runner.png").length() > 0);
        waitUntil("the open-app dialog comes", () -> shadowOf(activity).getNextStartedActivity() != null);
        details(activity).getView().findViewById(R.id.details_button_download).performClick();
        // The negative answer writes the same image as the game's custom skin instead.
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitUntil("the skin is the game's skin", () -> new File(storage, "games/com.mojang/minecraftpe/custom.png").length() > 0);

        // Replacing custom.png with a directory of that name makes the next write fail.
        File gameSkin = new File(storage, "games/com.mojang/minecraftpe/custom.png");
        gameSkin.delete();
        gameSkin.mkdir();
        // The queue is emptied so the null check below only sees starts caused by the failing
        // write.
        shadowOf(activity).clearNextStartedActivities();
        // Toasts are counted instead of compared by text, because the latest toast already carries
        // the same error text from the first failure.
        int toasts = ShadowToast.shownToastCount();
        details(activity).getView().findViewById(R.id.details_button_download).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitUntil("a skin that cannot be written shows the error", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.toast_error_map_download), ShadowToast.getTextOfLatestToast());
        idle(200);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aModInstallsIntoTheModsFolderFromItsBackupLink() {
        installGame();
        MainActivity activity = startMain();
        showDrawerList(activity, 2, "Backup Blaster Mod, Redstone Helper, City Builder Mod");
        install(activity, "Backup Blaster Mod");
        // Once guns.js is unpacked, the app shows its installed dialog, and the dialog's title
        // must be the launch title.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the mod is unpacked", () -> new File(storage, "games/mods/guns.js").isFile());
        waitUntil("the installed dialog shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.dialog_launch_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aModDownloadEndingAfterItsDetailsClosedIsLeftAlone() {
        installGame();
        MainActivity activity = startMain();
        showDrawerList(activity, 2, "Backup Blaster Mod, Redstone Helper, City Builder Mod");
        // Each mod's download is started, and then its details are closed at once.
        for (String name : new String[]{"Redstone Helper", "Backup Blaster Mod"}) {
            openDetails(activity, name).getView().findViewById(R.id.details_button_download).performClick();
            ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Back is queued right behind the button's click, ahead of the download's callbacks.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(activity::onBackPressed);
            waitUntil("the details close", () -> details(activity) == null);
            // Half a second of idle lets the download and its callbacks finish before the next
            // item or the final checks.
            idle(500);
        }
        assertTrue(new File(storage, "games/mods/guns.js").isFile());
        // Both items go through the same flow, yet mod.zip is requested exactly once in total, and
        // guns.js still exists.
        assertEquals("the backup link is not tried", 1, server.requests.stream().filter("/files/mod.zip"::equals).count());
    }

    @Test
    public void anItemOfAnotherTypeInstallsIntoTheChosenFolder() {
        MainActivity activity = startMain();
        // Banner 4 shows the same names as the maps list but under the ALL title, so the install
        // goes through the folder chooser.
        showBannerList(activity, 4, MAPS);
        assertEquals("ALL", pager(activity).getAdapter().getPageTitle(0));
        install(activity, "Sky Castle");
        // Choosing without picking a row accepts the chooser's starting folder, here the game
        // folder, and the archive is unpacked there under the item name.
        find(chooser(activity), Button.class, "Choose").performClick();
        waitUntil("the item is unpacked there", () -> new File(storage, "games/com.mojang/Sky Castle/level.dat").isFile());
    }

    /**
     * Opens the item's details and presses its install button, then idles briefly so the dialog or
     * download it starts is under way before the caller goes on.
     */
    private static void install(MainActivity activity, String name) {
        openDetails(activity, name).getView().findViewById(R.id.details_button_download).performClick();
        idle(50);
    }

    /**
     * Clicks a button of the most recent dialog; callers use it right after install for items that
     * ask where to put them.
     */
    private static void answer(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        idle(50);
    }

    /**
     * Waits for the folder chooser that details adds to its fragment manager under its tag, then
     * returns the chooser's root view for find to search.
     */
    private static ViewGroup chooser(MainActivity activity) {
        waitUntil("the folder chooser shows", () -> details(activity).getFragmentManager()
                .findFragmentByTag(DetailsFragment.DIRECTORY_CHOOSER_FRAGMENT_TAG) != null);
        Fragment chooser = details(activity).getFragmentManager().findFragmentByTag(DetailsFragment.DIRECTORY_CHOOSER_FRAGMENT_TAG);
        return (ViewGroup) chooser.getView();
    }

    /** The first view of that type, and with that text when one is given. */
    private static View find(View view, Class<?> type, String text) {
        // The text is only read when one is given, and the matching view is then read as a Button,
        // so text is only passed when looking for buttons.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return view;
        }
        // Searches depth first through children in order, so the first match in layout order wins;
        // a view that is not a group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads header.uuid from the manifest inside the stub server's own copy of the zip, a path
     * relative to the working directory, so expected entries match that archive's id.
     */
    private static String packId(String zip) throws Exception {
        try (java.util.zip.ZipFile file = new java.util.zip.ZipFile("stubs/server/files/" + zip)) {
            String manifest = new String(readAll(file.getInputStream(file.getEntry("manifest.json"))), StandardCharsets.UTF_8);
            return new JSONObject(manifest).getJSONObject("header").getString("uuid");
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        return in.readAllBytes();
    }

    /**
     * Parses the file and serializes it again, so comparisons ignore the spacing the app writes
     * with.
     */
    private static String read(File file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).toString();
    }

    /**
     * Writes the text as UTF-8, replacing any file already there.
     */
    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
