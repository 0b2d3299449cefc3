/*
 * Holds what one note list item shows: whether it is a folder cell or a file cell, whether it is
 * checked, and the entity it stands for, kept as an untyped Object. A cell made with the
 * no-argument constructor is a folder, unchecked, with a null entity.
 */
package com.soltania.dev.metanote.vo;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 笔记项显示数据类
 */
public class NoteCell {
    public static final int NOTE_CELL_TYPE_FOLDER = 0;
    public static final int NOTE_CELL_TYPE_FILE = 1;
    private int cellType = NOTE_CELL_TYPE_FOLDER;
    private boolean checked = false;
    private Object attachEntity;

    public NoteCell() {
    }

    public NoteCell(int cellType, Object attachEntity, boolean checked) {
        this.cellType = cellType;
        this.attachEntity = attachEntity;
        this.checked = checked;
    }

    /**
     * Lists the two allowed cell type values for lint checks. With SOURCE retention the annotation
     * does not exist at run time, and the int fields and setters here do not carry it.
     */
    @IntDef({NOTE_CELL_TYPE_FOLDER, NOTE_CELL_TYPE_FILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NoteCellType {
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public Object getAttachEntity() {
        return attachEntity;
    }

    public void setAttachEntity(Object attachEntity) {
        this.attachEntity = attachEntity;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean select) {
        this.checked = select;
    }
}
