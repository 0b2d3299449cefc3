package com.soltania.dev.metanote.event;

import com.tqltech.tqlpencomm.bean.Dot;

/**
 * A dot written with the connected pen.
 */
public class ReceiveDotEvent {
    private final Dot dot;

    public ReceiveDotEvent(Dot dot) {
        this.dot = dot;
    }

    public Dot getDot() {
        return dot;
    }
}
