/*
 * Finds the top bar's five views and keeps them as final fields: an icon and a text on the left,
 * the title, and a text and an icon on the right. Lookups search only the given root, so these ids
 * cannot match views elsewhere on the screen.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/layout_top_bar.xml, the top bar included by most screens.
 */
public class LayoutTopBarBinding extends ViewDataBinding {
    public final ImageView ivLeft;
    public final TextView tvLeft;
    public final TextView tvTitle;
    public final TextView tvRight;
    public final ImageView ivRight;

    public LayoutTopBarBinding(View root) {
        super(root);
        ivLeft = root.findViewById(R.id.iv_left);
        tvLeft = root.findViewById(R.id.tv_left);
        tvTitle = root.findViewById(R.id.tv_title);
        tvRight = root.findViewById(R.id.tv_right);
        ivRight = root.findViewById(R.id.iv_right);
    }
}
