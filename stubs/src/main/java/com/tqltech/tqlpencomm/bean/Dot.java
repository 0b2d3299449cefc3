// Stand-in for the TQL pen SDK's Dot (com.tqltech.tqlpencomm), which is not served: one sample of
// the pen on dotted paper, with the fields the app reads and writes.
package com.tqltech.tqlpencomm.bean;

public class Dot {

    /**
     * Kept in this order: the app stores a type by its ordinal (DOWN 0, MOVE 1, UP 2).
     */
    public enum DotType {
        PEN_DOWN, PEN_MOVE, PEN_UP
    }

    public int Counter;
    public int SectionID;
    public int OwnerID;
    public int BookID;
    public int PageID;
    /**
     * Position on the page: integer parts x, y and hundredths fx, fy.
     */
    public int x;
    public int y;
    public int fx;
    public int fy;
    public int force;
    public int angle;
    public long timelong;
    public DotType type;
}
