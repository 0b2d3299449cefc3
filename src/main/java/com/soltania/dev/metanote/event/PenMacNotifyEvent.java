package com.soltania.dev.metanote.event;

/**
 * The pen's MAC address, in upper case.
 */
public class PenMacNotifyEvent {
    private final String mac;

    public PenMacNotifyEvent(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
