/*
 * Fetches promotions and hands the result to the given listener.
 */
package launcher.mcpe.manager.interfaces;

public interface PromotionsProvider {
    void requestPromotions(PromotionsListener listener);
}
