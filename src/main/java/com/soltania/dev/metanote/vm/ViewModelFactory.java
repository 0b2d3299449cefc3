/*
 * A single shared factory builds the app's view models and hands each one the note, device and
 * note-group repositories it needs. The repositories are created once, each from its local data
 * source singleton, when the factory is first requested.
 */
package com.soltania.dev.metanote.vm;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.soltania.dev.metanote.repo.DeviceRepository;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalDeviceDataSource;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.repo.impl.LocalNoteGroupDataSource;

/**
 * Memo: ViewModel工厂：
 */
public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    @SuppressLint("StaticFieldLeak")
    @SuppressWarnings("all")
    private static volatile ViewModelFactory INSTANCE;

    private Application mApplication;
    private final NoteRepository mNoteRepository;
    private final DeviceRepository mDeviceRepository;
    private final NoteGroupRepository mNoteGroupRepository;

    /**
     * Double-checked locking on the volatile field means concurrent first calls create only one
     * factory. The Application from the first call is kept, and the argument to later calls is
     * ignored.
     */
    public static ViewModelFactory getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (ViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ViewModelFactory(
                            application,
                            NoteRepository.getInstance(LocalNoteDataSource.getInstance()),
                            DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()),
                            NoteGroupRepository.getInstance(LocalNoteGroupDataSource.getInstance()));
                }
            }
        }

        return INSTANCE;
    }

    public static void destroyInstance() {
        // Clears the shared instance, so the next getInstance builds a new factory using the
        // Application passed at that time.
        INSTANCE = null;
    }


    private ViewModelFactory(Application application, NoteRepository mNoteRepository, DeviceRepository mDeviceRepository, NoteGroupRepository mNoteGroupRepository) {
        this.mApplication = application;
        this.mNoteRepository = mNoteRepository;
        this.mDeviceRepository = mDeviceRepository;
        this.mNoteGroupRepository = mNoteGroupRepository;
    }

    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom matches when modelClass is MainViewModel itself or one of its
        // supertypes. A request for BaseViewModel therefore returns a MainViewModel because this
        // branch is checked first, so branch order decides such overlaps.
        if (modelClass.isAssignableFrom(MainViewModel.class))//判断在modelClass中返回的类是否是MainViewModel或MainViewModel的子类
        {
            return (T) (new MainViewModel(this.mApplication, mNoteRepository, mDeviceRepository, mNoteGroupRepository));
        } else if (modelClass.isAssignableFrom(EditNoteViewModel.class)) {
            return (T) (new EditNoteViewModel(this.mApplication, mNoteRepository, mNoteGroupRepository));
        } else if (modelClass.isAssignableFrom(ConnectViewModel.class)) {
            return (T) (new ConnectViewModel(this.mApplication, mDeviceRepository, mNoteGroupRepository));
        } else if (modelClass.isAssignableFrom(ReplayViewModel.class)) {
            return (T) (new ReplayViewModel(this.mApplication, mNoteRepository));
        } else if (modelClass.isAssignableFrom(NoteListViewModel.class)) {
            return (T) (new NoteListViewModel(this.mApplication, mNoteGroupRepository, mNoteRepository));
        }

        // Any class not matched above fails here instead of falling back to the parent factory's
        // no-argument creation.
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
