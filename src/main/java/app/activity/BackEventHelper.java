/*
 * Singleton pass-through to android.window.BackEvent: one method builds an event from touch
 * coordinates, progress and swipe edge, and the other four read those same values back, so callers
 * reach BackEvent only through INSTANCE.
 */
package app.activity;

import android.window.BackEvent;

// Wraps calls to BackEvent
public final class BackEventHelper {

    public static final BackEventHelper INSTANCE = new BackEventHelper();


    public final BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float getProgress(final BackEvent backEvent) {
        return backEvent.getProgress();
    }

    public final int getSwipeEdge(final BackEvent backEvent) {
        return backEvent.getSwipeEdge();
    }

    public final float getTouchX(final BackEvent backEvent) {
        return backEvent.getTouchX();
    }

    public final float getTouchY(final BackEvent backEvent) {
        return backEvent.getTouchY();
    }
}
