/*
 * Vertical list layout that scrolls newly inserted rows into view, with slower top-aligned smooth
 * scrolls. When rows are inserted after position 0, it waits 300 ms and then measures the row just
 * before them plus every new row. If that total runs past the list's height, it smooth-scrolls so
 * that earlier row sits at the top. Every smooth scroll uses the inner scroller, which aligns the
 * target to the start, offsets it by 24 px and never takes less than 300 ms. Each constructor
 * calls init, so the handler exists before any insertion arrives.
 */
package com.parking.gui.tickets;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

class ExpandableLayoutManager extends LinearLayoutManager {

    /**
     * Created with no arguments, so its runnables run on the looper of the thread that built this
     * manager.
     */
    private Handler mHandler;

    ExpandableLayoutManager(Context context) {
        super(context);
        init();
    }

    public ExpandableLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    public ExpandableLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mHandler = new Handler();
    }

    @Override
    public void onItemsAdded(final RecyclerView recyclerView, final int positionStart, final int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        // An insertion at the top has no row before it to anchor the scroll on, so nothing is
        // done.
        if (positionStart == 0) {
            return;
        }
        // The delay lets the new rows be laid out before their heights are read.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View anchorView = findViewByPosition(positionStart - 1);
                if (anchorView == null) {
                    return;
                }
                // Bottom edge of the anchor row. Example: anchor top 100 and height 50 give 150;
                // two new rows of 200 each give 550; in a 500 px list that triggers the scroll.
                int heightToView = anchorView.getTop() + anchorView.getHeight();
                setSmoothScrollbarEnabled(true);
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    View v = findViewByPosition(i);
                    if (v == null) {
                        // A new row with no view is not laid out, which here is taken to mean the
                        // rows already overflow, so the list scrolls without further measuring.
                        recyclerView.smoothScrollToPosition(positionStart - 1);
                        return;
                    }
                    heightToView += v.getHeight();
                }
                if (heightToView > getHeight()) {
                    recyclerView.smoothScrollToPosition(positionStart - 1);
                }
            }
        }, 300);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Replaces the default scroller so that every smooth scroll gets the top snap, offset and
        // minimum duration below.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the layout manager so the direction matches its orientation and reverse
            // setting.
            return ExpandableLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            // Adding 24 moves the target 24 px further down, so it stops just below the top edge
            // instead of flush with it.
            return super.calculateDyToMakeVisible(view, snapPreference) + 24;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            int s = super.calculateTimeForScrolling(dx);
            // Short scrolls are stretched to 300 ms. For example, a computed 120 ms returns 300,
            // while 450 ms is kept as it is.
            if (s < 300) {
                return 300;
            }
            return s;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
