/*
 * Looks up the folder detail screen's views once and holds them as final fields: the top bar, the
 * note list, an empty state, and edit options that add a remove action to select-all and delete.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/activity_note_list.xml.
 */
public class ActivityNoteListBinding extends ViewDataBinding {
    public final LayoutTopBarBinding topBar;
    public final RecyclerView recyclerView;
    public final TextView tvEmpty;
    public final LinearLayout llFolderdetailEditOption;
    public final TextView tvRemoveFile;
    public final TextView tvSelectAll;
    public final TextView tvDelete;

    public ActivityNoteListBinding(View root) {
        super(root);
        topBar = new LayoutTopBarBinding(root.findViewById(R.id.top_bar));
        recyclerView = root.findViewById(R.id.recycler_view);
        tvEmpty = root.findViewById(R.id.tv_empty);
        // The field name follows the id ll_folderdetail_edit_option; renaming one without the
        // other breaks the lookup.
        llFolderdetailEditOption = root.findViewById(R.id.ll_folderdetail_edit_option);
        // Holds one more action than the home screen's edit options, which have only select-all
        // and delete.
        tvRemoveFile = root.findViewById(R.id.tv_remove_file);
        tvSelectAll = root.findViewById(R.id.tv_select_all);
        tvDelete = root.findViewById(R.id.tv_delete);
    }
}
