package com.soltania.dev.metanote.event;

/**
 * The pen's Bluetooth firmware version, as the pen reported it.
 */
public class PenBtFwVersionNotifyEvent {
    private final String btFwVersion;

    public PenBtFwVersionNotifyEvent(String btFwVersion) {
        this.btFwVersion = btFwVersion;
    }

    public String getBtFwVersion() {
        return btFwVersion;
    }
}
