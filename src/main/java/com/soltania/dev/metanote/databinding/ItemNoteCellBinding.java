/*
 * Finds the views of one grid cell once and keeps them as final fields: a check mark, a folder
 * block with name and file count, and a file block with page background, dots icon and file name.
 * Both blocks are looked up in every cell; this class sets no content and does not pick which
 * block shows.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/item_note_cell.xml, one folder or note cell of the grid.
 */
public class ItemNoteCellBinding extends ViewDataBinding {
    public final ImageView ivCheck;
    public final RelativeLayout rlFolder;
    public final TextView tvFolderName;
    public final TextView tvFileCount;
    public final RelativeLayout rlFile;
    public final ImageView ivPageBg;
    public final ImageView ivDots;
    public final TextView tvFileName;

    public ItemNoteCellBinding(View root) {
        super(root);
        ivCheck = root.findViewById(R.id.iv_check);
        rlFolder = root.findViewById(R.id.rl_folder);
        tvFolderName = root.findViewById(R.id.tv_folder_name);
        tvFileCount = root.findViewById(R.id.tv_file_count);
        rlFile = root.findViewById(R.id.rl_file);
        ivPageBg = root.findViewById(R.id.iv_page_bg);
        ivDots = root.findViewById(R.id.iv_dots);
        tvFileName = root.findViewById(R.id.tv_file_name);
    }
}
