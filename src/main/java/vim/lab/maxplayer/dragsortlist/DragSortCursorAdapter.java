/*
 * Leaves the cursor as it is and adds a mapping from shown position to cursor position. Item, id
 * and view lookups all go through this mapping, so a move only rearranges the mapping and never
 * touches the data. The mapping is built from the cursor's count when the adapter is created.
 */
package vim.lab.maxplayer.dragsortlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * A cursor adapter that shows its rows in an order that move() changes.
 */
public class DragSortCursorAdapter extends SimpleCursorAdapter {
    // Cursor positions in display order
    private final ArrayList<Integer> order = new ArrayList<>();

    public DragSortCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        // Starts as the identity 0 to count-1 for the cursor passed in here.
        for (int i = 0; i < super.getCount(); i++) {
            order.add(i);
        }
    }

    public void move(int from, int to) {
        // Removes by index and then inserts. With order [0,1,2,3], move(0,2) gives [1,2,0,3], so
        // the dragged row ends up at the target slot.
        order.add(to, order.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(order.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(order.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(order.get(position), convertView, parent);
    }
}
