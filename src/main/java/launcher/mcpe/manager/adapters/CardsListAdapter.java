/*
 * Feeds a RecyclerView with large map cards that show a name and an image loaded by Picasso,
 * choosing a regular or premium layout for each item. getItemViewType maps isPremium and isLocked
 * to types 0, 1 and 2, onCreateViewHolder inflates a layout by type, and onBindViewHolder fills
 * the card and sets the unlock button. Clicks on the card, title or image go to onCardClicked, and
 * clicks on the button go to onButtonClicked. Each click carries the holder's position.
 */
package launcher.mcpe.manager.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import launcher.mcpe.manager.AllMapsAdapterListener;
import launcher.mcpe.manager.R;
import launcher.mcpe.manager.datamodel.Map;

public class CardsListAdapter extends RecyclerView.Adapter<CardsListAdapter.ViewHolder> {
    private ArrayList<Map> mDataset;
    public AllMapsAdapterListener listenerComingFromFragment;
    /**
     * Used only as the Picasso context, and kept for as long as the adapter lives.
     */
    private Context context;

    public void updateData(ArrayList<Map> newMapsSet) {
        mDataset = newMapsSet;
        notifyDataSetChanged();
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public CardsListAdapter(ArrayList<Map> myMapsSet, Context _context, AllMapsAdapterListener outerListener) {
        listenerComingFromFragment = outerListener;
        // The list is kept by reference, so outside edits appear only after updateData or another
        // notify call.
        mDataset = myMapsSet;
        context = _context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { 
        CardView v;
        // create a new view
        if (viewType == 0) {
            // Type 0 gets the plain large layout, while types 1 and 2 both get the premium one
            // that contains the button.
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_large, parent, false);
        } else {
            v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_item_layout_large_premium, parent, false);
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
        // fit() resizes the image to mImgView's measured size, so the request waits until the view
        // has been laid out. The source is whatever getImg returns.
        Picasso.with(context).load(mDataset.get(position).getImg()).fit().into(holder.mImgView);

        // premium maps have button inside card item, let's adjust its state
        // based on the card item state
        if (mDataset.get(position).isPremium()) {
            // This branch relies on premium items always being inflated with the premium layout,
            // the only one in which mButton is non-null.
            holder.mButton.setText(R.string.btn_unlock);
            // Set on every bind because holders are recycled: locked maps show the button and
            // unlocked maps use GONE.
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
        // Example: a premium, locked map yields 1, and a plain map yields 0 whatever its lock
        // state.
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
        public TextView mTextView;
        public Button mButton;
        public ImageView mImgView;
        public AllMapsAdapterListener listenerFromFragmentForEveryViewholder;

        public ViewHolder(CardView cardView, AllMapsAdapterListener l) {
            super(cardView);
            listenerFromFragmentForEveryViewholder = l;
            mTextView = cardView.findViewById(R.id.textView);
            // Taps on the title, the card and the image below all fall into onClick's card branch.
            mTextView.setOnClickListener(this);
            cardView.setOnClickListener(this);
            // Turns off the CardView padding that keeps content clear of the rounded corners, so
            // content can reach the card edges.
            cardView.setPreventCornerOverlap(false);

            // imageView is looked up and wired unconditionally, so both large layouts must contain
            // it or this line throws.
            mImgView = cardView.findViewById(R.id.imageView);
            mImgView.setOnClickListener(this);

            // second layout XML contains additional button, initialize it only if available inside current view
            mButton = cardView.findViewById(R.id.button);
            // Only the premium layout has a button, and the null check lets the same holder class
            // serve both layouts.
            if (mButton != null) {
                mButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time rather than at bind time, so the listener gets the
            // current index.
            int adapterPosition = getPosition();
            // whether user clicked on the card itself or on the button
            if (v.equals(mButton)) {
                // card's button clicked
                listenerFromFragmentForEveryViewholder.onButtonClicked(v, adapterPosition);
            } else {
                // card clicked; the card view is handed on, because the listener looks up the
                // card's image in it
                listenerFromFragmentForEveryViewholder.onCardClicked(itemView, adapterPosition);
            }
        }
    }
}
