package com.soltania.dev.sdk.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of space pixels between neighbouring items of a linear list, along its orientation
 * (RecyclerView.HORIZONTAL or RecyclerView.VERTICAL). The first item gets no leading gap.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mOrientation;

    public SpaceItemDecoration(int space, int orientation) {
        mSpace = space;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position <= 0) {
            // The first item, or one being removed that no longer has a position.
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == RecyclerView.HORIZONTAL) {
            outRect.set(mSpace, 0, 0, 0);
        } else {
            outRect.set(0, mSpace, 0, 0);
        }
    }
}
