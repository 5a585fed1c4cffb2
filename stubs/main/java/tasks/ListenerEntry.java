// Stand-in for a Play services Tasks listener entry (TaskRunnable kinds 6, 7; library piece).
package tasks;

public final class ListenerEntry {
    public Object lock;
    public Object listener;
}
