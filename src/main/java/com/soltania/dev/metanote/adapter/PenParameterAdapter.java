/*
 * Renders pen properties as plain name and value text rows. No child-click views are registered,
 * so the rows are display-only unless an item click listener is set elsewhere.
 */
package com.soltania.dev.metanote.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.databinding.ItemPenParameterBinding;
import com.soltania.dev.metanote.vo.PenProperty;

public class PenParameterAdapter extends BaseQuickAdapter<PenProperty, BaseDataBindingHolder<ItemPenParameterBinding>> {
    private final static String TAG = "PenParameterAdapter";

    public PenParameterAdapter() {
        super(R.layout.item_pen_parameter);
    }

    @Override
    protected void convert(BaseDataBindingHolder<ItemPenParameterBinding> holder, PenProperty item) {
        ItemPenParameterBinding binding = holder.getDataBinding();
        if (binding != null) {
            binding.tvName.setText(item.getName());
            binding.tvValue.setText(item.getValue());

            // Applies the text at once, so the row is measured with its final content.
            binding.executePendingBindings();
        }
    }
}
