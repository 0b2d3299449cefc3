package com.soltania.dev.metanote.event;

/**
 * Turns the Bluetooth service's automatic scan for known pens on or off.
 */
public class AutoScanNotifyEvent {
    private final boolean enable;

    public AutoScanNotifyEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
