/*
 * Turns server JSON objects into Map and BannerModel objects, and returns null when a required
 * field is missing so callers can skip the entry.
 */
package launcher.mcpe.manager.helpers;

import com.google.gson.Gson;

import launcher.mcpe.manager.datamodel.BannerModel;
import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.gson.GsonBanner;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper {
	public static final String FIELD_MAP = "map";
	private static final String name = "name";
	private static final String image_url = "image";
	private static final String map_url = "url";
	private static final String map_url_backup = "url_b";
	private static final String map_data = "data";
	private static final String description = "description";
	private static final String category = "category";
	private static final String premium = "p";

	public static Map parseMap(JSONObject obj, Map.MapType type) {
		if (obj == null)
			return null;
		// All eight keys are required: a single missing or mistyped field throws, and the whole
		// map comes back as null.
		try {
			Map map = new Map();
			map.setName(obj.getString(name));
			map.setImg(obj.getString(image_url));
			map.setMapUrl(obj.getString(map_url));
			map.setType(type);
			map.setMapUrlBackup(obj.getString(map_url_backup));
			map.setCategory(obj.getString(category));
			map.setMapData(obj.getString(map_data));
			map.setDescription(obj.getString(description));
			// A map is premium only when "p" is exactly 1, and every premium map starts locked.
			map.setPremium(obj.getInt(premium) == 1);
			map.setLocked(map.isPremium());
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static BannerModel parseBanner(JSONObject obj) {
		Gson gson = new Gson();
		BannerModel result;
		result = new BannerModel(gson.fromJson(obj.toString(), GsonBanner.class));
		// Info banners also carry a nested "map" object; if it is missing, the whole banner is
		// dropped as null.
		if (result.getBannerType().isInfo()) {
			try {
				result.addMap(obj.getJSONObject(FIELD_MAP));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}
}
