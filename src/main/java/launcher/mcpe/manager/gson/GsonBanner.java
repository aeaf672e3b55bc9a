package launcher.mcpe.manager.gson;

/**
 * One banner of the banners' JSON, filled by Gson; the field names are the JSON keys.
 */
public class GsonBanner {
    private String type;
    private String image;
    private String application_id;
    private String url;
    private String map_type;
    private String description;
    private String description_ru;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getUrl() {
        return url;
    }

    public String getMap_type() {
        return map_type;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_ru() {
        return description_ru;
    }
}
