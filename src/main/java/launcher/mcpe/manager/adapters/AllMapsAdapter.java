/*
 * Feeds a RecyclerView with compact map cards built from a list of Map objects, choosing a regular
 * or premium card layout for each item. getItemViewType picks the type from isPremium and
 * isLocked, onCreateViewHolder inflates a layout by that type, and onBindViewHolder fills in the
 * texts and the unlock button. Every holder shares one AllMapsAdapterListener, which receives each
 * click together with the holder's position.
 */
package launcher.mcpe.manager.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.R;
import launcher.mcpe.manager.datamodel.Map;

public class AllMapsAdapter extends RecyclerView.Adapter<AllMapsAdapter.ViewHolder> {
    private ArrayList<Map> mDataset;
    /**
     * Read once per created holder, so replacing this field later affects only holders made
     * afterwards.
     */
    public AllMapsAdapterListener listenerComingFromFragment;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AllMapsAdapter(ArrayList<Map> myMapsSet, AllMapsAdapterListener outerListener) {
        listenerComingFromFragment = outerListener;
        // The list is kept by reference, so changes to it appear only after a notify call such as
        // the one in updateData.
        mDataset = myMapsSet;
    }

    public void updateData(ArrayList<Map> newMapsSet) {
        // Replaces the whole list and asks RecyclerView to rebind every item, since no finer
        // change information is given.
        mDataset = newMapsSet;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        CardView v;
        // Types 1 and 2 both use the premium layout, and only type 0 gets the layout without the
        // button.
        if (viewType == 0) {
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_compact, parent, false);
        } else {
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_compact_premium, parent, false);
        }
        ViewHolder vh = new ViewHolder(v, listenerComingFromFragment);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.mTextView.setText(mDataset.get(position).getName());
        holder.mTextView2.setText(mDataset.get(position).getCategory());
        holder.mTextViewData.setText(mDataset.get(position).getMap_data());

        // premium maps have button inside card item, let's adjust its state
        // based on the card item state
        if (mDataset.get(position).isPremium()) {
            // mButton is non-null here only because a premium item always has type 1 or 2 and so
            // gets the premium layout.
            holder.mButton.setText(R.string.btn_unlock);
            // Visibility is set on every bind because holders are recycled. For example, a locked
            // map shows the button, while an unlocked one uses GONE so the button takes no space.
            holder.mButton.setVisibility(mDataset.get(position).isLocked() ? View.VISIBLE : View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // The items of the cards are different - this is different types of layout
    // used for the single card item. Calculate an int here based on what type
    // of layout we need at this stage
    // Returns 0 for regular items, 1 for locked premium, 2 for unlocked premium
    @Override
    public int getItemViewType(int position) {
        // Example: a premium, unlocked map yields 2. Holders are reused only within one type, so
        // locked and unlocked premium cards never share a holder.
        int results;

        // no premium content
        if (!mDataset.get(position).isPremium()) {
            results = 0;
        } else {
            if (mDataset.get(position).isLocked()) {
                results = 1;
            } else {
                results = 2;
            }
        }

        return results;
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView, mTextView2, mTextViewData;
        public Button mButton;
        public AllMapsAdapterListener listenerFromFragmentForEveryViewholder;

        public ViewHolder(CardView cardView, AllMapsAdapterListener l) {
            super(cardView);
            listenerFromFragmentForEveryViewholder = l;
            mTextView = cardView.findViewById(R.id.textView);
            mTextView2 = cardView.findViewById(R.id.textView2);
            mTextViewData = cardView.findViewById(R.id.textViewData);

            // The title and the whole card both report to onCardClicked, so a tap on either counts
            // as the same event.
            mTextView.setOnClickListener(this);
            cardView.setOnClickListener(this);

            // second layout XML contains additional button, initialize it only if available inside current view
            mButton = cardView.findViewById(R.id.button);
            // The compact non-premium layout has no R.id.button, so findViewById returns null
            // there and the button stays unwired.
            if (mButton != null) {
                mButton.setOnClickListener(this);
                mButton.setTag("btn");
            }
        }


        @Override
        public void onClick(View v) {
            // getPosition returns the holder's position at click time. It can be
            // RecyclerView.NO_POSITION (-1) if the holder is no longer bound, and that value is
            // passed on unchanged.
            int adapterPosition = getPosition();
            // whether user clicked on the card itself or on the button
            if (v.equals(mButton)) {
                // card's button clicked
                listenerFromFragmentForEveryViewholder.onButtonClicked(v, adapterPosition);
            } else {
                // card clicked
                listenerFromFragmentForEveryViewholder.onCardClicked(v, adapterPosition);
            }
        }
    }
}
