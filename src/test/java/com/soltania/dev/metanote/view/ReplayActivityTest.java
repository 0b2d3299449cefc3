/*
 * Drives the replay screen end to end under Robolectric with native graphics. A note holding a
 * brush line and an eraser stroke is stored through the repository, and the screen is opened
 * through its route. The test then plays, pauses, seeks by dragging, cycles the speed, pauses
 * through the lifecycle and recreates the activity. Time advances only through idleFor on the main
 * looper, so playback progress depends on the simulated clock. Results are read from the seek bar,
 * the time labels, the play and speed icons, and pixels drawn from the page layout. openReplay
 * sets the shared controller and binding, and the binding is read again after recreation.
 */
package com.soltania.dev.metanote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.TestUtil;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.DotMode;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.databinding.ActivityReplayBinding;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.tqltech.tqlpencomm.bean.Dot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplayActivityTest {
    /**
     * Drawn pixels are matched against these colours within the tolerance of assertColor, not
     * exactly.
     */
    private static final int BLUE = Color.parseColor("#19B5FE"); // colour index 3
    private static final int PAGE = Color.parseColor("#FFE0B2"); // bg_book_0_back

    /**
     * Kept so the test can pause and recreate the same activity.
     */
    private ActivityController<ReplayActivity> controller;
    /**
     * Taken by reflection from the activity's mDataBinding field; a recreated activity has a new
     * one, so it must be fetched again.
     */
    private ActivityReplayBinding b;

    /**
     * A blue line across the page at pen y 50 (dots 0..70), then an eraser stroke down through
     * pen x 45 (dots 71..91), stored as the editor stores them, and the replay opened as the
     * editor's playback button opens it.
     */
    private void openReplay() throws Exception {
        NoteRepository repo = NoteRepository.getInstance(LocalNoteDataSource.getInstance());
        NoteEntity note = new NoteEntity();
        note.setBookId(0);
        note.setPageId(3);
        repo.addNote(note);
        List<DotEntity> dots = new ArrayList<>();
        // For i 0..70 the brush runs from pen x 10 to 80 along y 50, with PEN_DOWN at i 0 and
        // PEN_UP at i 70. For i 71..91 the eraser steps 0..20 down x 45 from y 40 to 60, so it
        // crosses the line at (45, 50).
        for (int i = 0; i < 92; i++) {
            boolean brush = i <= 70;
            int step = brush ? i : i - 71;
            DotEntity dot = new DotEntity();
            dot.setBookId(0);
            dot.setPageId(3);
            dot.setMode(brush ? DotMode.BRUSH : DotMode.ERASER);
            dot.setColorIndex(3);
            dot.setWidthIndex(brush ? 2 : 0);
            dot.setX(brush ? 10 + step : 45);
            dot.setY(brush ? 50 : 40 + step);
            dot.setZ(100);
            dot.setDotType(step == 0 ? Dot.DotType.PEN_DOWN
                    : step == (brush ? 70 : 20) ? Dot.DotType.PEN_UP : Dot.DotType.PEN_MOVE);
            // Each dot is one millisecond later than the one before, so sorting by drewAt gives
            // back the writing order.
            dot.setDrewAt(new Date(1_000_000L + i));
            dots.add(0, dot); // stored newest first: the replay must order them

        }
        repo.addDots(note, dots);

        // note_id is the id that addNote gave the note.
        ARouter.getInstance().build("/app/note/replay").withInt("book_id", 0).withInt("page_id", 3)
                .withLong("note_id", note.getId()).navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(ReplayActivity.class, intent).setup();
        b = ReflectionHelpers.getField(controller.get(), "mDataBinding");
        // setup returns before the dots are loaded; the total time leaving 00:00 shows they have
        // arrived.
        TestUtil.waitFor(() -> !"00:00".contentEquals(b.tvTotalTime.getText()));
    }

    /** Pixel of the page as shown (background and strokes) at pen coordinates x, y = 50. */
    private int pageAt(float penX) {
        Bitmap bitmap = Bitmap.createBitmap(b.rlPage.getWidth(), b.rlPage.getHeight(), Bitmap.Config.ARGB_8888);
        b.rlPage.draw(new Canvas(bitmap));
        // Scales pen coordinates by the page extents in the divisors; y stays at 50, the row of
        // the brush line.
        return bitmap.getPixel((int) (penX * bitmap.getWidth() / (148.082 / 1.524)),
                (int) (50 * bitmap.getHeight() / (216.069 / 1.524)));
    }

    private static void assertColor(int expected, int actual) {
        // The absolute channel differences are summed, with alpha ignored, and a sum under 12
        // counts as a match. The actual colour in hex is the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private boolean shows(ImageView view, int drawableId) {
        // Drawables inflated from the same resource share one ConstantState, so comparing the
        // references tells which icon is set.
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawableId).getConstantState();
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsPausesSeeksAndChangesSpeed() throws Exception {
        // Robolectric runs each frame 15 ms of clock late; a frame at once keeps replay time real.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        openReplay();
        assertTrue(shows(b.ivPageBg, R.drawable.bg_book_0_back));
        assertEquals("4", b.tvPageNo.getText().toString());
        assertEquals(b.drawView.getHeight(), b.ivPageBg.getHeight());
        assertTrue(b.tvPageNo.getBottom() > b.drawView.getHeight() * 9 / 10);
        // 92 dots at 30 ms give 2760 ms, which is shown as 00:02.
        assertEquals("00:02", b.tvTotalTime.getText().toString()); // 92 dots * 30 ms
        // 91 is the index of the last of the 92 dots.
        assertEquals(91, b.seekBar.getMax());
        // Nothing is drawn before playing, so the page colour shows where the line will be.
        assertColor(PAGE, pageAt(20));

        b.ivPlay.performClick();
        assertTrue(shows(b.ivPlay, R.drawable.ic_pause_circle));
        idleFor(300); // at most 30 ms a dot
        b.ivPlay.performClick();
        int paused = b.seekBar.getProgress();
        assertTrue(shows(b.ivPlay, R.drawable.ic_play_circle));
        // 300 ms covers at least one dot but not all 92.
        assertTrue("paused at " + paused, paused > 0 && paused < 91);
        idleFor(1000);
        assertEquals(paused, b.seekBar.getProgress());

        b.ivPlay.performClick(); // goes on from where it paused
        idleFor(3000);
        // 3000 ms is more than the remaining time, so playback reaches the last dot and the icon
        // goes back to play.
        assertEquals(91, b.seekBar.getProgress());
        assertEquals("00:02", b.tvCurrentTime.getText().toString());
        assertTrue(shows(b.ivPlay, R.drawable.ic_play_circle));
        assertColor(BLUE, pageAt(20));
        assertColor(PAGE, pageAt(45)); // erased as when written

        // Four taps step the speed to the ic_speed_5 icon, which the timing below counts as 6 ms a
        // dot, a fifth of 30.
        for (int i = 0; i < 4; i++) {
            b.ivSpeed.performClick();
        }
        assertTrue(shows(b.ivSpeed, R.drawable.ic_speed_5));
        b.ivPlay.performClick(); // after the end: again from a cleared page
        // idle runs only what is due now, so the page is checked right after the restart, before
        // dot 10 at x 20 is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertColor(PAGE, pageAt(20));

        drag(0.6f); // to dot 54 while playing: the line is drawn, not yet erased
        // 0.6 of the 91-dot range is 54.6, so a delta of 1 allows for rounding in the seek bar.
        assertEquals(54, b.seekBar.getProgress(), 1);
        // Dot 54 comes before the eraser dots 71..91, so the line at x 45 is still blue.
        assertColor(BLUE, pageAt(45));
        assertTrue(shows(b.ivPlay, R.drawable.ic_pause_circle));
        idleFor(300); // the 37 dots left take 222 ms at 6 ms each (1110 ms at 30)
        assertEquals(91, b.seekBar.getProgress());
        // The eraser has now passed x 45.
        assertColor(PAGE, pageAt(45));

        b.ivPlay.performClick();
        // Lets playback run briefly, so the lifecycle pause interrupts a running replay.
        idleFor(30);
        controller.pause(); // leaving the screen pauses
        assertTrue(shows(b.ivPlay, R.drawable.ic_play_circle));
        paused = b.seekBar.getProgress();
        idleFor(500);
        assertEquals(paused, b.seekBar.getProgress());

        // One more tap after ic_speed_5 returns to ic_speed_1, so the speeds cycle.
        b.ivSpeed.performClick();
        assertTrue(shows(b.ivSpeed, R.drawable.ic_speed_1));

        controller.recreate(); // the last position comes again, already drawn
        b = ReflectionHelpers.getField(controller.get(), "mDataBinding");
        // The recreated activity loads again, so this waits the same way openReplay does.
        TestUtil.waitFor(() -> !"00:00".contentEquals(b.tvTotalTime.getText()));
        assertEquals("00:02", b.tvTotalTime.getText().toString());
    }

    private void drag(float fraction) {
        View bar = b.seekBar;
        // Places the touch at that fraction of the track between the paddings. For example, 0.6 on
        // a 100 px bar with 10 px paddings gives 10 + 0.6 * 80 = 58.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time act as a tap that sets the progress at x.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
