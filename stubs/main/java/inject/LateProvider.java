// Stand-in for Firebase components' deferred provider (TaskRunnable kind 1; library piece).
package inject;

public final class LateProvider {
    public Object delegate;
    public PendingCallback pendingCallback;
}
