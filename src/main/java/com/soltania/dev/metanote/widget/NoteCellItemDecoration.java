/*
 * Sets grid spacing by column. The first column gets the outer left inset, and the last column
 * gets the outer right inset. Each inner side gets half the gap, so two neighbours add up to the
 * full gap. Top and bottom insets are the same for all items.
 */
package com.soltania.dev.metanote.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 笔记本grid布局模式的条目间距.
 */
public class NoteCellItemDecoration extends RecyclerView.ItemDecoration {
    private int mColumns = 2;
    private int mTop;
    private int mLeft;
    private int mRight;
    private int mBottom;
    private int mSpace;

    public NoteCellItemDecoration(int columns, int top, int left, int right, int bottom, int space) {
        mColumns = columns;
        mTop = top;
        mLeft = left;
        mRight = right;
        mBottom = bottom;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Example with 3 columns and a space of 20: position 4 gives 4 % 3 = 1, a middle cell, so
        // it gets 10 on both sides.
        if (position % mColumns == 0) {
            outRect.set(mLeft, mTop, mSpace / 2, mBottom);
        } else if (position % mColumns == mColumns - 1) {
            outRect.set(mSpace / 2, mTop, mRight, mBottom);
        } else {
            outRect.set(mSpace / 2, mTop, mSpace / 2, mBottom);
        }

    }
}
