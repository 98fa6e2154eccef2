/*
 * Binds a list of tag strings to a RecyclerView, inflating item_tag for each row and putting one
 * string into its tag TextView. The list is held by reference, not copied, so a caller's later
 * changes appear only after the adapter is notified.
 */
package diy.anime.stylecost.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import diy.anime.stylecost.R;

import java.util.ArrayList;

/**
 * The wallpaper's tags, one chip each.
 */
public class AdapterTags extends RecyclerView.Adapter<AdapterTags.ViewHolder> {

    private final Context context;
    private final ArrayList<String> items;

    public AdapterTags(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself; parent is passed only so the
        // root layout params of item_tag take effect.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tag.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so binding does not search the view tree again.
         */
        TextView tag;

        public ViewHolder(View view) {
            super(view);
            tag = view.findViewById(R.id.tag);
        }
    }

}
