package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ViewUtils;

import de.allator.apps.creditcardchecker.R;

/**
 * Keeps the search dropdown aligned with its anchor view. Any non-zero kind requires target to be
 * a SearchView, or the cast fails.
 */
public final class SearchDropdownListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public SearchDropdownListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    //method to override the dropdown's width depending on its parent's width
    @Override
    public void onLayoutChange(View view,
                               int left, int top, int right, int bottom,
                               int leftWas, int topWas, int rightWas, int bottomWas)
    {
        switch (kind) {
            case 0:
                throw new NullPointerException();
            default:
                SearchView searchView = (SearchView) target;
                final View anchorView = searchView.findViewById(((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).getDropDownAnchor());
                /* if the anchor view gets re-laid out and it's not just invisible, re-set
                 * the position and the width of the dropdown.
                 */
                if (anchorView.getWidth() > 1) {
                    Context context = searchView.getContext();
                    Resources resources = context.getResources();

                    //left padding of the search plate
                    int horizontalOffset = searchView.findViewById(R.id.search_plate).getPaddingLeft();

                    boolean isRtl = ViewUtils.isLayoutRtl(searchView);
                    Rect dropdownBackgroundPadding = new Rect();
                    int leftExtraOffset = 0;

                    // When iconified by default the dropdown rows carry an icon column, so the
                    // dropdown reaches further left by icon width plus text padding.
                    if (searchView.isIconfiedByDefault()) {
                        leftExtraOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width)
                                + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    }

                    final AutoCompleteTextView searchAutoComplete = searchView.findViewById(R.id.search_src_text);
                    Drawable dropdownBackground = searchAutoComplete.getDropDownBackground();

                    //to get the dropdown background's padding
                    dropdownBackground.getPadding(dropdownBackgroundPadding);

                    //to move the dropdown's left edge to where it's supposed to be
                    searchAutoComplete.setDropDownHorizontalOffset(isRtl ? -dropdownBackgroundPadding.left :
                            (horizontalOffset - (leftExtraOffset + dropdownBackgroundPadding.left)));

                    //to override the dropdown's exact width, based on the width calculated for the searchview
                    searchAutoComplete.setDropDownWidth(anchorView.getWidth() + leftExtraOffset + dropdownBackgroundPadding.left +
                            dropdownBackgroundPadding.right - horizontalOffset);
                }
        }
    }
}
