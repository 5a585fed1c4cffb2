// Stand-in for AppCompat's AlertController.CheckedItemAdapter (EmvCardReader.buildDialog; library piece).
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ItemArrayAdapter extends ArrayAdapter<CharSequence> {
    public ItemArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        // The items array is dropped here, so this adapter stays empty, while AppCompat's adapter
        // is filled with those items.
        super(context, resource, textViewResourceId);
    }
}
