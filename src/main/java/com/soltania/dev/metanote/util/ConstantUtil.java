/*
 * Holds app-wide constants: route paths, bundle and preference keys, drawing palettes and unit
 * factors. It also has three helpers. getEraserRadius and getPaintColor return the first entry for
 * any out-of-range index instead of throwing. generateDefaultTitle fills the default_note_title
 * string resource with the current time.
 */
package com.soltania.dev.metanote.util;

import android.content.Context;

import com.soltania.dev.metanote.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConstantUtil {

    public static final int NOTE_CELL_COLUMNS = 2;
    public static final String[] PAINT_COLORS =
            {"#151515", "#924A3C", "#6743C6", "#19B5FE", "#04A678", "#FFE401", "#FFA348", "#FD2A31"};
    public static final String ERASER_COLOR = "#00000000";

    public static final float[] ERASER_SIZES = {17.5f, 31f, 50f};
    /**
     * Has four %d placeholders, so String.format needs four integer arguments; e.g. format(fmt, 1,
     * 2, 3, 4) gives "1_2_3_4.png".
     */
    public static final String THUMB_PNG_FILE_NAME_FMT = "%d_%d_%d_%d.png";

    public static final String ACTIVITY_URL_MAIN = "/app/main";
    public static final String ACTIVITY_URL_EDIT_NOTE = "/app/note/edit";
    public static final String ACTIVITY_URL_REPLAY_NOTE = "/app/note/replay";
    public static final String ACTIVITY_URL_CONNECT = "/app/pen/connect";
    public static final String ACTIVITY_URL_PEN_INFO = "/app/pen";
    public static final String ACTIVITY_URL_NOTE_LIST = "/app/folderDetail";
    public static final String ACTIVITY_URL_ABOUT = "/app/note/about";
    public static final String ACTIVITY_URL_USER_AGREEMENT = "/app/note/about/userAgreement";

    public static final String BUNDLE_KEY_NOTE_ID = "note_id";
    public static final String BUNDLE_KEY_PAGE_ID = "page_id";
    public static final String BUNDLE_KEY_BOOK_ID = "book_id";
    public static final String BUNDLE_KEY_NEED_SYNC_OFFLINE_DATA = "need_sync_offline_data";
    public static final String BUNDLE_KEY_NOTE_GROUP_ID = "note_group_id";
    public static final String BUNDLE_KEY_IS_EDIT_MODE = "is_edit_mode";

    /**
     * 蓝牙笔X的默认像素单位的1pt = 1.524
     */
    public static final double XDIST_PER_UNIT = 1.524;
    public static final double YDIST_PER_UNIT = 1.524;
    /**
     * The l suffix makes this a long literal, which is required because the millisecond value is
     * beyond int range.
     */
    public static final long DOT_DATA_START_TIME_TS = 1262275200000l;//2010-01-01 00:00:00 UTC+8

    public static final String SP_KEY_COLOR_INDEX = "color_index";
    public static final String SP_KEY_PEN_WIDTH_INDEX = "pen_width_index";
    public static final String SP_KEY_ERASE_RANGE = "erase_range";
    public static final String SP_KEY_PRIVACY_AGREED = "privacy_agreed";
    public static final int DELETE_COMPLETE = 1;
    public static final long MIN_NOTIFY_BATTERY_INTERVAL_IN_MS = 3000;
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Worked: i = 3 is past the three-entry table and returns 17.5f, and so does i = -1.
     */
    public static float getEraserRadius(int i) {
        if (i >= 0 && i < ERASER_SIZES.length) {
            return ERASER_SIZES[i];
        } else {
            return ERASER_SIZES[0];
        }
    }

    public static String getPaintColor(int index) {
        if (index >= 0 && index < PAINT_COLORS.length) {
            return PAINT_COLORS[index];
        } else {
            return PAINT_COLORS[0];
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, so the time uses the device's default locale and
     * time zone. The formatted text is passed as the resource's format argument, so the string
     * must hold a placeholder for it.
     */
    public static String generateDefaultTitle(Context context) {
        return context.getString(
                R.string.default_note_title,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())
        );
    }
}
