package launcher.mcpe.manager.interfaces;

import java.util.ArrayList;

import launcher.mcpe.manager.datamodel.Map;

/**
 * Gives the list fragments the loaded items and takes their analytics events.
 */
public interface DataProvider {
    ArrayList<Map> getAllMaps();

    ArrayList<Map> getNativeAds();

    ArrayList<Map> getCategoryMaps(String cat);

    void prepareAllMapsArray();

    void sendViewMapEvent(String mapName, String mapType);
}
