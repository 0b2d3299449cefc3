package com.soltania.dev.metanote.event;

/**
 * The connected pen's battery is low. Posted sticky, so a subscriber registered later still gets
 * it.
 */
public class LowBatteryNotifyEvent {
}
