// Stand-in for DefaultItemAnimator.ChangeInfo of RecyclerView (TaskRunnable kind 5; library piece).
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public final class ChangeRecord {
    public RecyclerView.ViewHolder oldHolder;
    public RecyclerView.ViewHolder newHolder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
}
