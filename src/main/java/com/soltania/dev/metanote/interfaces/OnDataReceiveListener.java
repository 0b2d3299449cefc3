package com.soltania.dev.metanote.interfaces;

import com.tqltech.tqlpencomm.bean.Dot;
import com.tqltech.tqlpencomm.bean.PenStatus;

/**
 * What the Bluetooth service relays from the pen to the screen that set itself as listener.
 */
public interface OnDataReceiveListener {

    void onConnectFailed();

    void onConnectSuccess();

    void onDisconnect();

    void onDataReceive(Dot dot);

    /**
     * How many offline notes the pen holds.
     */
    void onOfflineDataNum(int num);

    void onWriteCmdResult(int result);

    void onStartOfflineDownload(boolean isSuccess);

    void onStopOfflineDownload(boolean isSuccess);

    void onOfflineDataReceive(Dot dot);

    void onFinishedOfflineDown(boolean isSuccess);

    void onReceivePenBattery(int power, boolean isCharging);

    void onReceivePenLED(int ledConfig);

    void onReceivePenMac(String penMac);

    void onReceivePenType(String penType);

    void onReceivePenBtFirmware(String firmware);

    void onReceivePenColor(int color);

    void onReceivePenAllStatus(PenStatus penStatus);

    /**
     * Offline transfer progress, 0 to 100.
     */
    void onReceiveOfflineProgress(int progress);

    void onReceiveOIDSize(int size);
}
