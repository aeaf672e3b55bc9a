package launcher.mcpe.manager.datamodel;

/**
 * A house advertisement; MainActivity keeps a field of this type and sets nothing on it.
 */
public class HouseAd {
}
