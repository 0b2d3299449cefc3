/*
 * Mutable record of one pen dot, holding the values a Dot carries plus an id and two timestamps,
 * so a dot can be stored and rebuilt. New records are built with the empty constructor and filled
 * through setters. The full constructor sets every field, id and stamps included, in one call.
 */
package com.soltania.dev.metanote.data;

import com.tqltech.tqlpencomm.bean.Dot;

import java.util.Date;

/**
 * A pen dot kept as it came from the pen until the edit page draws it, field for field as in Dot
 * (see PaperUtils.dot2TempDotEntity and tempDotEntity2Dot).
 */
public class TempDotEntity {
    /**
     * Stays 0 until TempDotEntityCursor.put assigns an id and writes it back through setId. A
     * nonzero id makes put write to that id.
     */
    private long id;
    private int counter;
    private int sectionID;
    private int ownerID;
    private int bookID;
    private int pageID;
    /**
     * The only long value besides id, so the cursor sends it in a long slot next to the two dates
     * rather than with the int values.
     */
    private long time;
    private int x;
    private int y;
    private int fx;
    private int fy;
    private int force;
    private int angle;
    /**
     * Stored by ordinal through DotEntity.DotTypeConvert, as DotEntity stores its dotType.
     */
    private Dot.DotType type;
    /**
     * Both stamps take the construction time and have no setters here. Only the full constructor
     * can replace them, with null as well, and put then skips a null date in the same way it skips
     * a null type.
     */
    private Date updatedAt = new Date();
    private Date createdAt = new Date();

    /**
     * Leaves every number at 0 and type null until the setters run.
     */
    public TempDotEntity() {
    }

    /**
     * Used by the store to read a dot: one argument per property, in model order.
     */
    public TempDotEntity(long id, int counter, int sectionID, int ownerID, int bookID, int pageID, long time,
                         int x, int y, int fx, int fy, int force, int angle, Dot.DotType type,
                         Date updatedAt, Date createdAt) {
        this.id = id;
        this.counter = counter;
        this.sectionID = sectionID;
        this.ownerID = ownerID;
        this.bookID = bookID;
        this.pageID = pageID;
        this.time = time;
        this.x = x;
        this.y = y;
        this.fx = fx;
        this.fy = fy;
        this.force = force;
        this.angle = angle;
        this.type = type;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public int getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(int ownerID) {
        this.ownerID = ownerID;
    }

    public int getBookID() {
        return bookID;
    }

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getFx() {
        return fx;
    }

    public void setFx(int fx) {
        this.fx = fx;
    }

    public int getFy() {
        return fy;
    }

    public void setFy(int fy) {
        this.fy = fy;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public Dot.DotType getType() {
        return type;
    }

    public void setType(Dot.DotType type) {
        this.type = type;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
