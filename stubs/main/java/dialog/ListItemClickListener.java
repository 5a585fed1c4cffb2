// Stand-in for the multi-choice click listener of AppCompat's AlertController.AlertParams (EmvCardReader.buildDialog; library piece).
package dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public ListItemClickListener(DialogBuilder builder, ListView listView, AlertController controller) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
