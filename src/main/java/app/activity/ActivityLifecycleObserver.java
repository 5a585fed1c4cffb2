/*
 * Reacts to lifecycle events of one activity in one of two modes fixed at construction. Mode 0
 * cancels pending input events on the window's decor view when the owner stops, and mode 1 clears
 * the activity's ViewModelStore when it is destroyed for good. Any other mode unregisters itself
 * on the first event it receives.
 */
package app.activity;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import androidx.activity.ComponentActivity;

// A lifecycle observer.
public final class ActivityLifecycleObserver extends Object implements LifecycleEventObserver {
    public final int mode;
    public final ComponentActivity activity;

    public ActivityLifecycleObserver(final ComponentActivity activity, final int mode) {
        this.mode=mode;
        this.activity=activity;
    }


    /**
     * Uses peekDecorView so no decor view is created just to cancel input; with no window or no
     * decor view yet, nothing happens.
     */
    private void cancelPendingInputEvents() {
        final var window=this.activity.getWindow();
        final View decorView;
        if(window!=null) {
            decorView=window.peekDecorView();
        } else {
            decorView=null;
        }
        if (decorView!=null) {
            decorView.cancelPendingInputEvents();
        }
    }

    /**
     * Called when the lifecycle state of the observed `LifecycleOwner` changes.
     *
     * @param source The source of the event.
     * @param event  The event that occurred.
     */
    @Override
    public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        switch(mode) {
            case 0:
                if (event == Lifecycle.Event.ON_STOP) {
                    cancelPendingInputEvents();
                }
                break;
            case 1:
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Skipped during a configuration change such as rotation, so the ViewModels
                    // survive into the recreated activity.
                    if (!this.activity.isChangingConfigurations()) {
                        this.activity.getViewModelStore().clear();
                    }
                }
                break;
            default:
                // Unregisters from the activity's own lifecycle, whatever event arrived first.
                this.activity.getLifecycle().removeObserver(this);
        }
    }
}
