package com.soltania.dev.metanote.event;

/**
 * Asks the Bluetooth service for an action: 0 and 1 toggle its notification, 2 and 3 close it.
 */
public class ActionEvent {
    private final int action;

    public ActionEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
