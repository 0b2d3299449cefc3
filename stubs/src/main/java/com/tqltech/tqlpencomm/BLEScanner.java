// Stand-in for the TQL pen SDK's BLEScanner (com.tqltech.tqlpencomm), which is not served; the app
// uses only its scan listener.
package com.tqltech.tqlpencomm;

import android.bluetooth.BluetoothDevice;

public class BLEScanner {

    public interface OnBLEScanListener {
        void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onScanFailed(BLEException e);
    }
}
