// Stand-in for the multi-choice list adapter of AppCompat's AlertController.AlertParams (EmvCardReader.buildDialog; library piece).
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public final class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
    public MultiChoiceAdapter(DialogBuilder builder, Context context, int layout, CharSequence[] items, ListView listView) {
        // The items are not passed on here, so the adapter stays empty, unlike the library one,
        // which lists them.
        super(context, layout);
    }
}
