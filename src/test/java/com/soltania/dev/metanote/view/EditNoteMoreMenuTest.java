package com.soltania.dev.metanote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditNoteMoreMenuTest {
    private static final String PEN = "AA:BB:CC:DD:EE:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NoteRepository notes = NoteRepository.getInstance(LocalNoteDataSource.getInstance());

    @Test
    public void shareWritesThePageAsJpegOrPdf() throws Exception {
        NoteEntity note = new NoteEntity();
        note.setBookId(0);
        note.setPageId(4);
        notes.addNote(note);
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
        ARouter.getInstance().build("/app/note/edit").withLong("note_id", note.getId()).navigation();
        EditNoteActivity activity = startNext(EditNoteActivity.class);
        View page = activity.findViewById(R.id.rl_page);

        // The host's media store takes the first image inserted into it at .../media/1.
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(app.getContentResolver()).registerOutputStream(mediaUri, media);
        Intent send = share(activity, false);
        assertEquals("image/*", send.getType());
        BufferedImage image = ImageIO.read(newestOutput(".jpg"));
        assertEquals(mediaUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(image.getWidth(), BitmapFactory.decodeByteArray(media.toByteArray(), 0, media.size()).getWidth());
        assertEquals(page.getWidth(), image.getWidth());
        assertEquals(page.getHeight(), image.getHeight());
        assertClose(0xFFFFF8E1, image.getRGB(5, 5));                  // page background
        int strokeY = Math.round(50 * page.getHeight() / (216.06934528350828f / 1.524f));
        int strokeX = Math.round(40 * page.getWidth() / (148.08199806213378f / 1.524f));
        assertTrue(Color.red(image.getRGB(strokeX, strokeY)) < 100); // the stroke, black

        send = share(activity, true);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileProvider", uri.getAuthority());
        File pdf = newestOutput(".pdf");
        assertTrue(uri.getPath().endsWith(pdf.getName()));
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth(), 0.1);
        PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        PdfStream picture = (PdfStream) PdfReader.getPdfObject(xObjects.get(xObjects.getKeys().iterator().next()));
        assertEquals(PdfName.IMAGE, picture.getAsName(PdfName.SUBTYPE));
        assertEquals(page.getWidth(), picture.getAsNumber(PdfName.WIDTH).intValue());
        reader.close();
    }

    /** More, Share, optionally PDF, Next: returns the ACTION_SEND inside the chooser. */
    private Intent share(EditNoteActivity activity, boolean pdf) {
        activity.findViewById(R.id.rl_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (pdf) {
            sheet.findViewById(R.id.rl_share_pdf).performClick();
        }
        sheet.findViewById(R.id.btn_share_next).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private File newestOutput(String suffix) {
        File[] files = new File(app.getExternalFilesDir(null), "Output").listFiles((d, n) -> n.startsWith("share-") && n.endsWith(suffix));
        assertEquals(1, files.length);
        return files[0];
    }

    private static void assertClose(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    private <T extends android.app.Activity> T startNext(Class<T> type) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
