// Stand-in for the item click listener of AppCompat's AlertController.AlertParams (EmvCardReader.buildDialog; library piece).
package dialog;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public ItemClickListener(DialogBuilder builder, AlertController controller) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
