/*
 * Process-wide state shared by the activities: a static flag that MainActivity sets once the GPO
 * warning has been shown, and a one-thread executor on which DisplayCardActivity queues its card
 * reads. Creation also registers an ActivityTracker for all activity lifecycle events.
 */
package de.allator.apps.creditcardchecker;

import android.app.Application;

import lifecycle.ActivityTracker;
import lifecycle.ResourceIds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardApplication extends Application {
    // set once the GPO warning has been shown
    public static final AtomicBoolean warningShown = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate() {
        super.onCreate();
        // reading the field initialises ResourceIds
        int[] ids = ResourceIds.ids;
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
