/*
 * Sets offsets for each item of a RecyclerView laid out by GridLayoutManager. Outer edges get the
 * full spacing and inner edges get half from each neighbour, so every gap between items equals the
 * spacing.
 */
package com.garvivan.test;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sąrašų elementų piešimo pagal tinklelį pritaikymui naudojama dekoratoriaus klasė.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing;

    public GridSpacingItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    /**
     * Throws IllegalStateException for any other layout manager, so the decoration fails on first
     * layout there.
     */
    private int getSpanCount(final RecyclerView parent) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            return layoutManager.getSpanCount();
        }

        throw new IllegalStateException(
                getClass().getSimpleName() + " sadece şununla kullanılabilir, " + GridLayoutManager.class.getSimpleName());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final int itemPosition = parent.getChildAdapterPosition(view);

        // Rows and columns are worked out from position and span count, which assumes every item
        // takes one span.
        final int spanCount = getSpanCount(parent);
        final int totalCount = parent.getAdapter().getItemCount();

        // pirmoje eilutėje visas tarpas viršuje, kitose pusė
        outRect.top = itemPosition >= spanCount ? mSpacing / 2 : mSpacing;

        // paskutinėje eilutėje visas tarpas apačioje, kitose pusė
        final int lastLineCount = totalCount % spanCount;
        // With 3 columns and 7 items, lastLineCount is 1, so only item 6 gets the full bottom.
        // With 6 items, items 3 to 5 do.
        outRect.bottom = (lastLineCount == 0 && itemPosition >= totalCount - spanCount)
                || (lastLineCount != 0 && itemPosition >= totalCount - lastLineCount)
                ? mSpacing : mSpacing / 2;

        // kraštiniuose stulpeliuose visas tarpas išorinėje pusėje
        final int item = itemPosition % spanCount;
        outRect.left = item != 0 ? mSpacing / 2 : mSpacing;
        outRect.right = item == spanCount - 1 ? mSpacing : mSpacing / 2;
    }
}
