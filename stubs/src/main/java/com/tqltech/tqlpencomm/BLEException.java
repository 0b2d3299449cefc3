// Stand-in for the TQL pen SDK's BLEException (com.tqltech.tqlpencomm), which is not served: the
// error a scan or the pen link reports.
package com.tqltech.tqlpencomm;

public class BLEException extends Exception {

    public BLEException(String message) {
        super(message);
    }
}
