/*
 * Checks that both async note lookups, by book and page and by id, fail with
 * NoSuchElementException when no such note exists.
 */
package com.soltania.dev.metanote.repo;

import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class NoteRepositoryTest {
    @Test
    public void asyncLookupsOfAMissingNoteReportItAbsent() {
        // The test application empties the store before each test, so no note matches.
        NoteRepository notes = NoteRepository.getInstance(LocalNoteDataSource.getInstance());
        notes.getNoteAsync(0, 3).test().assertError(NoSuchElementException.class);
        notes.getNoteAsync(42L).test().assertError(NoSuchElementException.class);
    }
}
