/*
 * Fetches JSON catalogues of maps, textures, mods, add-ons and skins and turns them into Map
 * objects for a listener. ListOfUrls pairs each catalogue's file name with the MapType its entries
 * are parsed as, and builds the request URL from a shared base. loadMaps sends the GET through a
 * fresh AsyncHttpClient kept in a field, reports byte progress to a ProgressDialog, and parses
 * each array element with JsonParseHelper. It ends with a call to loadingFinished or onFailure.
 * cancelAllRequests acts on the client from the latest loadMaps call, so it does nothing before
 * the first one.
 */
package launcher.mcpe.manager.network;

import android.app.ProgressDialog;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import launcher.mcpe.manager.datamodel.Map;
import launcher.mcpe.manager.datamodel.Map.MapType;
import launcher.mcpe.manager.helpers.JsonParseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Downloader {
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Key strings in two groups: this group and the one below agree on name, category,
	 * description, description_ru and p, and differ on the image key and both URL keys.
	 */
	private final String name = "name";
	private final String image_url = "i_url";
	private final String category = "category";
	private final String description = "description";
	private final String description_ru = "description_ru";
	private final String map_url = "map_url";
	private final String map_url_backup = "map_urlb";
	private final String premium = "p";
	private final String map_data = "data";
	private final String name2 = "name";
	private final String image_url2 = "image";
	private final String category2 = "category";
	private final String description2 = "description";
	private final String description_ru2 = "description_ru";
	private final String map_url2 = "url";
	private final String map_url_backup2 = "url_b";
	private final String premium2 = "p";

	private void writeXML()
	{
	}
	/**
	 * Finds the first element named tagName under e and returns the trimmed value of its first
	 * child node, or "" when that element has no children; at least one matching element must
	 * exist, since item(0) is cast and dereferenced directly.
	 */
	private String getNodeValue(Element e, String tagName)
	{
		NodeList idList = e.getElementsByTagName(tagName);
		Element firstIdElement = (Element)idList.item(0);
		NodeList textIdList = firstIdElement.getChildNodes();
		return textIdList.item(0) != null ? textIdList.item(0).getNodeValue().trim() : "";
	}
	public interface MapsDownloadListener
	{
		void loadingFinished(ArrayList<Map> maps);
		void onFailure();
	}
	/**
	 * Each constant names one server-side JSON catalogue and the MapType its entries are parsed
	 * as; UNKNOWN carries an empty name and MapType.NONE.
	 */
	public enum ListOfUrls
	{
		MAPS_RU("dropper_ru", MapType.MAP),
		MAPS("dropper_en", MapType.MAP),
		TOP10_EN("mapstop10_en", MapType.MAP),
		TOP10_RU("mapstop10_ru", MapType.MAP),
		SKINPACKS_EN("skinpacks_en", MapType.TEXTURE),
		SKINPACKS_RU("skinpacks_ru", MapType.TEXTURE),
		SHADERS_EN("shaders_en", MapType.TEXTURE),
		SHADERS_RU("shaders_ru", MapType.TEXTURE),
		GUNSMODSBL_EN("mods_bl_en", MapType.MOD),
		GUNSMODSBL_RU("mods_bl_ru", MapType.MOD),
		ADDONS_EN("addons_guns_en", MapType.ADDON),
		ADDONS_RU("addons_guns_ru", MapType.ADDON),
		UIADDONS_EN("uiaddons_android_en", MapType.TEXTURE),
		UIADDONS_RU("uiaddons_android_ru", MapType.TEXTURE),
		RUSSIAN("russian", MapType.MAP),
		EXCLUSIVE_RU("exclusive_ru", MapType.MAP),
		TEXTURES("textures_ios_en", MapType.TEXTURE),
		TEXTURES_RU("textures_ios_ru", MapType.TEXTURE),
		SKINS("skins_android", MapType.SKIN),
		ISLAND("island", MapType.MAP),
		COOLSTORY("cool_story", MapType.MAP),
		BOATRACING("boat_racing", MapType.MAP),
		DEATHRUN("death_run", MapType.MAP),
		SKYBLOCK("skyblock_hashtag", MapType.MAP),
		LAVA("lava", MapType.MAP),
		MOVIE("movie", MapType.MAP),
		YOUTUBERS("youtubers", MapType.MAP),
		ESCAPE("escape", MapType.MAP),
		DROPPER("dropper_hashtag", MapType.MAP),
		RACING("racing", MapType.MAP),
		HORRORSTORY("horror_story", MapType.MAP),
		UNKNOWN("", MapType.NONE);

        private String urlPart;
        private MapType mapType;

        private ListOfUrls(String url, MapType mapType){
            urlPart = url;
            this.mapType = mapType;
        }

        public MapType getMapType()
        {
            return mapType;
        }
        public String urlPart() {
            return urlPart;
        }
		public String getFullUrl() {
			// Appends the catalogue name and ".json" to the base with no separator in between, so
			// the base must end in "/"; SKINS then resolves to the base followed by
			// "skins_android.json".
			return getBaseUrl()+urlPart+".json";
		}

		/**
		 * The content server's base URL: the system property mcpe.server, else the server's own address.
		 */
		public static String getBaseUrl() {
			return System.getProperty("mcpe.server", "http://203.0.113.10/");
		}

    }
	public void setCategory(String category)
	{

	}

	/**
	 * mapType is handed to JsonParseHelper.parseMap for every element; progress must be non-null
	 * because onProgress writes to it, but this method neither shows nor hides the dialog.
	 */
	public void loadMaps(final MapType mapType, String url, final MapsDownloadListener listener, final ProgressDialog progress)
	{
		// A new client replaces the field on every call, so cancelAllRequests afterwards only
		// reaches requests made through this latest client.
		asyncHttpClient = new AsyncHttpClient();

		asyncHttpClient.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// Percent of bytes received so far, e.g. 250 of 1000 bytes gives 25.
				int progresspercent=(int)(((double)bytesWritten/(double)totalSize)*100);
				progress.setProgress(progresspercent);
				Log.e("progress = ","" + bytesWritten + " / " + totalSize +" , "+progresspercent+" %");
				super.onProgress(bytesWritten, totalSize);
			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				ArrayList<Map> maps = new ArrayList<Map>();
				for(int i=0; i<response.length(); i++) {

					try {
						JSONObject obj = response.getJSONObject(i);
						Map map = JsonParseHelper.parseMap(obj, mapType);
                        // Elements for which parseMap returns null are dropped, so the list can be
                        // shorter than the array.
                        if (map != null) {
                            maps.add(map);
                        }
					} catch (JSONException e) {
						// One unreadable element aborts the whole load: maps parsed so far are
						// discarded, onFailure is reported, and the return skips both
						// loadingFinished and super.onSuccess.
						listener.onFailure();
						e.printStackTrace();
						return;
					}

				}
				listener.loadingFinished(maps);
				super.onSuccess(statusCode, headers, response);
			}

			// The three overrides cover the handler's failure shapes, a JSON array body, a JSON
			// object body or a plain string body, and each forwards to the same
			// listener.onFailure.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listener.onFailure();
			}



			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listener.onFailure();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onFailure();
			}
		});
	}

	public void cancelAllRequests() {
		// Null until loadMaps first runs; passing true asks the library to interrupt requests
		// already in progress.
		if (asyncHttpClient != null)
		{
			asyncHttpClient.cancelAllRequests(true);
		}

	}


}
