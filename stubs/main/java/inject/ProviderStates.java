// Stand-in for the empty provider of Firebase components' OptionalProvider (TaskRunnable kind 1; library piece).
package inject;

public final class ProviderStates {
    public static final Object EMPTY = new Object();
}
