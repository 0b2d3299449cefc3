/*
 * Holds one pen dot stored with ObjectBox: its book and page, brush or eraser mode, width and
 * color indexes, pen event type, x, y and z, when it was drawn, and a to-one link to its note. Two
 * nested converters turn the mode and the dot type into integers for storage and back.
 * DotEntityCursor writes these fields and then fills __boxStore. The ToOne built in each
 * constructor is what getNote, setNote and the cursor's noteId column go through.
 */
package com.soltania.dev.metanote.data;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.tqltech.tqlpencomm.bean.Dot;

import io.objectbox.BoxStore;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DotEntity {
    /**
     * Transient, so it is not one of the stored properties; DotEntityCursor sets it after each
     * put.
     */
    transient BoxStore __boxStore;
    private long id;
    private int bookId;
    private int pageId;

    private DotMode mode = DotMode.BRUSH; //绘制 | 擦除

    private int widthIndex;
    private int colorIndex;

    private Dot.DotType dotType;
    private float x;
    private float y;
    private float z;

    public Dot.DotType getDotType() {
        return dotType;
    }

    /**
     * Stores the enum ordinal, so reordering the constants of Dot.DotType would change what
     * existing rows read back as.
     */
    public static class DotTypeConvert implements PropertyConverter<Dot.DotType, Integer> {

        @Override
        public Dot.DotType convertToEntityProperty(Integer value) {
            if (null == value) {
                return null;
            }
            Dot.DotType[] types = Dot.DotType.values();
            for (Dot.DotType type : types) {
                if (type.ordinal() == value) {
                    return type;
                }
            }
            // An integer that matches no ordinal reads back as PEN_DOWN; only a null column gives
            // null.
            return Dot.DotType.PEN_DOWN;
        }

        @Override
        public Integer convertToDatabaseValue(Dot.DotType entityProperty) {
            return entityProperty == null ? null : entityProperty.ordinal();
        }
    }

    /**
     * Stores DotMode.id rather than the ordinal, so reordering the constants leaves stored values
     * meaning the same mode.
     */
    public static class DotModeConvert implements PropertyConverter<DotMode, Integer> {

        @Override
        public DotMode convertToEntityProperty(Integer value) {
            if (null == value) {
                return null;
            }
            for (DotMode m: DotMode.values()) {
                // The Integer is unboxed here, so the comparison is numeric: 1 yields ERASER, and
                // an unknown value such as 7 falls through to BRUSH.
                if (m.id == value) {
                    return m;
                }
            }
            return DotMode.BRUSH;
        }

        @Override
        public Integer convertToDatabaseValue(DotMode entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }

    public DotMode getMode() {
        return mode;
    }

    private Date drewAt;
    /**
     * Both timestamps start as the construction time. The full constructor overwrites them,
     * possibly with null, and the cursor skips a null date.
     */
    private Date updatedAt = new Date();
    private Date createdAt = new Date();
    /**
     * Each entity has its own formatter, which formatDrewAt and toString share.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public ToOne<NoteEntity> note; //绘制笔记

    /**
     * Both constructors must create the ToOne, because DotEntityCursor.put reads
     * entity.note.getTargetId() without a null check.
     */
    public DotEntity() {
        note = new ToOne<>(this, DotEntity_.note);
    }

    /**
     * Takes every stored field in property order but no note; attach one afterwards with setNote.
     */
    public DotEntity(long id, int bookId, int pageId, DotMode mode, int widthIndex, int colorIndex, Dot.DotType dotType, float x, float y, float z, Date drewAt, Date updatedAt, Date createdAt) {
        this.note = new ToOne<>(this, DotEntity_.note);
        this.id = id;
        this.bookId = bookId;
        this.pageId = pageId;
        this.mode = mode;
        this.widthIndex = widthIndex;
        this.colorIndex = colorIndex;
        this.dotType = dotType;
        this.x = x;
        this.y = y;
        this.z = z;
        this.drewAt = drewAt;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setMode(DotMode mode) {
        this.mode = mode;
    }

    public int getWidthIndex() {
        return widthIndex;
    }

    public void setWidthIndex(int widthIndex) {
        this.widthIndex = widthIndex;
    }


    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setDotType(Dot.DotType dotType) {
        this.dotType = dotType;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public Date getDrewAt() {
        return drewAt;
    }

    public void setDrewAt(Date drewAt) {
        this.drewAt = drewAt;
    }

    /**
     * Requires drewAt to be set, since it starts out null and is formatted directly; toString
     * depends on it in the same way.
     */
    public String formatDrewAt() {
        return format.format(drewAt);
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }


    public NoteEntity getNote() {
        return note.getTarget();
    }

    /**
     * Only sets the ToOne target; the note itself is stored, if it still needs storing, when the
     * dot is put.
     */
    public void setNote(NoteEntity note) {
        this.note.setTarget(note);
    }

    @Override
    public String toString() {
        // A LinkedHashMap keeps the keys in insertion order in the JSON, and fastjson serializes
        // the ToOne object itself under note.
        Map<String, Object> map = Maps.newLinkedHashMap();
        map.put("id", this.id);
        map.put("bookId", this.bookId);
        map.put("pageId", pageId);
        map.put("mode", this.mode);
        map.put("widthIndex", widthIndex);
        map.put("colorIndex", colorIndex);
        map.put("dotType", dotType);
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        map.put("drewAt", drewAt);
        map.put("drewAtFmt", format.format(drewAt));
        map.put("updatedAt", updatedAt);
        map.put("createdAt", createdAt);
        map.put("note", this.note);
        return JSON.toJSONString(map);
    }
}
