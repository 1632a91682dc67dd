/*
 * Remembers a RecyclerView's scroll place and can jump back to it. On every scroll change the
 * topmost attached child's adapter position and top offset are stored in a new
 * RecycleViewPosition. getPosition hands that object out, and restorePosition scrolls a
 * LinearLayoutManager back to it.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动列表位置记忆、跳转恢复
 */
public class RestorePositionRecycleView extends RecyclerView implements View.OnScrollChangeListener {

    /**
     * Null until the first scroll change with an attached child; each change replaces the object
     * rather than mutating it, so a saved object keeps its values.
     */
    private RecycleViewPosition scrollPosition;

    public RestorePositionRecycleView(Context context) {
        super(context);
        setupScrollListener();
    }

    public RestorePositionRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollListener();
    }

    public RestorePositionRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupScrollListener();
    }

    /**
     * Each constructor registers the view as its own scroll listener.
     */
    private void setupScrollListener() {
        setOnScrollChangeListener(this);
    }

    public RecycleViewPosition getPosition() {
        return scrollPosition;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Requires a layout manager; does nothing while no child is attached. Child 0 is the topmost
        // attached item.
        View topChild = getLayoutManager().getChildAt(0);
        if (topChild == null) {
            return;
        }
        scrollPosition = new RecycleViewPosition();
        // A top of -40 means the item sits 40 px above the list's top edge; restoring with that
        // offset puts it back in the same place.
        scrollPosition.setLastOffset(topChild.getTop());
        scrollPosition.setLastPosition(getLayoutManager().getPosition(topChild));
    }

    /**
     * Does nothing without a layout manager or position; the layout manager must be a
     * LinearLayoutManager because of the cast.
     */
    public void restorePosition(RecycleViewPosition position) {
        if (getLayoutManager() != null && position != null) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position.getLastPosition(), position.getLastOffset());

        }
    }
}
