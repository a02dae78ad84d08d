package com.mycompany.app.quick;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Long-press drag for a RecyclerView (the tab bar, the quick-access grid), used through an
 * ItemTouchHelper. Dragging past a row moves it there (onMove); holding the dragged row over the
 * middle of another and dropping it merges the two (onMerge: a tab group, a quick folder); letting
 * go without a move is a tap (onTap).
 */
public class TabDragHelper extends ItemTouchHelper.Callback {

    /** Told of the drag; positions are adapter positions. */
    public interface TabDragListener {
        /**
         * 2 when a drag starts, 0 when it ends after a move or merge, 1 when the row was let go
         * without a move (onTap follows).
         */
        void onStateChanged(int state);

        /** The dragged row passes the row at to; true when the owner moved it there. */
        boolean onMove(int from, int to);

        /** The dragged row, now at from, was dropped on the row at to. */
        void onMerge(int from, int to);

        /** The row at position was long-pressed and let go without a move. */
        void onTap(int position);

        /** The row at pointer was picked up. */
        void onPointer(int pointer);
    }

    private RecyclerView.Adapter<?> adapter;
    private final boolean horizontal;
    private TabDragListener listener;
    // Position of the dragged row, the row it is held over for a merge, and whether it moved.
    private int dragPos = -1;
    private int mergePos = -1;
    private boolean moved;

    /**
     * adapter, when given, is told of each move the listener accepts (the tab bar's adapter does
     * this itself); horizontal limits dragging to left and right.
     */
    public TabDragHelper(RecyclerView.Adapter<?> adapter, boolean horizontal, TabDragListener listener) {
        this.adapter = adapter;
        this.horizontal = horizontal;
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int flags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        if (!horizontal) {
            flags |= ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(flags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (listener == null || from == -1 || to == -1 || !listener.onMove(from, to)) {
            return false;
        }
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        dragPos = to;
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No swipe: the movement flags allow none.
    }

    // While the dragged row is held over the middle of another, it merges instead of moving.
    @Override
    public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
            List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
        return mergePos != -1 ? null : super.chooseDropTarget(selected, dropTargets, curX, curY);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) {
            return;
        }
        View view = viewHolder.itemView;
        float x = view.getLeft() + dX + view.getWidth() / 2f;
        float y = view.getTop() + dY + view.getHeight() / 2f;
        mergePos = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child != view && Math.abs(child.getLeft() + child.getWidth() / 2f - x) < child.getWidth() / 4f
                    && Math.abs(child.getTop() + child.getHeight() / 2f - y) < child.getHeight() / 4f) {
                mergePos = recyclerView.getChildAdapterPosition(child);
                break;
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (listener == null) {
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            dragPos = viewHolder.getAdapterPosition();
            mergePos = -1;
            moved = false;
            listener.onPointer(dragPos);
            listener.onStateChanged(2);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && dragPos != -1) {
            int pos = dragPos;
            int merge = mergePos;
            dragPos = -1;
            mergePos = -1;
            if (merge != -1 && merge != pos) {
                listener.onMerge(pos, merge);
                listener.onStateChanged(0);
            } else if (moved) {
                listener.onStateChanged(0);
            } else {
                listener.onStateChanged(1);
                listener.onTap(pos);
            }
        }
    }

    /** The row at from is dropped on the row at to, as at the end of a drag. */
    public void merge(int from, int to) {
        if (listener != null) {
            listener.onMerge(from, to);
        }
    }

    /** Drops the adapter and the listener; later drags do nothing. */
    public void release() {
        adapter = null;
        listener = null;
    }
}
