/*
 * Singleton holding the app's Thumb, Record, Output, Temp and Log folders under the external files
 * directory. init must run first; it creates all five folders. Each later getter checks the init
 * flag, creates its folder again if it is missing and returns an absolute path. deinit clears the
 * context and the flag, so the getters throw until init runs again.
 */
package com.soltania.dev.metanote.util;

import android.app.Application;

import com.alibaba.android.arouter.exception.InitException;

import java.io.File;

public class StorageUtil {

    private static final String TEMP_DIR = "Temp";
    private static final String OUTPUT_DIR = "Output";
    private static final String THUMB_DIR = "Thumb";
    private static final String RECORD_DIR = "Record";
    private static final String LOG_DIR = "Log";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile StorageUtil INSTANCE;
    private Application mContext;
    private boolean mInited = false;

    private StorageUtil(){}

    public static StorageUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (StorageUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StorageUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only the first call after start or deinit takes effect, and later calls with another
     * Application are ignored.
     */
    public void init(Application application) {
        if (mInited) {
            return;
        }
        mContext = application;
        createDirs();
        mInited = true;
    }

    public void deinit() {
        mContext = null;
        mInited = false;
    }

    /**
     * Runs before mInited is set, which works because getDirPath reads mContext directly.
     */
    private void createDirs() {
        createDir(getDirPath(THUMB_DIR));
        createDir(getDirPath(RECORD_DIR));
        createDir(getDirPath(OUTPUT_DIR));
        createDir(getDirPath(TEMP_DIR));
        createDir(getDirPath(LOG_DIR));
    }

    private void createDir(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
    }

    private String getDirPath(String dir) {
        // Joins the app's external files root with the folder name, e.g. a path ending in the
        // separator followed by "Thumb".
        return mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + dir;
    }

    public String getThumbDir() {
        if (!mInited) {
            // The Thumb and Record methods throw ExceptionInInitializerError, which is an Error
            // and not an Exception. The Output, Temp and Log methods throw InitException.
            throw new ExceptionInInitializerError("StorageUtil: has not been initialed");
        }
        String dir = getDirPath(THUMB_DIR);
        // Creates the folder on every call, in case it was removed after init.
        createDir(dir);
        return dir;
    }

    public String getRecordDir() {
        if (!mInited) {
            throw new ExceptionInInitializerError("StorageUtil: has not been initialed");
        }
        String dir = getDirPath(RECORD_DIR);
        createDir(dir);
        return dir;
    }

    public String getOutputDir() {
        if (!mInited) {
            throw new InitException("StorageUtil: has not been initialed");
        }
        String dir = getDirPath(OUTPUT_DIR);
        createDir(dir);
        return dir;
    }

    public String getTempDir() {
        if (!mInited) {
            throw new InitException("StorageUtil: has not been initialed");
        }
        String dir = getDirPath(TEMP_DIR);
        createDir(dir);
        return dir;
    }

    public String getLogDir() {
        if (!mInited) {
            throw new InitException("StorageUtil: has not been initialed");
        }
        String dir = getDirPath(LOG_DIR);
        createDir(dir);
        return dir;
    }

    public String getThumbFilePath(String fileName) {
        if (!mInited) {
            throw new ExceptionInInitializerError("StorageUtil: has not been initialed");
        }
        // getThumbDir repeats the flag check. Worked: fileName "1_2_3_4.png" yields the Thumb
        // folder, then the separator, then that name.
        String dir = getThumbDir();
        return dir + File.separator + fileName;
    }

    public String getRecordFilePath(String fileName) {
        if (!mInited) {
            throw new ExceptionInInitializerError("StorageUtil: has not been initialed");
        }
        String dir = getRecordDir();
        return dir + File.separator + fileName;
    }

    public String getOutputFilePath(String fileName) {
        if (!mInited) {
            throw new InitException("StorageUtil: has not been initialed");
        }
        String dir = getOutputDir();
        return dir + File.separator + fileName;
    }

    public String getTempFilePath(String fileName) {
        if (!mInited) {
            throw new InitException("StorageUtil: has not been initialed");
        }
        String dir = getTempDir();
        return dir + File.separator + fileName;
    }
}
