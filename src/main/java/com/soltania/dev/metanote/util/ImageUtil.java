/*
 * Tells whether a path or URL ends in a png or jpg extension, by comparing the text after the last
 * dot without regard to case.
 */
package com.soltania.dev.metanote.util;

public class ImageUtil {
    private static final String FILE_PNG = "png";
    private static final String FILE_JPG = "jpg";
    private static boolean isMatchFile(String url, String fileType) {
        int lastPoint = url.lastIndexOf(".");
        if (lastPoint < 0) {
            return false;
        }
        // "IMG.PNG" matches png, and "a.tar.png" checks only "png".
        return url.substring(lastPoint + 1).equalsIgnoreCase(fileType);
    }
    public static boolean isPngFile(String url) {
        return isMatchFile(url, ImageUtil.FILE_PNG);
    }
    public static boolean isJpgFile(String url) {
        return isMatchFile(url, ImageUtil.FILE_JPG);
    }
}
