/*
 * A Robolectric test for NoteListActivity, the screen for one folder, which is opened with the
 * folder id in note_group_id. It seeds the folder through MainActivityTest.note, renames the
 * folder from the title, and opens a note. It then removes one note from the folder and deletes
 * another. After each step it checks the store, the image files and the sticky
 * NoteFileChangedEvent. confirm() answers each confirmation dialog after checking that its message
 * is the one expected.
 */
package com.soltania.dev.metanote.view;

import static com.soltania.dev.metanote.TestUtil.find;
import static com.soltania.dev.metanote.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.databinding.ActivityNoteListBinding;
import com.soltania.dev.metanote.event.NoteFileChangedEvent;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.repo.impl.LocalNoteGroupDataSource;

import org.greenrobot.eventbus.EventBus;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NoteRepository notes = NoteRepository.getInstance(LocalNoteDataSource.getInstance());
    private final NoteGroupRepository groups = NoteGroupRepository.getInstance(LocalNoteGroupDataSource.getInstance());

    private View cell(ActivityNoteListBinding b, int pos) {
        // Idling lets the list lay out before the view holder at pos is looked up, so a freshly
        // loaded row is not null.
        shadowOf(Looper.getMainLooper()).idle();
        return b.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void confirm(int message) {
        // Only the latest dialog is checked. The test fails if another dialog opened after the one
        // expected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(message), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_positive).performClick();
    }

    /** The first note that the screen told the others has changed. */
    private static NoteEntity changedNote() {
        // EventBus keeps only the latest sticky event of each class, so this is the note from the
        // most recent change. The private notes list is read by reflection, and index 0 fails if
        // that list is empty.
        NoteFileChangedEvent event = EventBus.getDefault().getStickyEvent(NoteFileChangedEvent.class);
        return ReflectionHelpers.<List<NoteEntity>>getField(event, "notes").get(0);
    }

    @Test
    public void folderScreenRenamesOpensRemovesAndDeletesNotes() throws Exception {
        NoteGroupEntity folder = new NoteGroupEntity();
        folder.setName("Trips");
        groups.addNoteGroup(folder);
        // Blank has no dots and is left off the list, so the list shows 2 rows: First, then
        // Second.
        NoteEntity first = MainActivityTest.note(notes, "First", folder, 1);
        NoteEntity second = MainActivityTest.note(notes, "Second", folder, 2);
        MainActivityTest.note(notes, "Blank", folder, 0);
        ActivityController<NoteListActivity> c = Robolectric.buildActivity(NoteListActivity.class,
                new Intent(app, NoteListActivity.class).putExtra("note_group_id", folder.getId())).setup();
        ActivityNoteListBinding b = ReflectionHelpers.getField(c.get(), "mDataBinding");
        waitFor(() -> b.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Trips", b.topBar.tvTitle.getText().toString());
        assertEquals(2, b.recyclerView.getAdapter().getItemCount());

        // Tapping the title opens a rename dialog. Saving updates both the title and the stored
        // group name.
        b.topBar.tvTitle.performClick();
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(rename, EditText.class, null).setText("Holidays");
        find(rename, Button.class, app.getString(R.string.save)).performClick();
        assertEquals("Holidays", b.topBar.tvTitle.getText().toString());
        assertEquals("Holidays", groups.getNoteGroup(folder.getId()).getName());

        // Outside edit mode, a tap opens the editor for First.
        cell(b, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getId(), open.getLongExtra("note_id", 0));

        // The right button enters edit mode. Remove with nothing selected only shows the
        // choose-first toast.
        b.topBar.tvRight.performClick();
        assertEquals(View.VISIBLE, b.llFolderdetailEditOption.getVisibility());
        b.tvRemoveFile.performClick();
        assertEquals(app.getString(R.string.pls_choose_item_first), ShadowToast.getTextOfLatestToast());
        // Removing First sets its group target id to 0, adds it to the ungrouped notes and posts
        // it in the changed event. The edit options bar hides.
        cell(b, 0).performClick();
        b.tvRemoveFile.performClick();
        confirm(R.string.remove_message);
        waitFor(() -> b.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, b.llFolderdetailEditOption.getVisibility());
        assertEquals(0, notes.getNote(first.getId()).noteGroup.getTargetId());
        assertEquals("First", notes.getUngroupNotes().get(0).getName());
        assertEquals(first.getId(), changedNote().getId());

        // Edit mode has to be entered again because the remove left it. Deleting Second drops the
        // note, its dots and its image, while First's image stays.
        b.topBar.tvRight.performClick();
        cell(b, 0).performClick();
        b.tvDelete.performClick();
        confirm(R.string.delete_message);
        waitFor(() -> b.recyclerView.getAdapter().getItemCount() == 0);
        assertNull(notes.getNote(second.getId()));
        assertEquals(0, notes.getDotCount(second.getId()));
        assertFalse(new File(second.getDotsImagePath()).exists());
        assertTrue(new File(first.getDotsImagePath()).exists());
        assertEquals(second.getId(), changedNote().getId());
        // After a restart the list reloads with no rows and shows the empty hint.
        c.pause().stop().restart().resume();
        waitFor(() -> b.tvEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, b.tvEmpty.getVisibility());
        c.recreate(); // both completion events come again, already handled
        // The recreated screen still shows the renamed title.
        assertEquals("Holidays", ((TextView) c.get().findViewById(R.id.tv_title)).getText().toString());
    }
}
