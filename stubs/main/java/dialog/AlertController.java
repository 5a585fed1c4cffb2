// Stand-in for AppCompat's AlertController (EmvCardReader.buildDialog; library piece).
package dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public final class AlertController {
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    public int listLayout;
    public int multiChoiceLayout;
    public int singleChoiceLayout;
    public int listItemLayout;
    public ListAdapter adapter;
    public int checkedItem;
    public ListView listView;
    public View view;
    public boolean viewSpacingSpecified;

    /**
     * This stub ignores its arguments; AppCompat's AlertController stores the button's text and
     * listener.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
    }
}
