package com.soltania.dev.metanote.data;

import android.content.Context;

import io.objectbox.BoxStore;

/**
 * Holds the app's one BoxStore for the whole process.
 */
public class ObjectBox {
    private static BoxStore sBoxStore;

    /**
     * Opens the store once. Later calls keep the open store: a second store on the same folder
     * cannot be opened, and the data sources keep the boxes of the first one.
     */
    public static synchronized void init(Context context) {
        if (sBoxStore != null) {
            return;
        }
        sBoxStore = MyObjectBox.builder()
                .androidContext(context.getApplicationContext())
                .build();
    }

    /**
     * The store opened by init, or null before it.
     */
    public static BoxStore get() {
        return sBoxStore;
    }
}
