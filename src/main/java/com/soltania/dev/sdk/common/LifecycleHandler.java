package com.soltania.dev.sdk.common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A Handler on the main looper tied to a LifecycleOwner (an activity or a fragment): when the owner
 * is destroyed, every pending message and runnable is removed, so nothing runs against a dead
 * screen.
 */
public class LifecycleHandler extends Handler {

    private final LifecycleEventObserver mObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                removeCallbacksAndMessages(null);
                source.getLifecycle().removeObserver(this);
            }
        }
    };

    /**
     * Must be called on the main thread, since the owner's lifecycle is observed from here.
     */
    public LifecycleHandler(LifecycleOwner lifecycleOwner) {
        super(Looper.getMainLooper());
        lifecycleOwner.getLifecycle().addObserver(mObserver);
    }
}
