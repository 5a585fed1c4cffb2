// Stand-in for Play services' OnSuccessListener (TaskRunnable kind 7; library piece).
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
