// Stand-in for RecyclerView's DefaultItemAnimator (TaskRunnable kind 5; library piece).
package recycler;

import java.util.ArrayList;

public class ChangeAnimator {
    public long changeDuration;
    public ArrayList runningChanges;
    public ArrayList pendingChangeLists;
}
