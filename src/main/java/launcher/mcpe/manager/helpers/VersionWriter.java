/*
 * update reads the pack's manifest, merges its id and version into the world's pack list and
 * writes the whole list back; any failure is printed and the method returns quietly.
 */
package launcher.mcpe.manager.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a pack installed into a world: the header uuid and version of
 * path/behavior_packs/name/manifest.json (or resource_packs) go as {"pack_id", "version"} into the
 * world's world_behavior_packs.json (or world_resource_packs.json), replacing an entry with the
 * same pack_id.
 */
public class VersionWriter {
    private final String path;
    private final JsonType type;
    private final String name;

    public VersionWriter(Context context, String path, JsonType type, String name) {
        this.path = path;
        this.type = type;
        this.name = name;
    }

    public void update() {
        try {
            // Folder joined by plain concatenation, so any separators must come from path and the
            // folder constant.
            File manifest = new File(path + type.packsFolder + name, "manifest.json");
            JSONObject header = new JSONObject(readText(manifest)).getJSONObject("header");
            String packId = header.getString("uuid");

            File worldPacks = new File(path, type.worldPacksFile);
            // A world without the file starts from an empty list.
            JSONArray packs = worldPacks.exists() ? new JSONArray(readText(worldPacks)) : new JSONArray();
            JSONArray result = new JSONArray();
            // Keeps every entry whose pack_id differs; an entry lacking pack_id reads as empty and
            // is kept. For [A, B] with uuid B the result is [A, B with the new version].
            for (int i = 0; i < packs.length(); i++) {
                if (!packId.equals(packs.getJSONObject(i).optString("pack_id"))) {
                    result.put(packs.getJSONObject(i));
                }
            }
            // Parsing finishes before the file is opened, so a missing uuid or a version that is
            // not an array leaves the old file untouched.
            result.put(new JSONObject().put("pack_id", packId).put("version", header.getJSONArray("version")));

            FileOutputStream out = new FileOutputStream(worldPacks);
            out.write(result.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // The whole file is decoded as UTF-8 into one string.
        return out.toString("UTF-8");
    }

    public enum JsonType {
        /**
         * Each kind pairs the packs folder under path with the world file that lists them.
         */
        BEHAVIOUR(AddonDownloader.BEHAVIOR_PACKS, "world_behavior_packs.json"),
        RESOURCE(AddonDownloader.RESOURCE_PACKS, "world_resource_packs.json");

        private final String packsFolder;
        private final String worldPacksFile;

        JsonType(String packsFolder, String worldPacksFile) {
            this.packsFolder = packsFolder;
            this.worldPacksFile = worldPacksFile;
        }
    }
}
