// Stand-in for a Play services Task (TaskRunnable kinds 3, 6, 7; CardReadTask kind 0; library piece).
package tasks;

public interface Registration {
    void setException(Exception e);

    Object getResult();

    boolean isCancelled();
}
