/*
 * Detects a drag from two points: the row under the finger on down and the row under it on up. If
 * the two differ, the adapter is asked to move the first row to the second. There is no visual
 * dragging, and the adapter must be a DragSortCursorAdapter, since it is cast to one on release.
 */
package vim.lab.maxplayer.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a row pressed and let go over another row moves
 * there through its DragSortCursorAdapter.
 */
public class DragSortListView extends ListView {
    /**
     * The row where the current touch began, or INVALID_POSITION when no touch is in progress.
     */
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside every row leaves this at INVALID_POSITION, so that gesture
                // scrolls the list as usual.
                dragFrom = position;
                break;
            case MotionEvent.ACTION_MOVE:
                // While a row is held the list stays still, so the row under the finger is the target.
                if (dragFrom != INVALID_POSITION) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: down on row 1 and up on row 4 moves row 1 to slot 4. Lifting on the
                // same row or off the rows moves nothing, so plain taps still work.
                if (dragFrom != INVALID_POSITION && position != INVALID_POSITION && position != dragFrom) {
                    ((DragSortCursorAdapter) getAdapter()).move(dragFrom, position);
                }
                dragFrom = INVALID_POSITION;
                break;
        }
        // Down and up events still reach ListView, so clicks and selection behave as usual.
        return super.onTouchEvent(event);
    }
}
