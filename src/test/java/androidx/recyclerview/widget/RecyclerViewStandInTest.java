package androidx.recyclerview.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewStandInTest {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    static class Names extends RecyclerView.Adapter<Holder> {
        final List<String> names = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }

    @Test
    public void bindsEachItemScrollsAndRebindsOnNotify() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        Names adapter = new Names();
        for (int i = 0; i < 40; i++) adapter.names.add("Servicio " + i);
        list.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        int[] scrolled = new int[1];
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled[0] += dy;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Servicio 7", ((TextView) list.getChildAt(7)).getText().toString());
        assertEquals(7, list.getChildAdapterPosition(list.getChildAt(7)));
        assertEquals(40, layoutManager.getItemCount());
        assertTrue(layoutManager.getChildCount() < 40);

        list.scrollBy(0, 1050);
        assertEquals(1050, scrolled[0]);
        assertEquals(10, layoutManager.findFirstVisibleItemPosition());

        adapter.names.set(7, "Luz");
        adapter.names.remove(39);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Luz", ((TextView) list.getChildAt(7)).getText().toString());
        assertEquals(39, list.getChildCount());
    }
}
