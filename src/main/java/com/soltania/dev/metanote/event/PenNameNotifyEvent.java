package com.soltania.dev.metanote.event;

/**
 * The pen's name, as the pen reported it.
 */
public class PenNameNotifyEvent {
    private final String name;

    public PenNameNotifyEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
