/*
 * Wraps one style row: its icon and the RecyclerView that holds the row's choices. The lookups run
 * inside the given root, so each row in one popup finds only its own views.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltania.dev.metanote.R;

/**
 * Binding for layout/layout_style_row (included by popup_personalize).
 */
public class LayoutStyleRowBinding extends ViewDataBinding {
    public final ImageView ivIcon;
    public final RecyclerView recyclerView;

    public LayoutStyleRowBinding(View root) {
        super(root);
        ivIcon = root.findViewById(R.id.iv_icon);
        recyclerView = root.findViewById(R.id.recycler_view);
    }
}
