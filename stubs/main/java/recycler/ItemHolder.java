// Stand-in for RecyclerView.ViewHolder (TaskRunnable kind 5; library piece).
package recycler;

import android.view.View;

public class ItemHolder {
    public View itemView;
}
