// Stands in for androidx.recyclerview.widget.LinearLayoutManager: lays a RecyclerView's items out in one vertical column.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        if (recyclerView == null) return RecyclerView.NO_POSITION;
        List<View> visible = recyclerView.visibleChildren();
        return visible.isEmpty() ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(visible.get(0));
    }
}
