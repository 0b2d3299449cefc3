// Stand-in for the TQL pen SDK's PenStatus (com.tqltech.tqlpencomm), which is not served: the pen's
// status as one report.
package com.tqltech.tqlpencomm.bean;

public class PenStatus {
    public String mBtFirmware;
    public int mPenBattery;
    public String mPenMac;
}
