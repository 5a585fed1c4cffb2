/*
 * Plain RecyclerView holder wrapping a card view, with no state of its own.
 */
package app.creditcard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public CardViewHolder(View view) {
        super(view);
    }
}
