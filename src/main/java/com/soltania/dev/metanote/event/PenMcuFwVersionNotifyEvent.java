package com.soltania.dev.metanote.event;

/**
 * The pen's MCU firmware version, as the pen reported it.
 */
public class PenMcuFwVersionNotifyEvent {
    private final String mcuFwVersion;

    public PenMcuFwVersionNotifyEvent(String mcuFwVersion) {
        this.mcuFwVersion = mcuFwVersion;
    }

    public String getMcuFwVersion() {
        return mcuFwVersion;
    }
}
