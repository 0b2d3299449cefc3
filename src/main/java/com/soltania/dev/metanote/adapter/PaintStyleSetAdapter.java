/*
 * Shows one icon per paint style and marks the current style through the view's selected state.
 * Taps on the icon are reported through the adapter's child-click listener, because the
 * constructor registers it.
 */
package com.soltania.dev.metanote.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.databinding.ItemStyleSetBinding;
import com.soltania.dev.metanote.vo.PaintStyle;

public class PaintStyleSetAdapter extends BaseQuickAdapter<PaintStyle, BaseDataBindingHolder<ItemStyleSetBinding>> {

    public PaintStyleSetAdapter() {
        super(R.layout.item_style_set);
        addChildClickViewIds(R.id.iv_style_type);
    }

    @Override
    protected void convert(BaseDataBindingHolder<ItemStyleSetBinding> holder, PaintStyle item) {
        ItemStyleSetBinding binding = holder.getDataBinding();
        if (binding != null) {
            binding.ivStyleType.setImageResource(item.getIconResId());
            // The selected flag drives the drawable's state, so the highlight comes from the
            // drawable resource rather than from code.
            binding.ivStyleType.setSelected(item.isSelected());
            binding.executePendingBindings();
        }
    }
}
