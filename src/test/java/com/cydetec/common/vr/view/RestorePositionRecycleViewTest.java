/*
 * Builds a 300 by 400 px RestorePositionRecycleView with 100 px rows, scrolls it, and reads the
 * saved row and offset back through getPosition. The first test hands that RecycleViewPosition to
 * a second list built the same way. After a fresh layout pass it checks that the second list's
 * first child is the same row at the same top. The second test fills a list with nine rows laid
 * out through the main looper, empties the adapter, and checks that the saved row is 0.
 */
package com.cydetec.common.vr.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.vr.floatview.debug.CommonDebugAdapter;
import com.cydetec.common.vr.floatview.debug.CommonDebugModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A list remembers where it was scrolled to, and a new list put back there shows the same rows. */
@RunWith(RobolectricTestRunner.class)
public class RestorePositionRecycleViewTest {

    @Test
    public void aScrolledListIsRestoredToTheSameRow() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RestorePositionRecycleView list = list(screen);
        list.scrollBy(0, 250);
        RecycleViewPosition position = list.getPosition();
        // rows are 100 px: 250 px down shows row 2 with its top 50 px above the list
        assertEquals(2, position.getLastPosition());
        assertEquals(-50, position.getLastOffset());

        // list() replaces the activity's content view, so this second list is the attached one,
        // and it is already laid out at row 0 before the position is handed to it.
        RestorePositionRecycleView again = list(screen);
        again.restorePosition(position);
        // The assertions read this measure and layout, the ones after restorePosition; they use
        // the same 300 by 400 px as list(), so the -50 offset applies to the same geometry.
        again.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        again.layout(0, 0, 300, 400);
        View top = again.getLayoutManager().getChildAt(0);
        assertEquals(2, again.getLayoutManager().getPosition(top));
        assertEquals(-50, top.getTop());
    }

    @Test
    public void aListEmptiedAndLaidOutAgainKeepsItsLastPosition() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // nCopies puts the same model nine times, and its own list is immutable; copying it into
        // an ArrayList is what lets rows.clear() run later.
        List<CommonDebugModel> rows = new ArrayList<>(Collections.nCopies(9, new CommonDebugModel("call", "ok")));
        RestorePositionRecycleView list = new RestorePositionRecycleView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new CommonDebugAdapter(rows));
        screen.setContentView(list);
        // This list gets no explicit measure or layout; idling the main looper lets the attached
        // view lay out its nine rows.
        shadowOf(getMainLooper()).idle();
        rows.clear();
        list.getAdapter().notifyDataSetChanged();
        // Idling again lets the list lay out with no items, so the position read next is the one
        // kept after a layout with zero rows.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getPosition().getLastPosition());
    }

    private static RestorePositionRecycleView list(Activity screen) {
        RestorePositionRecycleView list = new RestorePositionRecycleView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Every row is a fixed 100 px tall, and the 50 rows make 5000 px of content under
                // a 400 px list, which leaves room for the 250 px scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        // setContentView attaches the list to the activity; the explicit measure and layout that
        // follow create its children at once instead of waiting for the looper.
        screen.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 400);
        return list;
    }
}
