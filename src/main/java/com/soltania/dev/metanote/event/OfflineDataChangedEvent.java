package com.soltania.dev.metanote.event;

/**
 * Whether the connected pen holds offline strokes.
 */
public class OfflineDataChangedEvent {
    private final boolean hasOfflineData;

    public OfflineDataChangedEvent(boolean hasOfflineData) {
        this.hasOfflineData = hasOfflineData;
    }

    public boolean isHasOfflineData() {
        return hasOfflineData;
    }
}
