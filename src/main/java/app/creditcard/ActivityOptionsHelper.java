package app.creditcard;

import android.app.ActivityOptions;

abstract public class ActivityOptionsHelper {

    /**
     * Wraps the setPendingIntentCreatorBackgroundActivityStartMode call.
     * Allows background activity starts.
     *
     * @param options ActivityOptions to be changed for allowing PendingIntentCreatorBackgroundActivityStart
     */
    public static void allowBackgroundActivityStart(final ActivityOptions options ) {
        // This ActivityOptions method exists only from API level 34 on, so call this only after
        // checking the SDK version.
        options.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
