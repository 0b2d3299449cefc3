/*
 * Tests the note editor's More menu: sharing a page as JPEG or PDF, syncing the pen's offline
 * strokes into their pages, and clearing the pen's offline data. Notes and dots are either put
 * into the repository directly or written as Dot objects through the pen library's agent, before
 * it connects (offline) or after it connects (live). Dialogs are answered by finding their message
 * and button text. Native graphics mode lets rendered page images be read back pixel by pixel, and
 * a helper checks one pixel of the drawn stroke.
 */
package com.soltania.dev.metanote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStream;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.DotMode;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.util.StorageUtil;
import com.soltania.dev.sdk.common.util.SharedPreferenceUtil;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditNoteMoreMenuTest {
    /**
     * hostPen bonds a device with this address, and the tests connect to it.
     */
    private static final String PEN = "AA:BB:CC:DD:EE:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NoteRepository notes = NoteRepository.getInstance(LocalNoteDataSource.getInstance());

    @Test
    public void shareWritesThePageAsJpegOrPdf() throws Exception {
        NoteEntity note = new NoteEntity();
        note.setBookId(0);
        note.setPageId(4);
        // addNote gives the note the id that the router extra passes to the editor.
        notes.addNote(note);
        // 21 dots: i = 0 is PEN_DOWN, i = 20 is PEN_UP and the rest are PEN_MOVE. They run x from
        // 20 to 60 in steps of 2 along y 50, passing through 40, 50 (i = 10), where assertStroke
        // samples.
        for (int i = 0; i <= 20; i++) {
            DotEntity dot = new DotEntity();
            dot.setMode(DotMode.BRUSH);
            dot.setDotType(i == 0 ? Dot.DotType.PEN_DOWN : i == 20 ? Dot.DotType.PEN_UP : Dot.DotType.PEN_MOVE);
            dot.setX(20 + 2 * i);
            dot.setY(50);
            dot.setZ(250);
            dot.setWidthIndex(4);
            dot.setDrewAt(new Date());
            notes.addDot(note, dot);
        }
        // This test opens the editor by note id. The other tests open it by book and page.
        ARouter.getInstance().build("/app/note/edit").withLong("note_id", note.getId()).navigation();
        EditNoteActivity activity = startNext(EditNoteActivity.class);
        View page = activity.findViewById(R.id.rl_page);

        // The host's media store takes the first image inserted into it at .../media/1.
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Registering an output stream captures the bytes the app writes to that media URI.
        shadowOf(app.getContentResolver()).registerOutputStream(mediaUri, media);
        // Image is the default choice in the share sheet: share clicks nothing and only checks
        // that the image tick is visible.
        Intent send = share(activity, false);
        assertEquals("image/*", send.getType());
        // The JPEG is also written to the Output folder. newestOutput requires it to be the only
        // share-*.jpg there.
        BufferedImage image = ImageIO.read(newestOutput(".jpg"));
        assertEquals(mediaUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The copy written to the media store must decode to the same width as the file.
        assertEquals(image.getWidth(), BitmapFactory.decodeByteArray(media.toByteArray(), 0, media.size()).getWidth());
        // The exported image matches the page view's size in pixels exactly.
        assertEquals(page.getWidth(), image.getWidth());
        assertEquals(page.getHeight(), image.getHeight());
        assertClose(0xFFFFF8E1, image.getRGB(5, 5));                  // page background
        assertStroke(image);

        // The PDF is shared through the FileProvider authority named after the package plus
        // ".fileProvider", and the URI's path ends with the file's name.
        send = share(activity, true);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileProvider", uri.getAuthority());
        File pdf = newestOutput(".pdf");
        assertTrue(uri.getPath().endsWith(pdf.getName()));
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // The PDF has one A4-wide page, allowing 0.1 point of difference.
        assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth(), 0.1);
        PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // The page's first XObject must be an image whose pixel width equals the page view's
        // width.
        PdfStream picture = (PdfStream) PdfReader.getPdfObject(xObjects.get(xObjects.getKeys().iterator().next()));
        assertEquals(PdfName.IMAGE, picture.getAsName(PdfName.SUBTYPE));
        assertEquals(page.getWidth(), picture.getAsNumber(PdfName.WIDTH).intValue());
        reader.close();
    }

    @Test
    public void offlineStrokesAreSyncedIntoTheirPagesAfterConnecting() throws Exception {
        SharedPreferenceUtil.putBoolean(app, "privacy_agreed", true);
        // Granting location and storage permissions first keeps permission requests out of the
        // flow under test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PenCommAgent pen = hostPen();
        // Offline strokes land on page 4 at y 50, on page 5 at y 50, then on page 4 again at y 70.
        // The sync has to sort them into two notes, with 20 dots on page 4 and 10 on page 5.
        writeStroke(pen, 4, 50, 1000);
        writeStroke(pen, 5, 50, 2000);
        writeStroke(pen, 4, 70, 3000);                                            // back to page 4
        // With MainActivity running, connecting the pen brings up the sync question that is
        // answered below.
        Robolectric.buildActivity(MainActivity.class).setup();
        pen.connect(PEN);
        idle();
        answer(R.string.sync_offline_data, R.string.confirm);
        // Confirming opens the editor, and its progress dialog stays up until the transfer ends.
        startNext(EditNoteActivity.class);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // The transfer flag going false marks the end of the sync.
        waitFor(() -> !NoteApplication.getInstance().getPenManager().isTransferOfflineDataEnabled());
        assertFalse(hud.isShowing());
        for (int page = 4; page <= 5; page++) {
            NoteEntity note = notes.getNote(0, page);
            assertEquals(page == 4 ? 20 : 10, notes.getDots(note.getId()).size());
            // Each page's saved dots image shows a stroke at 40, 50, which is crossed by page 5's
            // stroke and page 4's first stroke (x 40 at i = 5).
            assertStroke(ImageIO.read(new File(note.getDotsImagePath())));
        }
        // Afterwards both the app and a fresh connection to the pen report no offline data, so the
        // sync cleared it from the pen.
        assertFalse(NoteApplication.getInstance().getPenManager().isHasOfflineData());
        assertPenHoldsNoOfflineData(pen);
    }

    @Test
    public void moreMenuSyncSavesTheOpenPageAndStoresLiveDotsAfterIt() throws Exception {
        PenCommAgent pen = hostPen();
        // The strokes on pages 4 and 5 wait on the pen while the editor opens on page 4.
        writeStroke(pen, 4, 50, 1000);
        writeStroke(pen, 5, 50, 2000);
        ARouter.getInstance().build("/app/note/edit").withInt("book_id", 0).withInt("page_id", 4).navigation();
        EditNoteActivity editor = startNext(EditNoteActivity.class);
        pen.connect(PEN);
        idle();
        answer(R.string.sync_offline_data, R.string.cancel);                     // asked on connecting
        // The offline data popup's Get Data asks the sync question again, and confirming starts
        // the transfer.
        more(editor, R.id.pop_offline_data);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_get_data).performClick();
        answer(R.string.sync_offline_data, R.string.confirm);
        writeStroke(pen, 5, 80, 9000);                                            // live, during the sync
        waitFor(() -> !NoteApplication.getInstance().getPenManager().isTransferOfflineDataEnabled());
        // The open page 4 gets its offline stroke saved into its image.
        assertStroke(ImageIO.read(new File(notes.getNote(0, 4).getDotsImagePath())));
        List<DotEntity> dots = notes.getDots(notes.getNote(0, 5).getId());
        assertEquals(20, dots.size());
        // Sorted by id, the first ten dots must be the synced offline ones at y 50 and the last
        // ten the live ones at y 80.
        dots.sort((a, b) -> Long.compare(a.getId(), b.getId()));
        for (int i = 0; i < 20; i++) {
            assertEquals(i < 10 ? 50 : 80, dots.get(i).getY(), 0.01);
        }

        // A temp image that can't be moved into the thumbnail folder leaves the note as it was.
        File thumbs = new File(StorageUtil.getInstance().getThumbDir());
        // The thumbnail folder is renamed away and replaced by a plain file with the same name, so
        // moving an image into it fails.
        assertTrue(thumbs.renameTo(new File(thumbs.getPath() + ".old")) && thumbs.createNewFile());
        File tmp = new File(StorageUtil.getInstance().getTempFilePath("unmoved.png"));
        assertTrue(tmp.createNewFile());
        NoteEntity page4 = notes.getNote(0, 4);
        EditNoteActivity.obtainViewModel(editor).saveOfflineDotsImage(page4.getId(), tmp.getPath());
        assertEquals(page4.getDotsImagePath(), notes.getNote(0, 4).getDotsImagePath());
    }

    @Test
    public void clearDeletesThePensOfflineData() throws Exception {
        PenCommAgent pen = hostPen();
        ARouter.getInstance().build("/app/note/edit").withInt("book_id", 0).withInt("page_id", 4).navigation();
        EditNoteActivity editor = startNext(EditNoteActivity.class);
        more(editor, R.id.pop_offline_data);                                      // no pen connected
        // With no pen connected, the offline data entry asks to connect, and answering Connect
        // navigates to ConnectActivity.
        answer(R.string.connect_message, R.string.connect);
        next(ConnectActivity.class);
        pen.connect(PEN);
        idle();
        more(editor, R.id.pop_offline_data);
        // Once connected, with nothing stored offline, the entry only shows the empty-data toast.
        assertEquals(app.getString(R.string.empty_offline_data), ShadowToast.getTextOfLatestToast());

        pen.disconnect(PEN);
        idle();
        // The stroke is written while the pen is disconnected, so the pen holds offline data when
        // it reconnects.
        writeStroke(pen, 4, 50, 1000);
        pen.connect(PEN);
        idle();
        answer(R.string.sync_offline_data, R.string.cancel);                     // asked on connecting
        more(editor, R.id.pop_offline_data);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_clear_data).performClick();
        // Clear asks for confirmation before deleting the pen's data and toasts once the deletion
        // is done.
        answer(R.string.delete_data_message, R.string.confirm);
        idle();
        assertEquals(app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertPenHoldsNoOfflineData(pen);
    }

    /** Reconnected, the pen reports no offline strokes. */
    private static void assertPenHoldsNoOfflineData(PenCommAgent pen) {
        // Disconnecting and connecting again makes the app take the pen's offline state from the
        // new connection.
        pen.disconnect(PEN);
        pen.connect(PEN);
        idle();
        assertTrue(NoteApplication.getInstance().isPenConnected());
        assertFalse(NoteApplication.getInstance().getPenManager().isHasOfflineData());
    }

    /**
     * Opens the editor's More popup and clicks the given item in it. getLatestPopupWindow returns
     * the popup that was just shown.
     */
    private void more(EditNoteActivity editor, int item) {
        editor.findViewById(R.id.rl_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** More, Share, optionally PDF, Next: returns the ACTION_SEND inside the chooser. */
    private Intent share(EditNoteActivity activity, boolean pdf) {
        more(activity, R.id.pop_share);
        // After Share is picked, the share sheet is the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (pdf) {
            sheet.findViewById(R.id.rl_share_pdf).performClick();
        }
        assertEquals(View.VISIBLE, sheet.findViewById(pdf ? R.id.iv_select_pdf : R.id.iv_select_image).getVisibility());
        sheet.findViewById(R.id.btn_share_next).performClick();
        // The app wraps its ACTION_SEND in a chooser, and the inner intent is what gets returned.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private File newestOutput(String suffix) {
        // Lists the share-* files with the given suffix in the external Output folder and requires
        // exactly one, so each format may be exported only once per test.
        File[] files = new File(app.getExternalFilesDir(null), "Output").listFiles((d, n) -> n.startsWith("share-") && n.endsWith(suffix));
        assertEquals(1, files.length);
        return files[0];
    }

    private static void assertClose(int expected, int actual) {
        // Each colour channel may differ by at most 7, which leaves room for JPEG compression.
        // Alpha is not compared, and the failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /** The dark, opaque stroke at 40, 50 pen units of a book-0 page. */
    private static void assertStroke(BufferedImage page) {
        // Pen unit 40 becomes 40 × width divided by the first constant quotient, rounded, and y 50
        // is scaled the same way with the height and the second quotient. Only this one pixel is
        // sampled.
        int rgb = page.getRGB(Math.round(40 * page.getWidth() / (148.08199806213378f / 1.524f)),
                Math.round(50 * page.getHeight() / (216.06934528350828f / 1.524f)));
        // Dark and opaque means alpha above 200 and red below 100.
        assertTrue(Integer.toHexString(rgb), Color.alpha(rgb) > 200 && Color.red(rgb) < 100);
    }

    /** The dialog in front shows message: clicks its button. */
    private void answer(int message, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text. Exactly one view may
        // carry the message.
        dialog.getWindow().getDecorView().findViewsWithText(views, app.getString(message), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, views.size());
        dialog.getWindow().getDecorView().findViewsWithText(views, app.getString(button), View.FIND_VIEWS_WITH_TEXT);
        // The button's matches are appended to the same list, so the last element is a view
        // carrying the button text.
        views.get(views.size() - 1).performClick();
    }

    /**
     * Sets up the host as TestUtil.bondPen does, but returns the pen library's agent instead of
     * the adapter.
     */
    private PenCommAgent hostPen() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice(PEN);
        shadowOf(device).setName("Pen");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return PenCommAgent.GetInstance(app);
    }

    /** The pen writes a stroke of 10 dots from x 20 to 56 at y on page 'page' of book 0. */
    private static void writeStroke(PenCommAgent pen, int page, int y, long time) {
        // Ten dots, x 20 to 56 in steps of 4 (x 40 at i = 5), all at force 200, with timestamps
        // from time to time + 9. The first dot is PEN_DOWN and the last PEN_UP.
        for (int i = 0; i < 10; i++) {
            Dot dot = new Dot();
            dot.PageID = page;
            dot.x = 20 + 4 * i;
            dot.y = y;
            dot.force = 200;
            dot.timelong = time + i;
            dot.type = i == 0 ? Dot.DotType.PEN_DOWN : i == 9 ? Dot.DotType.PEN_UP : Dot.DotType.PEN_MOVE;
            pen.writeDot(dot);
        }
    }

    /**
     * Unlike TestUtil.waitFor, this fails the test if done still fails after 100 rounds of a 20 ms
     * sleep and 100 ms of looper time, about 2 s of real time and 10 s of looper time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen the app navigated to. */
    private Intent next(Class<?> type) {
        // Idling first lets the navigation record its intent before the next started activity is
        // read.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private <T extends android.app.Activity> T startNext(Class<T> type) {
        // Robolectric records starts without performing them, so the activity is built from the
        // recorded intent. The idle afterwards lets its posted work run.
        T activity = Robolectric.buildActivity(type, next(type)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Each call advances the main looper's clock by 100 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
