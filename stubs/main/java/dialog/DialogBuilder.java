// Stand-in for AppCompat's AlertController.AlertParams (EmvCardReader(Context), buildDialog; library piece).
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class DialogBuilder {
    public Context context;
    public LayoutInflater inflater;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    public boolean multiChoice;
    public boolean singleChoice;
    public int checkedItem;
    public Object onItemClick;
    public Object onItemSelect;
    public View view;
    public DialogInterface.OnKeyListener keyListener;

    /**
     * The context is ignored here, unlike AppCompat's AlertParams, which stores it and takes a
     * LayoutInflater from it, so both fields stay null in this stub.
     */
    public DialogBuilder(Context context) {
    }
}
