/*
 * Builds a banner record from a GsonBanner by copying its type, image, application id, list url
 * and map type. For a news banner it also builds a Map of type NEWS from the banner's image and
 * its two descriptions. addMap can later replace that map with one parsed from JSON using the
 * stored map type. getDisplayType reports the map's type string when a map exists, and the
 * banner's own type string otherwise.
 */
package launcher.mcpe.manager.datamodel;

import launcher.mcpe.manager.gson.GsonBanner;
import launcher.mcpe.manager.helpers.JsonParseHelper;
import launcher.mcpe.manager.helpers.StringHelper;

import org.json.JSONObject;

public class BannerModel {
    /**
     * Starts as UNKNOWN, so a null GsonBanner still leaves a non-null type and getDisplayType can
     * fall back to it safely.
     */
    private BannerType bannerType = BannerType.UNKNOWN;
    private Map map;
    private String imageUrl;
    private String applicationId;
    private String listUrl;
    private Map.MapType mapType;


    /**
     * When the argument is null, every field except bannerType stays null.
     */
    public BannerModel(GsonBanner gsonBanner) {
        if (gsonBanner != null) {
            bannerType = BannerType.getTypeByString(gsonBanner.getType());
            imageUrl = gsonBanner.getImage();
            applicationId = gsonBanner.getApplication_id();
            listUrl = gsonBanner.getUrl();
            mapType = Map.MapType.getMapType(gsonBanner.getMap_type());
            // createNewsMap reads imageUrl, so it has to run after imageUrl is assigned above.
            if (bannerType.isNews()) {
                createNewsMap(gsonBanner);
            }
        }
    }

    /**
     * The map's image comes from the banner image; the descriptions come straight from the
     * GsonBanner.
     */
    private void createNewsMap(GsonBanner gsonBanner) {
        map = new Map();
        map.setType(Map.MapType.NEWS);
        map.setImg(imageUrl);
        map.setDescription(gsonBanner.getDescription());
        map.setDescription_Ru(gsonBanner.getDescription_ru());
    }

    //Getters
    public BannerType getBannerType() {
        return bannerType;
    }

    public Map getMap() {
        return map;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public Map.MapType getMapType() {
        return mapType;
    }

    public String getListUrl() {
        return listUrl;
    }

    /**
     * Replaces any map built for a news banner, parsing with the mapType captured in the
     * constructor.
     */
    public void addMap(JSONObject jsonObject) {
        map = JsonParseHelper.parseMap(jsonObject, mapType);
    }

    /**
     * For a NEWS banner the map exists, so the map type's string is returned. For an INFO banner
     * with no addMap call the result is "info", and for UNKNOWN it is the empty string.
     */
    public String getDisplayType() {
        return map != null ? map.getType().getTypeString() : bannerType.getTypeStringValue();
    }

    public enum BannerType {
        INFO("info"),
        NEWS("news"),
        APPLICATION("application"),
        LIST("list"),
        UNKNOWN("");

        private String typeStringValue;

        BannerType(String type) {
            typeStringValue = type;
        }

        public String getTypeStringValue() {
            return typeStringValue;
        }

        /**
         * Matching is exact and case-sensitive. A null or empty string gives UNKNOWN, and so does
         * any unmatched value, so "News" gives UNKNOWN.
         */
        public static BannerType getTypeByString(String type) {
            BannerType bannerType = UNKNOWN;
            if (StringHelper.isNullOrEmpty(type)) {
                return bannerType;
            } else if (type.equals(INFO.typeStringValue)) {
                return INFO;
            } else if (type.equals(NEWS.typeStringValue)) {
                return NEWS;
            } else if (type.equals(APPLICATION.typeStringValue)) {
                return APPLICATION;
            } else if (type.equals(LIST.typeStringValue)) {
                return LIST;
            } else {
                return UNKNOWN;
            }
        }

        public boolean isInfo() {
            return this == INFO;
        }

        public boolean isNews() {
            return this == NEWS;
        }

        public boolean isList() {
            return this == LIST;
        }

        public boolean isApplication() {
            return this == APPLICATION;
        }
    }
}
