// Stand-in for Play services' OnCompleteListener (TaskRunnable kind 6; library piece).
package tasks;

public interface ListenerSet {
    void onComplete(Registration task);
}
