/*
 * Formats lazily: the id and arguments are stored as given, without copying the array, and are
 * looked up only when describe receives Resources.
 */
package message;

import android.content.res.Resources;

/**
 * A string resource with its format arguments.
 */
public final class ResourceMessage implements Describable {
    public final int resId;
    public final Object[] args;

    public ResourceMessage(int resId, Object[] args) {
        this.resId = resId;
        this.args = args;
    }

    @Override
    public String describe(Resources resources) {
        return resources.getString(resId, args);
    }
}
