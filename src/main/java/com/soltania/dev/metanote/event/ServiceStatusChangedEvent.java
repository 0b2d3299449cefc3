package com.soltania.dev.metanote.event;

/**
 * Whether the Bluetooth service is bound and usable.
 */
public class ServiceStatusChangedEvent {
    private final boolean available;

    public ServiceStatusChangedEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
