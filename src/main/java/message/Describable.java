/*
 * One method that turns the stored line into text with the given Resources.
 */
package message;

import android.content.res.Resources;

/**
 * A line of result text that is resolved against the app's resources only when shown.
 */
public interface Describable {
    String describe(Resources resources);
}
