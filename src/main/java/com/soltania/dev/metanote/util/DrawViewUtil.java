/*
 * Turns pen input into drawing values. A pressure reading becomes a stroke width through one of
 * five step tables chosen by a width index. A pen coordinate is scaled onto the drawing surface.
 * convertPenWidth dispatches to the private tables. In each table, width grows with force and
 * stays at the last step once force passes 210.
 */
package com.soltania.dev.metanote.util;

public class DrawViewUtil {

    /**
     * Joins an integer part and a hundredths part, e.g. numeric(3, 25) = 3.25. A hundredths of 100
     * or more carries into the integer part: numeric(1, 150) = 2.5.
     */
    public static float numeric(int integerPart, int hundredths) {
        // The hundredths are divided as floating point before the add, so numeric(2, 5) gives 2.05
        // rather than truncating to 2.
        return (float) ((float) hundredths / 100.0) + integerPart;
    }

    /**
     * Picks a width table by widthIndex (0..4) and maps force into it. An unknown widthIndex gives
     * a fixed 3 whatever force is.
     */
    public static float convertPenWidth(int widthIndex, int force) {
        float f = 0;
        // Worked: convertPenWidth(2, 100) reaches convertPenWidth3, where 100 lies in (80, 110]
        // and gives 5.0.
        switch (widthIndex) {
            case 0:
                f = convertPenWidth1(force);
                break;
            case 1:
                f = convertPenWidth2(force);
                break;
            case 2:
                f = convertPenWidth3(force);
                break;
            case 3:
                f = convertPenWidth4(force);
                break;
            case 4:
                f = convertPenWidth5(force);
                break;
            default:
                f = 3;
                break;
        }
        return f;
    }

    /**
     * Unlike the other tables, this one starts at 1, so a force of 0 or any negative value
     * returns 0.
     */
    private static float convertPenWidth1(int force) {
        float f = 0;
        if (force >= 1 && force <= 70)
            f = 1.0f;
        else if (force > 70 && force <= 120)
            f = 1.5f;
        else if (force > 120 && force <= 170)
            f = 2f;
        else if (force > 170 && force <= 210)
            f = 2.5f;
        else if (force > 210)
            f = 3f;
        return f;
    }

    /**
     * Here and in the following tables, a negative force falls through every branch and returns
     * 0.
     */
    private static float convertPenWidth2(int force) {
        float f = 0;
        if (force >= 0 && force <= 30)
            f = 1.5f;
        else if (force > 30 && force <= 80)
            f = 2f;
        else if (force > 80 && force <= 110)
            f = 3f;
        else if (force > 110 && force <= 170)
            f = 4f;
        else if (force > 170 && force <= 190)
            f = 4.5f;
        else if (force > 190 && force <= 210)
            f = 5f;
        else if (force > 210)
            f = 5.5f;
        return f;
    }

    /**
     * Each step is open on the left, so a boundary force belongs to the lower step: force 30 gives
     * 3.0 and force 31 gives 4.0.
     */
    private static float convertPenWidth3(int force) {
        float f = 0;
        if (force >= 0 && force <= 30)
            f = 3.0f;
        else if (force > 30 && force <= 80)
            f = 4.0f;
        else if (force > 80 && force <= 110)
            f = 5.0f;
        else if (force > 110 && force <= 170)
            f = 6.0f;
        else if (force > 170 && force <= 190)
            f = 6.5f;
        else if (force > 190 && force <= 210)
            f = 7.0f;
        else if (force > 210)
            f = 7.5f;
        return f;
    }

    /**
     * Unlike the second and third tables, this one splits the range from 30 to 110 at 70 and 90,
     * e.g. force 75 gives 6.0.
     */
    private static float convertPenWidth4(int force) {
        float f = 0;
        if (force >= 0 && force <= 30)
            f = 4.0f;
        else if (force > 30 && force <= 70)
            f = 5.0f;
        else if (force > 70 && force <= 90)
            f = 6.0f;
        else if (force > 90 && force <= 110)
            f = 7.0f;
        else if (force > 110 && force <= 170)
            f = 8.0f;
        else if (force > 170 && force <= 190)
            f = 8.5f;
        else if (force > 190 && force <= 210)
            f = 9.0f;
        else if (force > 210)
            f = 9.5f;
        return f;
    }

    /**
     * The widest table, running from 6.0 at light pressure up to 13 for any force above 210, e.g.
     * force 180 gives 11.0.
     */
    private static float convertPenWidth5(int force) {
        float f = 0;
        if (force >= 0 && force <= 30)
            f = 6.0f;
        else if (force > 30 && force <= 70)
            f = 7.0f;
        else if (force > 70 && force <= 90)
            f = 8.0f;
        else if (force > 90 && force <= 110)
            f = 9.0f;
        else if (force > 110 && force <= 170)
            f = 10.0f;
        else if (force > 170 && force <= 190)
            f = 11.0f;
        else if (force > 190 && force <= 210)
            f = 12.0f;
        else if (force > 210)
            f = 13f;
        return f;
    }

    /**
     * Equals f * scale * pageSize / paperSize + offSet. Worked: f = 10, scale = 2, paperSize 200
     * and pageSize 100 give a ratio of 2, so the result is 10 * 2 / 2 + 0 = 10.
     */
    public static float convertPoint(float f, int scale, double paperSize, double pageSize, int offSet) {
        return f * scale / (float) (paperSize / pageSize) + offSet;
    }
}
