package launcher.mcpe.manager.datamodel;

import java.io.Serializable;

import launcher.mcpe.manager.R;

/**
 * One item of a downloaded list: a map, addon, texture pack, mod, skin or news entry. It travels
 * in argument bundles, so it is Serializable, and it sorts by its date string (map_data).
 */
public class Map implements Serializable, Comparable<Map> {

    private String name;
    private String img;
    private String mapUrl;
    private String mapUrlBackup;
    private String category;
    private String map_data;
    private String description;
    private String description_Ru;
    private boolean premium;
    private boolean locked;
    private boolean cached;
    private MapType type = MapType.NONE;

    public Map() {
    }

    public Map(String name, String img, String mapUrl, String description, String category) {
        this.name = name;
        this.img = img;
        this.mapUrl = mapUrl;
        this.description = description;
        this.category = category;
    }

    /**
     * Dates come as "yyyy-MM-dd" strings, so the string order is the date order and the reverse
     * order puts the newest item first.
     */
    @Override
    public int compareTo(Map another) {
        return getMap_data().compareTo(another.getMap_data());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getMapUrlBackup() {
        return mapUrlBackup;
    }

    public void setMapUrlBackup(String mapUrlBackup) {
        this.mapUrlBackup = mapUrlBackup;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMap_data() {
        return map_data;
    }

    public void setMapData(String map_data) {
        this.map_data = map_data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_Ru(String description_Ru) {
        this.description_Ru = description_Ru;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public MapType getType() {
        return type;
    }

    public void setType(MapType type) {
        this.type = type;
    }

    /**
     * The kind of a list and of its items; the type string is the banners' map_type value.
     */
    public enum MapType {
        MAP("map", R.string.title_maps),
        ADDON("addon", R.string.title_addons),
        TEXTURE("texture", R.string.title_textures),
        MOD("mod", R.string.title_mods),
        SKIN("skin", R.string.title_skins),
        NEWS("news", R.string.title_news),
        NONE("", R.string.title_section1);

        private String typeString;
        private int sectionTitleResId;

        MapType(String typeString, int sectionTitleResId) {
            this.typeString = typeString;
            this.sectionTitleResId = sectionTitleResId;
        }

        /**
         * Matching is exact; null, empty and unknown strings give NONE.
         */
        public static MapType getMapType(String type) {
            for (MapType mapType : values()) {
                if (mapType.typeString.equals(type)) {
                    return mapType;
                }
            }
            return NONE;
        }

        public String getTypeString() {
            return typeString;
        }

        public int getSectionTitleResId() {
            return sectionTitleResId;
        }

        public boolean isNews() {
            return this == NEWS;
        }
    }
}
