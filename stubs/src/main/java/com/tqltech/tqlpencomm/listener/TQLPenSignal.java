// Stand-in for the TQL pen SDK's TQLPenSignal (com.tqltech.tqlpencomm), which is not served: the
// listener through which the pen answers and sends its dots, with every callback the app's
// BluetoothLEService implements. PenCommAgent calls it on the main thread.
package com.tqltech.tqlpencomm.listener;

import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.bean.Dot;
import com.tqltech.tqlpencomm.bean.ElementCode;
import com.tqltech.tqlpencomm.bean.PenStatus;

/**
 * PenCommAgent here calls only the connection, pen-value, dot, offline-transfer and offline-delete
 * callbacks; onException, onReceivePenAllStatus, the setup responses and the other reports are
 * declared for implementers but are never called.
 */
public interface TQLPenSignal {
    void onConnected();

    void onDisconnected();

    void onConnectFailed();

    void onPenBeepSetUpResponse(boolean isSuccess);

    void onPenSensitivitySetUpResponse(boolean isSuccess);

    void onPenAutoShutdownSetUpResponse(boolean isSuccess);

    void onPenAutoPowerOnSetUpResponse(boolean isSuccess);

    void onPenTimetickSetupResponse(boolean isSuccess);

    void onPenLedConfigResponse(boolean isSuccess);

    void onPenWriteCustomerIDResponse(boolean isSuccess);

    void onPenChangeLedColorResponse(boolean isSuccess);

    void onPenNameSetupResponse(boolean isSuccess);

    void onPenDotTypeResponse(boolean isSuccess);

    void onPenFactoryResetSetUpResponse(boolean isSuccess);

    void onPenPauseOfflineDataTransferResponse(boolean isSuccess);

    void onPenContinueOfflineDataTransferResponse(boolean isSuccess);

    void onReceivePenAllStatus(PenStatus penStatus);

    void onReceivePenTypeInt(int i);

    void onReceivePenBattery(int battery, boolean isChargeing);

    void onReceivePenBeepModel(boolean isBeep);

    void onReceivePenAutoPowerOnModel(boolean isAuto);

    void onReceivePenAutoOffTime(int time);

    void onReceiveElementCode(ElementCode elementCode);

    void onReceiveDot(Dot dot);

    void onReceiveOfflineStrokes(Dot dot);

    void onOfflineDataList(int offlineNotes);

    void onStartOfflineDownload(boolean isSuccess);

    void onStopOfflineDownload(boolean isSuccess);

    void onFinishedOfflineDownload(boolean isSuccess);

    void onReceiveOfflineProgress(int value);

    void onPenDeleteOfflineDataResponse(boolean isSuccess);

    void onReceivePenMac(String penMac);

    void onReceivePenName(String penName);

    void onReceivePenBtFirmware(String penBtFirmware);

    void onReceivePenCustomer(String penCustomer);

    void onReceivePenType(String penType);

    void onReceivePenMcuVersion(String penMCUVersion);

    void onReceivePenEnableLed(boolean isEnable);

    void onReceivePenMemory(int memory);

    void onReceivePresssureValue(int pressureMin, int pressureMax);

    void onReceivePenDotType(int type);

    void onReceivePenTime(long milliTime);

    void onReceivePenSensitivity(int sensitivity);

    void onReceivePenDataType(byte dataType);

    void onWriteCmdResult(int cmdNo);

    void onException(BLEException exception);

    void onReceivePenLedConfig(int ledConfig);

    void onReceivePenHandwritingColor(int oledColor);
}
