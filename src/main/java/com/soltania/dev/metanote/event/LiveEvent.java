package com.soltania.dev.metanote.event;

/**
 * One-shot content for LiveData: an observer that sees the same value again (after a
 * configuration change, say) gets null instead of handling it twice.
 */
public class LiveEvent<T> {
    private final T content;
    private boolean handled = false;

    public LiveEvent(T content) {
        this.content = content;
    }

    /**
     * The content the first time, null on every later call.
     */
    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
