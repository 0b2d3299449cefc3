/*
 * Gives every RecyclerView item the same four offsets, copied from the Rect passed in. The Rect is
 * kept by reference, so later edits to it apply at the next layout.
 */
package com.soltania.dev.metanote.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InsetItemDecoration extends RecyclerView.ItemDecoration {
    private Rect mRect;

    public InsetItemDecoration(Rect rect) {
      mRect=rect;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mRect);
    }
}
