/*
 * Gives RecyclerView grid cells offsets so neighbouring columns are columnSpacing apart and rows
 * after the first get rowSpacing above them, with no offset at the outer edges.
 */
package com.renbevex.czy.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列与列之间 columnSpacing，行与行之间 rowSpacing，四周不留白；每列分到的间距相同，所以各列等宽。
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int rowSpacing;
    public final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Assumes every item takes one span; spanCount must be above zero.
        int column = position % spanCount;
        // 3 列、间距 12：左右分别为 0/8、4/4、8/0
        outRect.left = column * columnSpacing / spanCount;
        // The right of column c and the left of column c+1 both use (c+1)*columnSpacing/spanCount,
        // which cancels, so each gap is exactly columnSpacing even with rounding.
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        outRect.top = position >= spanCount ? rowSpacing : 0;
    }
}
