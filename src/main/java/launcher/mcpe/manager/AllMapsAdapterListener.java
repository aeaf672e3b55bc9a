package launcher.mcpe.manager;

import android.view.View;

/**
 * Receives the clicks of a card list: the card itself, or its unlock button.
 */
public interface AllMapsAdapterListener {
    void onCardClicked(View view, int position);

    void onButtonClicked(View view, int position);
}
