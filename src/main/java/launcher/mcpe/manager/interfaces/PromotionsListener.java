/*
 * Callback receiving the promotions list that a provider was asked for.
 */
package launcher.mcpe.manager.interfaces;

import java.util.List;

import launcher.mcpe.manager.gson.GsonPromotion;

public interface PromotionsListener {
    void onPromotionsResult(List<GsonPromotion> result);
}
