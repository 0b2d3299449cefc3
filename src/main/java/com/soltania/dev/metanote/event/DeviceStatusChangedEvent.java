package com.soltania.dev.metanote.event;

/**
 * The pen's connection changed: 0 disconnected, 1 connected, 2 connect failed.
 */
public class DeviceStatusChangedEvent {
    private final int status;

    public DeviceStatusChangedEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
