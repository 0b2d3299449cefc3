/*
 * Base ViewModel that holds three LiveData values for loading state, load success and an error
 * message. It also has plain accessors that return a default when a value was never set.
 */
package com.soltania.dev.metanote.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.common.base.Optional;
import com.soltania.dev.metanote.NoteApplication;

public abstract class BaseViewModel extends AndroidViewModel {

    protected MutableLiveData<Boolean> loading = new MutableLiveData<>();
    protected MutableLiveData<Boolean> loadSuccess = new MutableLiveData<>();
    protected MutableLiveData<String> errorMsg = new MutableLiveData<>();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public boolean isLoading() {
        // getValue is null until something is set or posted, so the accessor falls back to false.
        // getErrorMessage does the same with "".
        return Optional.fromNullable(loading.getValue()).or(false);
    }

    public MutableLiveData<Boolean> getLoadSuccess() {
        return loadSuccess;
    }

    public MutableLiveData<String> getErrorMsg() {
        return errorMsg;
    }

    public boolean isLoadSuccess() {
        return Optional.fromNullable(loadSuccess.getValue()).or(false);
    }

    public String getErrorMessage() {
        return Optional.fromNullable(errorMsg.getValue()).or("");
    }

    protected NoteApplication getApp() {
        // The cast fails unless the process Application is a NoteApplication.
        return (NoteApplication) getApplication();
    }
}
