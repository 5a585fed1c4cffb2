/*
 * Feeds a list of ResultItem objects to a list widget, choosing a gauge layout or a message layout
 * for each row. A row is a gauge row when both text and html are null; it then shows the title
 * with a gauge value, an icon or nothing. Message rows show the title, the text or html body, an
 * optional button wired to the item's listener, and, for items with a uri, an arrow icon plus an
 * OpenUriListener on the title. The items list is held by reference, not copied.
 */
package app.creditcard;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import de.allator.apps.creditcardchecker.R;
import de.allator.apps.creditcardchecker.RatingGaugeView;

import java.util.List;

/**
 * Adapter zum Anzeigen einer Liste von Ergebnissen, jeweils mit Überschrift.
 * Zeigt wahlweise eine Nachricht mit Button und Link oder ein Gauge bzw. Icon.
 */
public final class ResultListAdapter extends BaseAdapter {

    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Raw List; every element must be a ResultItem, or getView throws ClassCastException.
     */
    public final List items;

    public ResultListAdapter(final Context context, final List items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        final var item = (ResultItem) items.get(position);
        final var message = item.text;
        final var html = item.html;
        final var isGauge = message == null && html == null;
        final int layout = isGauge ? R.layout.list_item_gauge : R.layout.list_item_message;
        // A recycled view is reused only when its view id equals the chosen layout resource id;
        // otherwise a fresh view is inflated from that layout.
        final var usedView = view != null && view.getId() == layout ? view : inflater.inflate(layout, parent, false);
        final var title = item.title;
        if (isGauge) {
            ((TextView) usedView.findViewById(R.id.gaugeTitle)).setText(title);
            final var iconView = (RatingGaugeView) usedView.findViewById(R.id.iconView);
            if (item.gauge >= 0) {
                iconView.setVisibility(View.VISIBLE);
                // Clears any icon a reused row may still show before the gauge is drawn.
                iconView.setImageDrawable(null);
                iconView.setGauge(item.gauge);
            } else if (item.iconRes != 0) {
                iconView.setImageResource(item.iconRes);
                iconView.setVisibility(View.VISIBLE);
                // Sets the gauge value to -1, the same no-gauge value that ResultItem.gauge starts
                // with.
                iconView.value = -1;
            } else {
                iconView.setVisibility(View.GONE);
            }
        } else { // Message item
            final var titleView = (MaterialTextView) usedView.findViewById(R.id.resultTitle);
            titleView.setText(title);
            final var messageView = (MaterialTextView) usedView.findViewById(R.id.resultMessage);
            if (message != null) {
                messageView.setText(message);
            } else if (html != null) {
                // A PlainSpanned can't be shown directly because its CharSequence methods throw,
                // so its HTML source is first parsed into real spans.
                if (html instanceof PlainSpanned) {
                    final var parsed=Html.fromHtml(((PlainSpanned) html).text, Html.FROM_HTML_MODE_COMPACT);
                    messageView.setText(parsed);
                } else {
                    messageView.setText(html);
                }
            } else {
                messageView.setText(null);
            }
            // Resets click handling and drawables that a recycled message view may keep from an
            // earlier row.
            messageView.setClickable(false);
            messageView.setCompoundDrawables(null, null, null, null);
            final var buttonView = (Button) usedView.findViewById(R.id.resultButton);
            if (item.buttonText != null) {
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setText(item.buttonText);
                // A null listener leaves the button visible but without a click action.
                buttonView.setOnClickListener(item.buttonListener);
            } else {
                buttonView.setVisibility(View.GONE);
            }
            if (item.uri != null) {
                // The arrow drawable in the end position marks the title as a link.
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_web_arrow_24dp), null);
                // A new listener is created each time the row is bound.
                titleView.setOnClickListener(new OpenUriListener(this, item));
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        return usedView;
    }

}
