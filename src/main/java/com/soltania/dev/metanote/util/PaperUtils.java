/*
 * Maps a notebook's book and page numbers to display details: background drawable, shown page
 * number, paper size, page-number placement and whether a page is skipped. Most methods group book
 * ids 1 and 168, treat 4 on its own and handle other ids like book 0. It also copies the pen
 * library's Dot fields to and from TempDotEntity.
 */
package com.soltania.dev.metanote.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tqltech.tqlpencomm.bean.Dot;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.TempDotEntity;
import com.soltania.dev.sdk.common.util.SystemUtil;

public class PaperUtils {
    /**
     * Looks up drawables by name at run time; getIdentifier returns 0 when no drawable has that
     * name, and the fixed fallback is then used.
     */
    public static int getBackgroundImageIdentifier(Context context, int bookId, int pageNo) {
        int identifier;
        if (bookId == 4) {
            // Even page numbers use the front drawable and odd ones the back, e.g. pageNo 7 looks
            // up bg_book_4_back.
            String drawableName = (pageNo % 2 == 0) ? "bg_book_4_front" : "bg_book_4_back";
            identifier = context.getResources().getIdentifier(
                    drawableName, "drawable", context.getPackageName());
            if(identifier == 0) {
                identifier = R.drawable.bg_book_4_front;
            }
        } else if (bookId == 1 || bookId == 168) {
            // E.g. book 168 page 5 asks for bg_book_168_page_5. If that drawable is missing, book
            // 168 uses book 1's range drawables.
            String drawableName =  String.format(
                    "bg_book_%d_page_%d", bookId, pageNo);
            identifier = context.getResources().getIdentifier(
                    drawableName, "drawable", context.getPackageName());
            if(identifier == 0) {
                // fall back to the shared background for the page range
                if (pageNo >= 3 && pageNo <= 58) {
                    identifier = R.drawable.bg_book_1_page_3_58;
                } else if (pageNo >= 59 && pageNo <= 126) {
                    identifier = R.drawable.bg_book_1_page_59_126;
                } else if (pageNo >= 127 && pageNo <= 194) {
                    identifier = R.drawable.bg_book_1_page_127_194;
                } else {
                    identifier = R.drawable.bg_book_1_page_default;
                }
            }
        } else {
            String drawableName = (pageNo % 2 == 0) ? "bg_book_0_front" : "bg_book_0_back";
            identifier = context.getResources().getIdentifier(
                    drawableName, "drawable", context.getPackageName());
            if(identifier == 0) {
                identifier = R.drawable.bg_book_0_front;
            }
        }
        return identifier;
    }

    /**
     * Worked: book 0 page 4 gives 5. Book 1 page 2 becomes 0 and is raised to 1. Any other book
     * keeps its number but still never gets a value below 1.
     */
    public static int getPageNo(int bookId, int pageNo) {
        if (bookId == 0 || bookId == 4) {
            pageNo++;
        } else if (bookId == 1 || bookId == 168) {
            pageNo -= 2;
            pageNo = Math.max(pageNo, 1);
        }
        return Math.max(pageNo, 1);
    }

    /**
     * Builds a new BookSize on each call, with fixed width and height per book group. Any id other
     * than 1, 168 or 4 gets the last pair.
     */
    public static BookSize getBookSize(int bookId) {
        BookSize bookSize = new BookSize(0, 0);
        if (bookId == 1 || bookId == 168) {
            bookSize.setWidth(143.0020029067993);
            bookSize.setHeight(210.05801162719726);
        } else if (bookId == 4) {
            bookSize.setWidth(140.20799951553343);
            bookSize.setHeight(204.21599903106687);
        } else {
            bookSize.setWidth(148.08199806213378);
            bookSize.setHeight(216.06934528350828);
        }
        return bookSize;
    }

    /**
     * The parent must be a FrameLayout, or the cast throws. Book 1 centres the number at the
     * bottom. For other books, even pages align to the end edge and odd pages to the start, each
     * with a 20dp margin converted to pixels.
     */
    public static void changePageNoLayout(TextView textView, int bookId, int pageNo){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        if (bookId == 1) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else if (pageNo%2 == 0) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = SystemUtil.dip2px(textView.getContext(), 20f);
        } else {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = SystemUtil.dip2px(textView.getContext(), 20f);
        }
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Stores timelong as the entity's time; tempDotEntity2Dot copies the same fields back in the
     * other direction.
     */
    public static TempDotEntity dot2TempDotEntity(Dot dot){
        TempDotEntity dotEntity = new TempDotEntity();
        dotEntity.setCounter(dot.Counter);
        dotEntity.setSectionID(dot.SectionID);
        dotEntity.setOwnerID(dot.OwnerID);
        dotEntity.setBookID(dot.BookID);
        dotEntity.setPageID(dot.PageID);

        dotEntity.setForce(dot.force);
        dotEntity.setAngle(dot.angle);
        dotEntity.setType(dot.type);

        dotEntity.setX(dot.x);
        dotEntity.setY(dot.y);
        dotEntity.setFx(dot.fx);
        dotEntity.setFy(dot.fy);
        dotEntity.setTime(dot.timelong);
        return dotEntity;
    }

    public static Dot tempDotEntity2Dot(TempDotEntity dotEntity){
        Dot dot = new Dot();
        dot.Counter = dotEntity.getCounter();
        dot.SectionID = dotEntity.getSectionID();
        dot.OwnerID = dotEntity.getOwnerID();
        dot.BookID = dotEntity.getBookID();
        dot.PageID = dotEntity.getPageID();

        dot.x = dotEntity.getX();
        dot.y = dotEntity.getY();
        dot.fx = dotEntity.getFx();
        dot.fy = dotEntity.getFy();

        dot.type = dotEntity.getType();
        dot.force = dotEntity.getForce();
        dot.angle = dotEntity.getAngle();
        dot.timelong = dotEntity.getTime();
        return dot;
    }

    /**
     * Skips book 1 pages up to 2, which getPageNo would map to shown page 1; isShowPageNo returns
     * the opposite result.
     */
    public static boolean isIgnorePage(int bookId, int pageNo) {
        boolean ignore = false;
        if (bookId == 1 && pageNo <= 2) {
            ignore = true;
        }
        return ignore;
    }

    public static boolean isShowPageNo(int bookId, int pageNo) {
        boolean show = true;
        if (bookId == 1 && pageNo <= 2) {
            show = false;
        }
        return show;
    }
}
