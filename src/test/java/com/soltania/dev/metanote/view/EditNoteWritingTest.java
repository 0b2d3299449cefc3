/*
 * Drives a pen connected through Robolectric's shadow Bluetooth and checks how the app stores and
 * draws what it writes. Each test feeds Dot objects to PenCommAgent.writeDot and builds
 * MainActivity or EditNoteActivity through Robolectric controllers. It then asserts on the
 * NoteRepository singleton, on views and toasts, and on pixels of the DrawView page bitmap.
 * Activities opened through ARouter are built from the next intent Robolectric recorded. Every
 * simulated input is followed by idle(), so work posted to the main looper has run before anything
 * is asserted.
 */
package com.soltania.dev.metanote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.DotMode;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.dialog.EasyInputDialog;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.util.StorageUtil;
import com.soltania.dev.metanote.widget.PersonalDialog;
import com.soltania.dev.metanote.widget.DrawView;
import com.soltania.dev.sdk.common.util.SharedPreferenceUtil;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Issue 5: writing with the pen (the stand-in, connected) and the note editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditNoteWritingTest {
    /**
     * Used both to fetch and bond the remote device and to connect, so the bonded device and the
     * connected one are the same.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the activities use, so the tests read exactly what the app stored.
     */
    private final NoteRepository repo = NoteRepository.getInstance(LocalNoteDataSource.getInstance());

    /**
     * Runs before every test, so each one starts with the pen already connected and fails here if
     * the connection did not come up.
     */
    @Before
    public void connectPen() {
        // Recorded before any activity is built, so activities created later find the agreement
        // already stored.
        SharedPreferenceUtil.putBoolean(app, "privacy_agreed", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // The adapter is enabled before the pen is looked up, bonded and connected.
        adapter.enable();
        BluetoothDevice pen = adapter.getRemoteDevice(MAC);
        shadowOf(pen).setName("Pen");
        // The pen is the only bonded device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(pen));
        NoteApplication.getInstance().getBluetoothLEService().connect(MAC);
        // Connection callbacks posted to the main looper have to run before isPenConnected can
        // report true.
        idle();
        assertTrue(NoteApplication.getInstance().isPenConnected());
    }

    @Test
    public void writingOutsideTheEditorOpensItAndKeepsEveryDot() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        write(0, 5, 10, 20, Dot.DotType.PEN_DOWN);
        write(0, 5, 15, 20, Dot.DotType.PEN_MOVE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, repo.getTempDots().size());
        // The home screen is paused before the editor is created and stopped after it, the order
        // Android uses when one activity replaces another.
        main.pause();
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
        main.stop();
        // The first live dot after opening, then the rest of the stroke.
        write(0, 5, 20, 20, Dot.DotType.PEN_MOVE);
        write(0, 5, 25, 20, Dot.DotType.PEN_UP);

        NoteEntity note = repo.getNote(0, 5);
        assertTrue(note.getName().startsWith("Note "));
        assertEquals(note.getName(), text(editor, R.id.tv_title));
        assertEquals(4, repo.getDots(note.getId()).size());
        assertEquals(0, repo.getTempDots().size());
        // Pen x 17 lies between the moves at 15 and 20 on row 20, so inking there shows that the
        // line between dots was drawn, not only the dots.
        assertInked(page(editor), 17, 20, "#151515");
    }

    @Test
    public void aLiveDotBeforeTheHomeScreenStopsIsStoredOnce() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        write(0, 5, 10, 20, Dot.DotType.PEN_DOWN);
        main.pause();
        Robolectric.buildActivity(EditNoteActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        write(0, 5, 20, 20, Dot.DotType.PEN_UP);
        assertEquals(2, repo.getDots(repo.getNote(0, 5).getId()).size());
        assertEquals(0, repo.getTempDots().size());
    }

    @Test
    public void dotsWrittenInTheBackgroundAreDrawnOnReturn() {
        NoteEntity diary = new NoteEntity();
        diary.setBookId(0);
        diary.setPageId(6);
        repo.addNote(diary);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        stroke(0, 6, 20);
        // All four dots of the stroke wait as temporary dots while no activity is in front.
        assertEquals(4, repo.getTempDots().size());
        main.restart().resume();
        // After the restart the home screen starts the editor for the waiting dots; idling lets
        // that start run before its intent is read.
        idle();
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals(4, repo.getDots(diary.getId()).size());
        assertEquals(0, repo.getTempDots().size());
        assertInked(page(editor), 17, 20, "#151515");
    }

    @Test
    public void penStrokesAreDrawnOnThePageAndStored() {
        EditNoteActivity editor = open(notePage(0, 3));
        stroke(0, 3, 20);

        List<DotEntity> dots = repo.getDots(repo.getNote(0, 3).getId());
        assertEquals(4, dots.size());
        DotEntity down = dots.get(0);
        assertEquals(DotMode.BRUSH, down.getMode());
        assertEquals(Dot.DotType.PEN_DOWN, down.getDotType());
        // No colour or width preference was set, so both indexes stay at 0.
        assertEquals(0, down.getColorIndex());
        assertEquals(0, down.getWidthIndex());
        assertEquals(10f, down.getX(), 0);
        assertEquals(20f, down.getY(), 0);
        // z carries the force that stroke() passes, 100.
        assertEquals(100f, down.getZ(), 0);
        // write() sets timelong to 1000 * x, so the down dot at x 10 has 10_000. The stored time
        // is that value plus the fixed offset shown.
        assertEquals(10_000L + 1262275200000L, down.getDrewAt().getTime());
        assertInked(page(editor), 17, 20, "#151515");
        // Book 0: odd pages on the back paper, shown as page + 1.
        assertEquals("4", text(editor, R.id.tv_page_no));
        ImageView background = editor.findViewById(R.id.iv_page_bg);
        // Page 3 of book 0 is odd, so the background has this colour.
        assertEquals(0xFFFFE0B2, ((GradientDrawable) background.getDrawable()).getColor().getDefaultColor());
        // The background and the page number cover the whole page, the number at its foot.
        View drawView = editor.findViewById(R.id.draw_view);
        assertEquals(drawView.getHeight(), background.getHeight());
        // The page number's bottom must lie past 90% of the drawing's height, in its lowest tenth.
        assertTrue(editor.findViewById(R.id.tv_page_no).getBottom() > drawView.getHeight() * 9 / 10);
    }

    @Test
    public void dotsForAnotherPageSwitchNoteAndInvalidDotsAreDropped() {
        EditNoteActivity editor = open(notePage(0, 3));
        stroke(0, 3, 20);
        write(1, 2, 10, 20, Dot.DotType.PEN_DOWN);
        write(0, 3, 30, 40, Dot.DotType.PEN_DOWN, -1);
        assertEquals(4, repo.getDots(repo.getNote(0, 3).getId()).size());
        assertNull(repo.getNote(1, 2));

        stroke(0, 4, 30);
        // Leaving page 3 for page 4 saves page 3's drawing as an image file.
        assertTrue(new File(repo.getNote(0, 3).getDotsImagePath()).exists());
        NoteEntity next = repo.getNote(0, 4);
        assertEquals(4, repo.getDots(next.getId()).size());
        assertEquals(next.getName(), text(editor, R.id.tv_title));
        // Page 4 is shown as 5, the same page + 1 display as page 3 showing 4.
        assertEquals("5", text(editor, R.id.tv_page_no));
        // The new page starts blank: row 20 from page 3 is gone and only row 30 is inked.
        assertFalse(isInked(page(editor), 17, 20));
        assertInked(page(editor), 17, 30, "#151515");
    }

    @Test
    public void writingBelowTheVisiblePartScrollsDown() {
        EditNoteActivity editor = open(notePage(0, 3));
        ScrollView scrollView = editor.findViewById(R.id.scroll_view);
        assertTrue(page(editor).getHeight() > scrollView.getHeight());
        write(0, 3, 10, 140, Dot.DotType.PEN_DOWN);
        // One second of looper time lets the posted smooth scroll start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The host draws no frames: run the one that moves the smooth scroll.
        scrollView.computeScroll();
        assertTrue(scrollView.getScrollY() > 0);
    }

    @Test
    public void leavingSavesThePageImageThatReopeningShows() {
        ActivityController<EditNoteActivity> controller = editor(notePage(0, 3));
        stroke(0, 3, 20);
        controller.pause();
        NoteEntity note = repo.getNote(0, 3);
        File first = new File(note.getDotsImagePath());
        assertEquals(StorageUtil.getInstance().getThumbDir(), first.getParent());
        assertInked(BitmapFactory.decodeFile(first.getPath()), 17, 20, "#151515");

        controller.resume();
        stroke(0, 3, 40);
        controller.pause().stop().destroy();
        File second = new File(repo.getNote(0, 3).getDotsImagePath());
        // Saving the second image removes the first file.
        assertFalse(first.exists());
        assertInked(BitmapFactory.decodeFile(second.getPath()), 17, 40, "#151515");

        ActivityController<EditNoteActivity> reopened = editor(notePage(note.getId()));
        // Both rows show after reopening, so the second image holds the first stroke as well as
        // the second.
        assertInked(page(reopened.get()), 17, 20, "#151515");
        assertInked(page(reopened.get()), 17, 40, "#151515");
        reopened.pause().stop().destroy();
        // Without an image the stored dots are drawn again.
        assertTrue(second.delete());
        EditNoteActivity redrawn = open(notePage(note.getId()));
        assertInked(page(redrawn), 17, 40, "#151515");
    }

    @Test
    public void tappingTheTitleRenamesTheNote() {
        EditNoteActivity editor = open(notePage(0, 3));
        editor.findViewById(R.id.tv_title).performClick();
        EasyInputDialog dialog = (EasyInputDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // first() searches the dialog depth first, so this is the first EditText and the first
        // Button in that order.
        first(content, EditText.class).setText("Shopping");
        first(content, Button.class).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Shopping", text(editor, R.id.tv_title));
        assertEquals("Shopping", repo.getNote(0, 3).getName());
        // Back on the page after another page's new note: the title is that page's note again.
        stroke(0, 4, 20);
        stroke(0, 3, 30);
        assertEquals("Shopping", text(editor, R.id.tv_title));
    }

    @Test
    public void personalizeChoosesColourWidthAndEraserForTheNextStrokes() {
        EditNoteActivity editor = open(notePage(0, 3));
        PopupWindow popup = personalize(editor);
        RecyclerView colours = row(popup, R.id.rl_color);
        RecyclerView widths = row(popup, R.id.rl_font_size);
        assertEquals(8, colours.getAdapter().getItemCount());
        assertEquals(5, widths.getAdapter().getItemCount());
        assertEquals(3, row(popup, R.id.rl_eraser_size).getAdapter().getItemCount());
        choose(colours, 3);
        choose(widths, 2);
        assertTrue(style(colours, 3).isSelected());
        assertFalse(style(colours, 0).isSelected());
        assertTrue(style(widths, 2).isSelected());
        // These preference keys are what the next stroke reads its colour and width indexes from.
        assertEquals(3, SharedPreferenceUtil.getInt(app, "color_index", 0));
        assertEquals(2, SharedPreferenceUtil.getInt(app, "pen_width_index", 0));

        choose(row(popup, R.id.rl_eraser_size), 1);
        assertFalse(popup.isShowing());
        assertEquals("Eraser on", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPreferenceUtil.getInt(app, "erase_range", 0));

        // The next pen dot leaves eraser mode and draws in the chosen style.
        stroke(0, 3, 20);
        assertEquals("Eraser off", ShadowToast.getTextOfLatestToast());
        DotEntity dot = repo.getDots(repo.getNote(0, 3).getId()).get(0);
        assertEquals(3, dot.getColorIndex());
        assertEquals(2, dot.getWidthIndex());
        assertInked(page(editor), 17, 20, "#19B5FE");

        // The sheet's size views map rl_eraser_size_2 to range 1 and rl_eraser_size_3 to range 2,
        // one below the view's number.
        PersonalDialog sheet = new PersonalDialog(editor, 0);
        sheet.setOnEraserClickListener(editor);
        sheet.show();
        sheet.findViewById(R.id.rl_eraser_size_2).performClick();
        assertEquals(1, SharedPreferenceUtil.getInt(app, "erase_range", 0));
        sheet.findViewById(R.id.rl_eraser_size_3).performClick();
        assertEquals(2, SharedPreferenceUtil.getInt(app, "erase_range", 0));
    }

    @Test
    public void fingerEraserClearsThePageAlongTheFinger() {
        EditNoteActivity editor = open(notePage(0, 3));
        stroke(0, 3, 20);
        choose(row(personalize(editor), R.id.rl_eraser_size), 1);
        View container = editor.findViewById(R.id.rl_container);
        // Turns pen units into page pixels with the same formula as isInked, so the touches fall
        // on the stroke drawn at row 20.
        float scale = page(editor).getWidth() * 1.524f / 148.082f;
        touch(container, MotionEvent.ACTION_DOWN, 10 * scale, 20 * scale);
        touch(container, MotionEvent.ACTION_MOVE, 15 * scale, 20 * scale);
        View indicator = (View) editor.findViewById(R.id.iv_float_button).getParent();
        int left = ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin;
        touch(container, MotionEvent.ACTION_MOVE, 20 * scale, 20 * scale);
        // The indicator's left margin moves by the finger's change in pixels. Each coordinate is
        // cast to int first, so the step is (int)(20 * scale) - (int)(15 * scale).
        assertEquals(left + (int) (20 * scale) - (int) (15 * scale),
                ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);
        touch(container, MotionEvent.ACTION_UP, 25 * scale, 20 * scale);

        assertFalse(isInked(page(editor), 17, 20));
        List<DotEntity> dots = repo.getDots(repo.getNote(0, 3).getId());
        // 4 pen dots plus 4 eraser dots: the down, two moves and the up.
        assertEquals(8, dots.size());
        assertEquals(DotMode.ERASER, dots.get(7).getMode());
        assertEquals(1, dots.get(7).getWidthIndex());
        // The up touch at 25 * scale pixels is stored back in pen units as about 25.
        assertEquals(25f, dots.get(7).getX(), 0.05f);

        // Tapping iv_left while the eraser is on switches it off and removes the indicator without
        // closing the editor.
        editor.findViewById(R.id.iv_left).performClick();
        assertEquals("Eraser off", ShadowToast.getTextOfLatestToast());
        assertNull(editor.findViewById(R.id.iv_float_button));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void folderAndPlaybackLeaveTheEditor() {
        EditNoteActivity editor = open(notePage(0, 3));
        editor.findViewById(R.id.rl_playback).performClick();
        idle();
        Intent replay = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(repo.getNote(0, 3).getId(), replay.getLongExtra("note_id", -1));
        assertEquals(0, replay.getIntExtra("book_id", -1));
        assertEquals(3, replay.getIntExtra("page_id", -1));

        editor.findViewById(R.id.rl_folder).performClick();
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());

        EditNoteActivity empty = open(ARouter.getInstance().build("/app/note/edit"));
        empty.findViewById(R.id.rl_playback).performClick();
        assertEquals("There is no note to play back", ShadowToast.getTextOfLatestToast());
    }

    private static Postcard notePage(int book, int page) {
        // Opens the editor for a book page; no note id is passed.
        return ARouter.getInstance().build("/app/note/edit").withInt("book_id", book).withInt("page_id", page);
    }

    private static Postcard notePage(long noteId) {
        // Opens an existing note by id in edit mode; no book or page is passed.
        return ARouter.getInstance().build("/app/note/edit").withBoolean("is_edit_mode", true)
                .withLong("note_id", noteId);
    }

    /**
     * ARouter's navigation only records a started intent under Robolectric. The activity is then
     * built from that intent through onCreate, onStart and onResume. getNextStartedActivity takes
     * the oldest intent not yet read, so earlier unread intents would be taken first.
     */
    private ActivityController<EditNoteActivity> editor(Postcard postcard) {
        postcard.navigation();
        idle();
        return Robolectric.buildActivity(EditNoteActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private EditNoteActivity open(Postcard postcard) {
        return editor(postcard).get();
    }

    private PopupWindow personalize(EditNoteActivity editor) {
        editor.findViewById(R.id.rl_personal).performClick();
        idle();
        // The personalization popup is the latest popup shown once the click's posted work has
        // run.
        return shadowOf(app).getLatestPopupWindow();
    }

    private static RecyclerView row(PopupWindow popup, int rowId) {
        // Each row in the popup holds its own recycler_view, so the list is found inside the row's
        // view.
        return popup.getContentView().findViewById(rowId).findViewById(R.id.recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so only
     * visible positions can be used.
     */
    private static View style(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_style_type);
    }

    private static void choose(RecyclerView list, int position) {
        style(list, position).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The event uses down time and event time 0 and meta state 0; only the action and the
        // coordinates vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /**
     * Walks the tree in pre-order: the view itself first, then each child's subtree left to right.
     * The result is null when nothing matches; a view that is not a ViewGroup ends the loop at
     * once.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(EditNoteActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private static Bitmap page(EditNoteActivity editor) {
        // Reads the DrawView's bitmap field directly, the pixels strokes are drawn into, rather
        // than a rendered screenshot.
        return ((DrawView) editor.findViewById(R.id.draw_view)).mBitmap;
    }

    /**
     * Whether the page pixel under the pen position (x, y in pen units, book 0 paper) has ink.
     */
    private static boolean isInked(Bitmap page, float x, float y) {
        // x is rounded and y truncated. assertInked repeats the same formula, so both methods
        // always check the same pixel.
        float scale = page.getWidth() * 1.524f / 148.082f;
        return Color.alpha(page.getPixel(Math.round(x * scale), (int) (y * scale))) > 0;
    }

    private static void assertInked(Bitmap page, float x, float y, String color) {
        // Checks the ink first; the colour check below then compares only red, green and blue,
        // each allowed to differ by up to 3.
        assertTrue(isInked(page, x, y));
        float scale = page.getWidth() * 1.524f / 148.082f;
        int pixel = page.getPixel(Math.round(x * scale), (int) (y * scale));
        int expected = Color.parseColor(color);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(expected)) < 4
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 4
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 4);
    }

    /**
     * A stroke across the page at height y: down at x 10, moves at 15 and 20, up at 25.
     */
    private static void stroke(int book, int page, int y) {
        // x steps 10, 15, 20, 25 at force 100; write() turns x into times 10_000 to 25_000, so the
        // dots also come in time order.
        write(book, page, 10, y, Dot.DotType.PEN_DOWN, 100);
        write(book, page, 15, y, Dot.DotType.PEN_MOVE, 100);
        write(book, page, 20, y, Dot.DotType.PEN_MOVE, 100);
        write(book, page, 25, y, Dot.DotType.PEN_UP, 100);
    }

    private static void write(int book, int page, int x, int y, Dot.DotType type) {
        // Defaults force to 100; the six-argument form is used directly to send a negative force.
        write(book, page, x, y, type, 100);
    }

    private static void write(int book, int page, int x, int y, Dot.DotType type, int force) {
        Dot dot = new Dot();
        dot.BookID = book;
        dot.PageID = page;
        dot.x = x;
        dot.y = y;
        dot.force = force;
        dot.type = type;
        // Time grows with x, so a dot further along a stroke always has a later time.
        dot.timelong = 1000L * x;
        // Hands the dot to the pen SDK's singleton as if it came from the connected pen. The idle
        // after it runs the work that delivery posts.
        PenCommAgent.GetInstance(RuntimeEnvironment.getApplication()).writeDot(dot);
        idle();
    }

    private static void idle() {
        // Advances main looper time by 100 ms, running tasks due within that window, including
        // ones delayed by less than 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
