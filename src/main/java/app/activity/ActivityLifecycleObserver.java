package app.activity;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import base.BaseActivity;

// A lifecycle observer.
public final class ActivityLifecycleObserver extends Object implements LifecycleEventObserver {
    /**
     * Mode 0 cancels input on stop, mode 1 cleans up on destroy, and any other value restores the
     * ViewModelStore once.
     */
    public final int mode;
    public final BaseActivity activity;

    public ActivityLifecycleObserver(final BaseActivity activity, final int mode) {
        this.mode=mode;
        this.activity=activity;
    }


    private void cancelPendingInputEvents() {
        final var widn=this.activity.getWindow();
        final View v;
        if(widn!=null) {
            // peekDecorView returns null before the decor view exists, so this never forces its
            // creation.
            v=widn.peekDecorView();
        } else {
            v=null;
        }
        if (v!=null) {
            v.cancelPendingInputEvents();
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
                    this.activity.contextHelper.context = null;
                    // During a configuration change the store is kept, so its ViewModels carry
                    // over to the new instance.
                    if (!this.activity.isChangingConfigurations()) {
                        this.activity.getViewModelStore().clear();
                    }

                    ContentReadyHandler contentReadyHandler= this.activity.contentReadyHandler;
                    // Removes the handler both as a posted callback and as a draw listener, so it
                    // cannot run after destroy.
                    contentReadyHandler.activity.getWindow().getDecorView().removeCallbacks(contentReadyHandler);
                    contentReadyHandler.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(contentReadyHandler);
                }
                break;
            default:
                // Reuses the store retained across a configuration change, or else creates a new
                // one.
                if (this.activity.viewModelStore == null) {
                    var retainedState = (RetainedState) this.activity.getLastNonConfigurationInstance();
                    if (retainedState != null) {
                        this.activity.viewModelStore = retainedState.viewModelStore;
                    }

                    if (this.activity.viewModelStore == null) {
                        this.activity.viewModelStore = new ViewModelStore();
                    }
                }

                // Removes itself after the first event, so the restore runs only once.
                this.activity.lifecycleRegistry.removeObserver(this);
        }
    }
}
