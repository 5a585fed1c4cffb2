// Stand-in for DefaultItemAnimator.ChangeInfo of RecyclerView (TaskRunnable kind 5; library piece).
package recycler;

public final class ChangeRecord {
    public ItemHolder oldHolder;
    public ItemHolder newHolder;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
}
