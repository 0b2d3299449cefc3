/*
 * Robolectric tests drive MainActivity, the home screen, against the real note, group and device
 * repositories. Each test seeds folders and notes, starts the activity through start(), then waits
 * until the view model stops loading before it reads the bound views. Helpers reach the private
 * data binding by reflection and idle the main looper before they read view holders or started
 * intents. restart() makes the screen reload after a test changes the stored data. The tests cover
 * the consent dialog, denied permissions, the grid of folders and notes, deleting in edit mode,
 * drag to merge, and the bottom bar.
 */
package com.soltania.dev.metanote.view;

import static com.soltania.dev.metanote.TestUtil.find;
import static com.soltania.dev.metanote.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.DeviceEntity;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.ObjectBox;
import com.soltania.dev.metanote.databinding.ActivityMainBinding;
import com.soltania.dev.metanote.databinding.ItemNoteCellBinding;
import com.soltania.dev.metanote.dialog.EasyDialog;
import com.soltania.dev.metanote.repo.DeviceRepository;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalDeviceDataSource;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.repo.impl.LocalNoteGroupDataSource;
import com.soltania.dev.sdk.common.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests write through these repositories and then read the activity's screen, so every
     * assertion relies on the activity seeing the same stored data.
     */
    private final NoteRepository notes = NoteRepository.getInstance(LocalNoteDataSource.getInstance());
    private final NoteGroupRepository groups = NoteGroupRepository.getInstance(LocalNoteGroupDataSource.getInstance());

    /** A stored note with its dots and a stroke image file, as the editor leaves it. */
    static NoteEntity note(NoteRepository notes, String name, NoteGroupEntity group, int dots) throws Exception {
        NoteEntity note = new NoteEntity();
        note.setName(name);
        // Book 1 and page 5 are fixed for every note made here; callers only choose the name, the
        // folder and the dot count.
        note.setBookId(1);
        note.setPageId(5);
        if (group != null) note.setNoteGroup(group);
        // The image file is named after the note, so two notes with the same name would share one
        // file.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 8x8 PNG lets a cell decode a drawable and lets the delete tests check that
            // the file is gone.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        note.setDotsImagePath(png.getPath());
        // The note is stored before any dot is added. A count of 0 gives a note with no dots,
        // which the home grid test expects to be left off the grid.
        notes.addNote(note);
        for (int i = 0; i < dots; i++) notes.addDot(note, new DotEntity());
        return note;
    }

    /**
     * Same as the static helper, but uses this test's repository.
     */
    private NoteEntity note(String name, NoteGroupEntity group, int dots) throws Exception {
        return note(notes, name, group, dots);
    }

    /**
     * Stores a named folder and returns it with its id set, ready for note() and for the id checks
     * on intents.
     */
    private NoteGroupEntity group(String name) {
        NoteGroupEntity group = new NoteGroupEntity();
        group.setName(name);
        groups.addNoteGroup(group);
        return group;
    }

    /**
     * Starts MainActivity as a returning user. Setting the consent flag and granting the location
     * and storage permissions first keeps the privacy dialog and the permission request away. The
     * wait on isLoading makes sure the grid shows the stored data before any test reads it.
     */
    private ActivityController<MainActivity> start() throws Exception {
        SharedPreferenceUtil.putBoolean(app, "privacy_agreed", true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !MainActivity.obtainViewModel(c.get()).isLoading());
        return c;
    }

    /** The user leaves the home screen and comes back to it. */
    private void restart(ActivityController<MainActivity> c) throws Exception {
        // Going through pause, stop, restart and resume makes the activity reload. The wait that
        // follows lets the reload finish, so the views show data added since the last load.
        c.pause().stop().restart().resume();
        waitFor(() -> !MainActivity.obtainViewModel(c.get()).isLoading());
    }

    private ActivityMainBinding binding(MainActivity a) {
        // The binding is a private field named mDataBinding. If that field is renamed, every test
        // here fails at run time, not at compile time.
        return ReflectionHelpers.getField(a, "mDataBinding");
    }

    @SuppressWarnings("unchecked")
    private ItemNoteCellBinding cell(MainActivity a, int pos) {
        // Idling first lets the RecyclerView lay out pending adapter changes. Without it,
        // findViewHolderForAdapterPosition can return null for a row that was just loaded.
        shadowOf(Looper.getMainLooper()).idle();
        return ((BaseDataBindingHolder<ItemNoteCellBinding>) binding(a).recyclerView
                .findViewHolderForAdapterPosition(pos)).getDataBinding();
    }

    private Intent nextStarted() {
        // Idling runs any posted startActivity calls. getNextStartedActivity then takes one intent
        // off the queue, so each call consumes it, and it returns null when none is queued.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Dialog lastEasyDialog() {
        // Scans every dialog shown so far and keeps the last EasyDialog, so dialogs of other types
        // do not hide the consent dialog. Returns null if no EasyDialog was shown.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof EasyDialog) last = d;
        return last;
    }

    @Test
    public void firstStartAsksConsentThenPermissionsAndLaterStartsSkipIt() throws Exception {
        // The activity is built directly rather than through start(), so the consent flag is not
        // preset and the privacy dialog appears.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = lastEasyDialog();
        View root = privacy.getWindow().getDecorView();
        assertNotNull(find(root, TextView.class, app.getString(R.string.user_attention)));
        TextView message = find(root, TextView.class, app.getString(R.string.user_agreement_and_privacy_policy));
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Agreeing closes the dialog, stores the flag and then requests permissions, with fine
        // location among them.
        find(root, Button.class, app.getString(R.string.privacy_agree)).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(SharedPreferenceUtil.getBoolean(app, "privacy_agreed", false));
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // With the flag stored, a second launch shows no new EasyDialog, so the last one found is
        // still the first privacy dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(privacy, lastEasyDialog());

        // Clearing the flag brings the dialog back, and pressing exit finishes that new activity.
        SharedPreferenceUtil.putBoolean(app, "privacy_agreed", false);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(lastEasyDialog().getWindow().getDecorView(), Button.class, app.getString(R.string.privacy_exit)).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void deniedPermissionsAreListedAndPermanentDenialOpensSettingsDialog() throws Exception {
        MainActivity a = start().get();
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // While both permissions can still show a rationale, the denial results open no activity.
        for (String p : perms) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        a.onRequestPermissionsResult(100, perms, denied);
        assertNull(nextStarted());

        // Once one permission can no longer show a rationale, it counts as permanently denied. The
        // activity then launches the settings holder activity from the permissions library.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[1], false);
        a.onRequestPermissionsResult(100, perms, denied);
        Intent settings = nextStarted();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // Building the holder from that intent shows the settings dialog. Its message is the tips
        // header, then one line per denied permission in request order, then the trimmed footer,
        // all joined by newlines.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.permissions_tips_info1) + "\n"
                + app.getString(R.string.fine_location_permission_info) + "\n"
                + app.getString(R.string.read_permission_info) + "\n"
                + app.getString(R.string.permissions_tips_info2).trim(), shown.getText().toString());
    }

    @Test
    public void homeGridShowsFoldersThenNotesAndOpensThem() throws Exception {
        ActivityController<MainActivity> c = start();
        ActivityMainBinding b = binding(c.get());
        // With no pen stored, the never-connected panel shows and the empty hint is hidden.
        assertEquals(View.VISIBLE, b.llNeverConnect.getVisibility());
        assertEquals(View.GONE, b.tvEmpty.getVisibility());

        DeviceEntity pen = new DeviceEntity();
        pen.setMacAddress("AA:BB:CC:DD:EE:01");
        // After a device is stored and the screen restarts, the never-connected panel hides and
        // the empty hint shows, because there are still no notes.
        DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()).addDevice(pen);
        restart(c);
        assertEquals(View.GONE, b.llNeverConnect.getVisibility());
        assertEquals(View.VISIBLE, b.tvEmpty.getVisibility());

        // One folder holds two notes. Two more notes are ungrouped: Blank with no dots and Written
        // with two dots. The grid shows 2 items, the folder first and then Written, so the blank
        // ungrouped note is left out.
        NoteGroupEntity folder = group("Trips");
        note("In folder", folder, 1);
        note("Also in folder", folder, 0);
        note("Blank", null, 0);
        NoteEntity written = note("Written", null, 2);
        restart(c);
        assertEquals(View.GONE, b.tvEmpty.getVisibility());
        assertEquals(2, b.recyclerView.getAdapter().getItemCount());
        ItemNoteCellBinding folderCell = cell(c.get(), 0);
        assertEquals(View.VISIBLE, folderCell.rlFolder.getVisibility());
        assertEquals("Trips", folderCell.tvFolderName.getText().toString());
        // The folder's count is note_count with 2, so both of its notes count, including the one
        // with no dots.
        assertEquals(app.getString(R.string.note_count, 2), folderCell.tvFileCount.getText().toString());
        ItemNoteCellBinding noteCell = cell(c.get(), 1);
        assertEquals(View.VISIBLE, noteCell.rlFile.getVisibility());
        assertEquals("Written", noteCell.tvFileName.getText().toString());
        // The page background and dot images load asynchronously, so the test polls until both
        // drawables are set.
        waitFor(() -> noteCell.ivPageBg.getDrawable() != null && noteCell.ivDots.getDrawable() != null);
        assertNotNull(noteCell.ivPageBg.getDrawable());
        assertNotNull(noteCell.ivDots.getDrawable());

        // Tapping the folder opens NoteListActivity with the folder id in note_group_id. Tapping
        // the note opens EditNoteActivity in edit mode with the note id in note_id.
        folderCell.getRoot().performClick();
        Intent open = nextStarted();
        assertEquals(NoteListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(folder.getId(), open.getLongExtra("note_group_id", 0));
        noteCell.getRoot().performClick();
        open = nextStarted();
        assertEquals(EditNoteActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_edit_mode", false));
        assertEquals(written.getId(), open.getLongExtra("note_id", 0));
    }

    @Test
    public void editModeSelectsAndDeletesFoldersAndNotes() throws Exception {
        // The grid holds the folder at position 0, then Loose, then Kept. The folder's note has 2
        // dots and each loose note has 1.
        NoteEntity inFolder = note("In folder", group("Trips"), 2);
        NoteEntity loose = note("Loose", null, 1);
        NoteEntity kept = note("Kept", null, 1);
        MainActivity a = start().get();
        ActivityMainBinding b = binding(a);
        // The left top-bar button enters edit mode. It turns into cancel, the options bar shows
        // and the cells show check marks.
        b.topBar.tvLeft.performClick();
        assertEquals(app.getString(R.string.cancel), b.topBar.tvLeft.getText().toString());
        assertEquals(View.VISIBLE, b.llEditOption.getVisibility());
        assertEquals(View.VISIBLE, cell(a, 0).ivCheck.getVisibility());
        // Select all switches its label to deselect all. Pressing it twice leaves nothing selected
        // before the single picks below.
        b.tvSelectAll.performClick();
        assertEquals(app.getString(R.string.deselect_all), b.tvSelectAll.getText().toString());
        b.tvSelectAll.performClick();
        assertEquals(app.getString(R.string.select_all), b.tvSelectAll.getText().toString());

        // Selecting the folder and Loose, then confirming the delete, removes the folder together
        // with its note, and removes their dots and image files.
        cell(a, 0).getRoot().performClick();
        cell(a, 1).getRoot().performClick();
        b.tvDelete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_message),
                ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        confirm.findViewById(R.id.tv_positive).performClick();
        waitFor(() -> b.recyclerView.getAdapter().getItemCount() == 1);

        // In the store this leaves 0 groups, 1 note and 1 dot, and that dot belongs to Kept.
        assertEquals(0, ObjectBox.get().boxFor(NoteGroupEntity.class).getAll().size());
        assertEquals(1, ObjectBox.get().boxFor(NoteEntity.class).getAll().size());
        assertEquals(1, ObjectBox.get().boxFor(DotEntity.class).getAll().size());
        assertEquals(1, notes.getDotCount(kept.getId()));
        assertFalse(new File(inFolder.getDotsImagePath()).exists());
        assertFalse(new File(loose.getDotsImagePath()).exists());
        assertTrue(new File(kept.getDotsImagePath()).exists());
        assertEquals("Kept", cell(a, 0).tvFileName.getText().toString());
        // After the delete the screen leaves edit mode. The button reads edit again, and the
        // options bar is invisible rather than gone.
        assertEquals(app.getString(R.string.edit), b.topBar.tvLeft.getText().toString());
        assertEquals(View.INVISIBLE, b.llEditOption.getVisibility());
    }

    /** Long-presses the cell at from, drags it over the cell at to and lets go. */
    private void drag(RecyclerView rv, int from, int to) {
        View src = rv.findViewHolderForAdapterPosition(from).itemView;
        View dst = rv.findViewHolderForAdapterPosition(to).itemView;
        // The touch starts at the centre of the source cell.
        float x = src.getLeft() + src.getWidth() / 2f, y = src.getTop() + src.getHeight() / 2f;
        // The move overshoots the offset between the cells by 20 percent so the finger ends inside
        // the target. For example, cells 300 px wide at left 0 and 300 give dx 360, so the finger
        // goes from x 150 to 510, inside 300 to 600.
        float dx = (dst.getLeft() - src.getLeft()) * 1.2f, dy = (dst.getTop() - src.getTop()) * 1.2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock 100 ms past the long-press timeout fires the long press that
        // starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Five evenly spaced move events, with 20 ms idles between them, let the drag follow the
        // finger step by step instead of jumping.
        for (int i = 1; i <= 5; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
    }

    private long groupOf(NoteEntity note) {
        // The note is read again from the store. The value is the target id of its group, which is
        // 0 when the note has no folder.
        return notes.getNote(note.getId()).noteGroup.getTargetId();
    }

    @Test
    public void draggingANoteMergesOrMovesItAndFoldersStayPut() throws Exception {
        NoteEntity first = note("First", null, 1);
        NoteEntity second = note("Second", null, 1);
        ActivityController<MainActivity> c = start();
        RecyclerView rv = binding(c.get()).recyclerView;
        // Dragging the second loose note onto the first merges both into a new folder named
        // default_folder_name, so the grid has a single item.
        drag(rv, 1, 0);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        NoteGroupEntity merged = groups.getNoteGroups().get(0);
        assertEquals(app.getString(R.string.default_folder_name), merged.getName());
        assertEquals(merged.getId(), groupOf(first));
        assertEquals(merged.getId(), groupOf(second));

        // After a restart the grid shows the folder at 0 and Third at 1.
        NoteEntity third = note("Third", null, 1);
        restart(c);
        // Dragging the folder onto a note changes nothing: Third stays ungrouped and no second
        // folder appears.
        drag(rv, 0, 1);
        waitFor(() -> !MainActivity.obtainViewModel(c.get()).isLoading());
        assertEquals(0, groupOf(third));
        assertEquals(1, groups.getNoteGroups().size());
        // Dragging Third onto the folder moves it in, and the folder's count then reads 3.
        drag(rv, 1, 0);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(merged.getId(), groupOf(third));
        assertEquals(app.getString(R.string.note_count, 3), cell(c.get(), 0).tvFileCount.getText().toString());
    }

    @Test
    public void bottomBarOnHomeGrid() throws Exception {
        MainActivity a = start().get();
        View bar = binding(a).bottom.getRoot();
        // On the home grid, personal and playback only show the operate-in-the-notes toast. The
        // reset clears the first toast so the second one is checked on its own.
        bar.findViewById(R.id.rl_personal).performClick();
        assertEquals(app.getString(R.string.operate_in_the_notes), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        bar.findViewById(R.id.rl_playback).performClick();
        assertEquals(app.getString(R.string.operate_in_the_notes), ShadowToast.getTextOfLatestToast());
        // Folder starts no activity and leaves the screen open. More opens AboutActivity.
        bar.findViewById(R.id.rl_folder).performClick();
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
        bar.findViewById(R.id.rl_more).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
