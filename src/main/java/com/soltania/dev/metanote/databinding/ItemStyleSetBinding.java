package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding for layout/item_style_set, one choice of a style row.
 */
public class ItemStyleSetBinding extends ViewDataBinding {
    public final ImageView ivStyleType;

    public ItemStyleSetBinding(View root) {
        super(root);
        ivStyleType = root.findViewById(R.id.iv_style_type);
    }
}
