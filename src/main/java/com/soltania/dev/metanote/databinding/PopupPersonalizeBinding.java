/*
 * Builds one LayoutStyleRowBinding per included row (colour, font size and eraser size), each from
 * that include's root view, found by its id.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding for layout/popup_personalize: three style rows, each an include of layout_style_row.
 */
public class PopupPersonalizeBinding extends ViewDataBinding {
    public final LayoutStyleRowBinding rlColor;
    public final LayoutStyleRowBinding rlFontSize;
    public final LayoutStyleRowBinding rlEraserSize;

    public PopupPersonalizeBinding(View root) {
        super(root);
        // Each include id must be in the layout: a null root would make the row binding's own
        // lookups throw.
        rlColor = new LayoutStyleRowBinding(root.findViewById(R.id.rl_color));
        rlFontSize = new LayoutStyleRowBinding(root.findViewById(R.id.rl_font_size));
        rlEraserSize = new LayoutStyleRowBinding(root.findViewById(R.id.rl_eraser_size));
    }
}
