package com.soltania.dev.metanote.event;

/**
 * The pen's battery level in percent, and whether it is charging.
 */
public class PenBatteryNotifyEvent {
    private final int percent;
    private final boolean charging;

    public PenBatteryNotifyEvent(int percent, boolean charging) {
        this.percent = percent;
        this.charging = charging;
    }

    public int getPercent() {
        return percent;
    }
}
