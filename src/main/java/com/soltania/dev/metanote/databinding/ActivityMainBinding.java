/*
 * Looks up the home screen's views once and holds them as final fields: two included bars, the
 * list, an empty state, a prompt to connect a pen, and the edit options for selecting and
 * deleting.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/activity_main.xml.
 */
public class ActivityMainBinding extends ViewDataBinding {
    public final LayoutTopBarBinding topBar;
    public final LayoutBottomBarBinding bottom;
    public final RecyclerView recyclerView;
    public final LinearLayout llNeverConnect;
    public final Button btnConnect;
    public final TextView tvEmpty;
    public final LinearLayout llEditOption;
    public final TextView tvSelectAll;
    public final TextView tvDelete;

    public ActivityMainBinding(View root) {
        super(root);
        // Two included layouts, each wrapped in its own binding around the view found under its
        // id.
        topBar = new LayoutTopBarBinding(root.findViewById(R.id.top_bar));
        bottom = new LayoutBottomBarBinding(root.findViewById(R.id.bottom));
        recyclerView = root.findViewById(R.id.recycler_view);
        // The connect button is looked up separately from its container, so it is reached directly
        // instead of through llNeverConnect.
        llNeverConnect = root.findViewById(R.id.ll_never_connect);
        btnConnect = root.findViewById(R.id.btn_connect);
        tvEmpty = root.findViewById(R.id.tv_empty);
        llEditOption = root.findViewById(R.id.ll_edit_option);
        // tvSelectAll and tvDelete use the same ids as in ActivityNoteListBinding. R ids are
        // app-wide, and each binding searches only its own root, so the two screens do not clash.
        tvSelectAll = root.findViewById(R.id.tv_select_all);
        tvDelete = root.findViewById(R.id.tv_delete);
    }
}
