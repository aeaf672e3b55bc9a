/*
 * Lists maps in a RecyclerView. Each row shows a DeleteMapModel's name and a delete button, and
 * pressing the button passes the row's position to the caller's OnClickListener. The adapter keeps
 * the given list by reference and treats a null list as empty. The row holder is an inner class,
 * so it reads that list and the listener directly. The adapter itself never removes items or calls
 * notify, so the caller must do both after a delete.
 */
package launcher.mcpe.manager.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import launcher.mcpe.manager.R;
import launcher.mcpe.manager.model.DeleteMapModel;

public class DeleteMapsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = DeleteMapsAdapter.class.getSimpleName();

    /**
     * Starts empty but is replaced by the constructor argument, which may be null.
     */
    List<DeleteMapModel> dataList = new ArrayList<>();
    private DeleteMapsAdapter.OnClickListener listener;

    public DeleteMapsAdapter(List<DeleteMapModel> deleteMapList, OnClickListener listener) {
        this.dataList = deleteMapList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_delete_map, parent, false);
        return new DeleteMapsAdapter.DeleteMapViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeleteMapsAdapter.DeleteMapViewHolder deleteMapViewHolder = (DeleteMapsAdapter.DeleteMapViewHolder) holder;
        deleteMapViewHolder.update(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for a position.
        return dataList == null ? 0 : dataList.size();
    }

    private DeleteMapModel getItem(int position) {
        // Returns null instead of throwing when the list is null.
        return dataList == null ? null : dataList.get(position);
    }

    public class DeleteMapViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtName;
        private final Button btnDelete;

        public DeleteMapViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }

        public void update(final int position) {
            // Reads dataList directly because DeleteMapViewHolder is an inner class of the
            // adapter.
            DeleteMapModel item = dataList.get(position);
            // A null entry skips setText, so the row keeps the name a recycled view last showed.
            if (item != null) {
                txtName.setText(item.getName());
            }

            // A new listener is set on every bind and captures this bind's position. For example,
            // the third row reports 2 until it is rebound with another index.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Position :" + position);
                    listener.onClick(position);
                }
            });

        }
    }

    /**
     * Implemented by the caller to act on a delete press. position is the row index from the most
     * recent bind.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
