package com.soltania.dev.metanote.event;

/**
 * The pen's model, without the prefix up to the first dash.
 */
public class PenTypeNotifyEvent {
    private final String penType;

    public PenTypeNotifyEvent(String penType) {
        this.penType = penType;
    }

    public String getPenType() {
        return penType;
    }
}
