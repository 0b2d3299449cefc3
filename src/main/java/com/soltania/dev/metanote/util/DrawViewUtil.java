package com.soltania.dev.metanote.util;

public class DrawViewUtil {

    /**
     * Joins an integer part and a hundredths part, e.g. numeric(3, 25) = 3.25. An n2 of 100 or
     * more carries into the integer part: numeric(1, 150) = 2.5.
     */
    public static float numeric(int n1, int n2) {
        return (float) ((double) (float) n2 / 100.0) + n1;
    }

    /**
     * Picks a width table by send (0..4) and maps produce into it. An unknown send gives a fixed 3
     * whatever produce is.
     */
    public static float convertPenWidth(int send, int produce) {
        float f = 0;
        switch (send) {
            case 0:
                f = convertPenWidth1(produce);
                break;
            case 1:
                f = convertPenWidth2(produce);
                break;
            case 2:
                f = convertPenWidth3(produce);
                break;
            case 3:
                f = convertPenWidth4(produce);
                break;
            case 4:
                f = convertPenWidth5(produce);
                break;
            default:
                f = 3;
                break;
        }
        return f;
    }

    /**
     * Unlike the other tables, this one starts at 1, so a produce of 0 or any negative value
     * returns 0.
     */
    private static float convertPenWidth1(int produce) {
        float f = 0;
        if (produce >= 1 && produce <= 70)
            f = 1.0f;
        else if (produce > 70 && produce <= 120)
            f = 1.5f;
        else if (produce > 120 && produce <= 170)
            f = 2f;
        else if (produce > 170 && produce <= 210)
            f = 2.5f;
        else if (produce > 210)
            f = 3f;
        return f;
    }

    /**
     * Here and in the following tables, a negative produce falls through every branch and returns
     * 0.
     */
    private static float convertPenWidth2(int produce) {
        float f = 0;
        if (produce >= 0 && produce <= 30)
            f = 1.5f;
        else if (produce > 30 && produce <= 80)
            f = 2f;
        else if (produce > 80 && produce <= 110)
            f = 3f;
        else if (produce > 110 && produce <= 170)
            f = 4f;
        else if (produce > 170 && produce <= 190)
            f = 4.5f;
        else if (produce > 190 && produce <= 210)
            f = 5f;
        else if (produce > 210)
            f = 5.5f;
        return f;
    }

    private static float convertPenWidth3(int produce) {
        float f = 0;
        if (produce >= 0 && produce <= 30)
            f = 3.0f;
        else if (produce > 30 && produce <= 80)
            f = 4.0f;
        else if (produce > 80 && produce <= 110)
            f = 5.0f;
        else if (produce > 110 && produce <= 170)
            f = 6.0f;
        else if (produce > 170 && produce <= 190)
            f = 6.5f;
        else if (produce > 190 && produce <= 210)
            f = 7.0f;
        else if (produce > 210)
            f = 7.5f;
        return f;
    }

    /**
     * Below 110 the bands end at 30, 70, 90 and 110, finer than in the tables above.
     */
    private static float convertPenWidth4(int produce) {
        float f = 0;
        if (produce >= 0 && produce <= 30)
            f = 4.0f;
        else if (produce > 30 && produce <= 70)
            f = 5.0f;
        else if (produce > 70 && produce <= 90)
            f = 6.0f;
        else if (produce > 90 && produce <= 110)
            f = 7.0f;
        else if (produce > 110 && produce <= 170)
            f = 8.0f;
        else if (produce > 170 && produce <= 190)
            f = 8.5f;
        else if (produce > 190 && produce <= 210)
            f = 9.0f;
        else if (produce > 210)
            f = 9.5f;
        return f;
    }

    private static float convertPenWidth5(int produce) {
        float f = 0;
        if (produce >= 0 && produce <= 30)
            f = 6.0f;
        else if (produce > 30 && produce <= 70)
            f = 7.0f;
        else if (produce > 70 && produce <= 90)
            f = 8.0f;
        else if (produce > 90 && produce <= 110)
            f = 9.0f;
        else if (produce > 110 && produce <= 170)
            f = 10.0f;
        else if (produce > 170 && produce <= 190)
            f = 11.0f;
        else if (produce > 190 && produce <= 210)
            f = 12.0f;
        else if (produce > 210)
            f = 13f;
        return f;
    }

    /**
     * Multiplies by scale, divides by the paper-to-page ratio, then shifts by offSet. With f 10,
     * scale 2, paperSize 200 and pageSize 100, the result is 10*2/2 + offSet = 10 + offSet.
     */
    public static float convertPoint(float f, int scale, double paperSize, double pageSize, int offSet) {
        float offDate = f * scale / (float) (paperSize / pageSize) + offSet;
        return offDate;
    }
}
