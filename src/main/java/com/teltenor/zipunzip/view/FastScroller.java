/*
 * Maps a touch along the strip to a list position. The touch's share of the strip's length,
 * clamped to 0..1, is multiplied by the last index. Until attachRecyclerView has been called, or
 * while the list has no adapter, touches go to the default View handling.
 */
package com.teltenor.zipunzip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip beside a list: touching or dragging along it scrolls the list to the same share of its
 * items.
 */
public class FastScroller extends View {
    private RecyclerView recyclerView;
    private int orientation;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * orientation is the list's: RecyclerView.VERTICAL or RecyclerView.HORIZONTAL.
     */
    public void attachRecyclerView(RecyclerView recyclerView, int orientation) {
        this.recyclerView = recyclerView;
        this.orientation = orientation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing attached, the event goes to the default View handling.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        int count = recyclerView.getAdapter().getItemCount();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && count > 0) {
            // The axis follows the list's orientation: y over height for a vertical list, x over
            // width for a horizontal one.
            float share = orientation == RecyclerView.VERTICAL
                    ? event.getY() / getHeight() : event.getX() / getWidth();
            // Example with 60 items. A touch at the bottom edge gives share 1, and round(1 × 59) =
            // 59. Halfway gives round(29.5) = 30. A touch beyond either end is clamped to 0 or 1
            // first.
            recyclerView.scrollToPosition(Math.round(Math.max(0, Math.min(1, share)) * (count - 1)));
        }
        // True for every event, including up, and for an empty list, so the strip keeps the whole
        // gesture.
        return true;
    }
}
