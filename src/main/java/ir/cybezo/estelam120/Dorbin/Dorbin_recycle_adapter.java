/*
 * Shows the list of camera entries in a RecyclerView. Each row is inflated from dorbin_item_v2 and
 * bound through DorbinViewHolder, with images always turned on.
 */
package ir.cybezo.estelam120.Dorbin;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.cybezo.estelam120.R;

import java.util.ArrayList;

public class Dorbin_recycle_adapter extends RecyclerView.Adapter<DorbinViewHolder> {
    ArrayList<List> items;
    Context context;
    LayoutInflater inflater;
    Activity activity;

    public Dorbin_recycle_adapter(Activity activity, ArrayList<List> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public DorbinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dorbin_item_v2, parent, false);

        return new DorbinViewHolder(activity, root);
    }

    @Override
    public void onBindViewHolder(DorbinViewHolder holder, int position) {
        // Passing true makes every row load its thumbnail; the holder hides the image only when
        // false is passed.
        holder.setUpView(items.get(position), true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
