/*
 * Opens the item's uri in a viewer app through the adapter's context; ResultListAdapter attaches
 * it to the title of items that have a uri.
 */
package app.creditcard;

import android.content.Intent;
import android.view.View;

public final class OpenUriListener implements View.OnClickListener {
    public final ResultListAdapter adapter;
    public final ResultItem item;

    public OpenUriListener(final ResultListAdapter adapter, final ResultItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        adapter.context.startActivity(new Intent(Intent.ACTION_VIEW).setData(item.uri));
    }
}
