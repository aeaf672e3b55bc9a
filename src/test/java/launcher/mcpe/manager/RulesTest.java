/*
 * Exercises the parsing and unpacking layers on their own, without going through the main screen.
 * Each case feeds a fixed JSON object or stub archive to JsonParseHelper or ArchiveDownloader. It
 * then checks the parsed fields, or the files written and the order of LoadingListener calls.
 */
package launcher.mcpe.manager;

import android.app.ProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import launcher.mcpe.manager.datamodel.BannerModel;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.helpers.JsonParseHelper;
import launcher.mcpe.manager.network.ArchiveDownloader;
import launcher.mcpe.manager.network.LoadingListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The parsing and unpacking rules that the lists, banners and installs rest on.
 */
public class RulesTest extends AppTestBase {
    /**
     * A complete item with p set to 1; url_b is present but empty, and that still counts as
     * present.
     */
    private static final String ITEM = "{\"name\":\"Sky Castle\",\"image\":\"i.png\",\"url\":\"w.zip\",\"url_b\":\"\","
            + "\"data\":\"2021-04-11\",\"description\":\"d\",\"category\":\"castle\",\"p\":1}";

    @Test
    public void aListItemNeedsEveryField() throws Exception {
        Map map = JsonParseHelper.parseMap(new JSONObject(ITEM), Map.MapType.MAP);
        assertEquals("Sky Castle castle 2021-04-11 MAP", map.getName() + " " + map.getCategory() + " " + map.getMap_data() + " " + map.getType());
        // p equal to 1 makes the item both premium and locked.
        assertTrue(map.isPremium() && map.isLocked());
        JSONObject missing = new JSONObject(ITEM);
        missing.remove("url_b");
        // A missing key, here url_b, makes the parser return null instead of a partial item.
        assertNull(JsonParseHelper.parseMap(missing, Map.MapType.MAP));
    }

    @Test
    public void bannersAreReadByTheirType() throws Exception {
        BannerModel info = JsonParseHelper.parseBanner(new JSONObject("{\"type\":\"info\",\"map_type\":\"map\",\"map\":" + ITEM + "}"));
        assertEquals(BannerModel.BannerType.INFO, info.getBannerType());
        assertEquals("Sky Castle map", info.getMap().getName() + " " + info.getDisplayType());
        // An info banner needs its item; without one it is not built at all.
        assertNull("an info banner without its item is dropped", JsonParseHelper.parseBanner(new JSONObject("{\"type\":\"info\"}")));

        BannerModel news = JsonParseHelper.parseBanner(new JSONObject("{\"type\":\"news\",\"image\":\"n.png\",\"description\":\"fresh\"}"));
        // A news banner carries its text and image on an item of news type.
        assertTrue(news.getMap().getType().isNews());
        assertEquals("fresh n.png", news.getMap().getDescription() + " " + news.getMap().getImg());

        BannerModel list = JsonParseHelper.parseBanner(new JSONObject("{\"type\":\"list\",\"url\":\"u.json\",\"map_type\":\"skin\"}"));
        assertEquals("u.json SKIN", list.getListUrl() + " " + list.getMapType());
        BannerModel application = JsonParseHelper.parseBanner(new JSONObject("{\"type\":\"application\",\"application_id\":\"a.b\"}"));
        assertEquals("a.b", application.getApplicationId());

        // An unknown banner type and an unknown map type fall back to UNKNOWN and NONE instead of
        // failing.
        BannerModel unknown = JsonParseHelper.parseBanner(new JSONObject("{\"type\":\"promo\",\"map_type\":\"boat\"}"));
        assertEquals(BannerModel.BannerType.UNKNOWN, unknown.getBannerType());
        assertEquals(Map.MapType.NONE, unknown.getMapType());
    }

    @Test
    public void anArchiveKeepsItsEntriesInsideItsFolderAndABrokenOneFails() {
        // The activity is only built, not set up, since it serves only as the context for the
        // downloader and dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ProgressDialog progress = new ProgressDialog(activity);
        File installs = new File(storage, "installs");
        List<String> results = new ArrayList<>();
        // Records each outcome in call order so the test can wait on them and check which came
        // first.
        LoadingListener listener = new LoadingListener() {
            @Override
            public void loadingFinished() {
                results.add("finished");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        };
        File cache = new File(activity.getCacheDir(), "evil.zip");
        new ArchiveDownloader().downloadMap(installs.getPath(), activity, "Evil", server.baseUrl + "files/evil.zip",
                Map.MapType.MAP, progress, listener, cache.getPath());
        // The check on installs/evil.txt shows an entry aimed above the Evil folder is not written
        // there, while ok.txt lands inside Evil.
        waitUntil("the download ends", () -> !results.isEmpty());
        assertEquals("finished", results.get(0));
        assertTrue(new File(installs, "Evil/ok.txt").isFile());
        assertFalse(new File(installs, "evil.txt").exists());
        assertTrue(cache.isFile());

        // A file that is not a zip makes the listener report failure, and its cache file must not
        // be left behind.
        File brokenCache = new File(activity.getCacheDir(), "notazip.zip");
        new ArchiveDownloader().downloadMap(installs.getPath(), activity, "Broken", server.baseUrl + "files/notazip.zip",
                Map.MapType.MAP, progress, listener, brokenCache.getPath());
        waitUntil("the download ends", () -> results.size() == 2);
        assertEquals("failed", results.get(1));
        assertFalse("a broken archive is not cached", brokenCache.exists());
    }
}
