/*
 * Keeps a reference to one Chip, set once in the constructor, and adds no behaviour.
 */
package app.chip.listeners;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class CheckedChangeForwarder {
    public final Chip chip;

    public CheckedChangeForwarder(Chip chip) {
        this.chip = chip;
    }
}
