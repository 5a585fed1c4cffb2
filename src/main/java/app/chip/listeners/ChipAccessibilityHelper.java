package app.chip.listeners;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import accessibility.AccessibilityActionCompat;
import accessibility.AccessibilityNodeInfoCompat;
import support.ExploreByTouchHelper;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    public final Chip chip;

    /**
     * chip is the view being described. chip2 is handed to the base helper as its host.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        // Virtual view 0 is always listed. View 1 is added only when chip.c() holds, a drawable
        // exists with its close icon visible, and chip.S is set.
        arrayList.add(0);
        Rect rect = Chip.k0_3;
        Chip chip = this.chip;
        if (chip.c()) {
            ChipDrawable chipDrawable = chip.P;
            if (chipDrawable != null && chipDrawable.closeIconVisible && chip.S != null) {
                arrayList.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int i, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        AccessibilityNodeInfo accessibilityNodeInfo = accessibilityNodeInfoCompat.info;
        CharSequence str = "";
        // Id 1 gets the close-icon description, Chip.a bounds, a click action and the chip's
        // enabled state. Every other id gets empty text and Chip.k0_3 bounds.
        if (i == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
            } else {
                CharSequence text = chip.getText();
                Context context = chip.getContext();
                // Empty chip text is passed as the empty string. trim then removes the whitespace
                // the format leaves around it.
                if (!TextUtils.isEmpty(text)) {
                    str = text;
                }
                accessibilityNodeInfo.setContentDescription(context.getString(2131886345, str).trim());
            }
            accessibilityNodeInfo.setBoundsInParent(Chip.a(chip));
            accessibilityNodeInfoCompat.addAction(AccessibilityActionCompat.ACTION_CLICK);
            accessibilityNodeInfo.setEnabled(chip.isEnabled());
            return;
        }
        accessibilityNodeInfo.setContentDescription(str);
        accessibilityNodeInfo.setBoundsInParent(Chip.k0_3);
    }
}
