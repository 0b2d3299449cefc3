/*
 * Looks up the views of the pen peremeter screen once: its top bar and a list.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/activity_pen_peremeter.xml.
 */
public class ActivityPenPeremeterBinding extends ViewDataBinding {
    public final LayoutTopBarBinding topBar;
    public final RecyclerView recyclerView;

    public ActivityPenPeremeterBinding(View root) {
        super(root);
        topBar = new LayoutTopBarBinding(root.findViewById(R.id.top_bar));
        // A RecyclerView shows nothing until an adapter and layout manager are set on it.
        recyclerView = root.findViewById(R.id.recycler_view);
    }
}
