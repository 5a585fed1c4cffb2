/*
 * RecyclerView adapter that shows one card per entry, each card holding a ListView bound to that
 * entry's own adapter. addItem appends an entry and tells the RecyclerView about the new position.
 */
package app.creditcard;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import de.allator.apps.creditcardchecker.R;

import java.util.ArrayList;

public final class CardListAdapter extends RecyclerView.Adapter {
    public final ArrayList<ListEntry> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardHolder = (CardViewHolder) holder;
        ListEntry entry = items.get(position);
        ListView listView = cardHolder.itemView.findViewById(R.id.listView);
        // The ListView is found in the recycled card and given the adapter of the entry now at
        // this position, replacing whatever an earlier binding set.
        listView.setAdapter(entry.adapter);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialCardView view = (MaterialCardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view, parent, false);
        return new CardViewHolder(view);
    }

    public void addItem(String title, ResultListAdapter adapter) {
        ListEntry entry = new ListEntry();
        entry.title = title;
        entry.adapter = adapter;
        items.add(entry);
        // Only the new last position is notified, for example 3 after a fourth entry.
        notifyItemInserted(items.size()-1);
    }
}
