// Stand-in for Firebase components' OptionalProvider (TaskRunnable kind 1; library piece).
package inject;

import com.google.firebase.inject.Deferred;

public final class OptionalProvider {
    public Object delegate;
    public Deferred.DeferredHandler handler;
}
