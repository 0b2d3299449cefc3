/*
 * Holds the name and value text views of one parameter row, found by id in the row's root when the
 * binding is built; it sets no text itself.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/item_pen_parameter.xml, one pen property row.
 */
public class ItemPenParameterBinding extends ViewDataBinding {
    public final TextView tvName;
    public final TextView tvValue;

    public ItemPenParameterBinding(View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        tvValue = root.findViewById(R.id.tv_value);
    }
}
