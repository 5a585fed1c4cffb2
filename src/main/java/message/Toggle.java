/*
 * Puts a flag's own label into the set or unset template; value is a string resource id and is
 * looked up first.
 */
package message;

import android.content.res.Resources;

import de.allator.apps.creditcardchecker.R;

/**
 * One flag of a bit field: the string resource naming it and whether it is set.
 */
public final class Toggle implements Describable {
    public int value;
    public boolean enabled;

    /**
     * The label with a mark in front: a check mark when set, a cross when not.
     */
    @Override
    public String describe(Resources resources) {
        // A value left at 0 names no resource, so getString throws Resources.NotFoundException.
        return resources.getString(enabled ? R.string.flag_set : R.string.flag_unset, resources.getString(value));
    }
}
