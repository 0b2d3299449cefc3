package com.soltania.dev.metanote.event;

/**
 * Asks the connect screen to show a step: 1 the pen list, 2 the result.
 */
public class ShowConnectFragmentEvent {
    private final int fragmentStep;

    public ShowConnectFragmentEvent(int fragmentStep) {
        this.fragmentStep = fragmentStep;
    }

    public int getFragmentStep() {
        return fragmentStep;
    }
}
