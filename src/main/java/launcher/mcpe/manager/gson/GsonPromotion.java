package launcher.mcpe.manager.gson;

/**
 * One promoted application of the promotions' JSON, filled by Gson.
 */
public class GsonPromotion {
    private String name;
    private String application_id;

    public String getName() {
        return name;
    }

    public String getApplication_id() {
        return application_id;
    }
}
