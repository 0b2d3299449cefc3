package com.soltania.dev.metanote.vo;

/**
 * One choice in a style row (a colour, a pen width or an eraser size): its icon and whether it is
 * the selected one.
 */
public class PaintStyle {
    private final int iconResId;
    private boolean selected;

    public PaintStyle(int iconResId, boolean selected) {
        this.iconResId = iconResId;
        this.selected = selected;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
