/*
 * Holds the state of one pen in plain mutable fields: device details, battery level, connection
 * status and flags about offline data. Setters store values as given, without checks. reset()
 * restores every field to its starting value except name.
 */
package com.soltania.dev.metanote.data;

public class PenManager {
    /**
     * Only STATUS_CONNECTED makes isConnected return true, so a failed connection reads the same
     * as a disconnected one there.
     */
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_CONNECT_FAILED = 2;
    /**
     * Battery at or below this level counts as low, both in the instance check and in the static
     * one.
     */
    private static final int MIN_BATTERY = 20;

    private String model = "";
    private String name = "";
    private String mac = "";
    private String mcuFwVersion = "";
    private String btFwVersion = "";
    /**
     * -1 means no reading yet. Because -1 is below MIN_BATTERY, isLowBattery returns true until a
     * real level is set.
     */
    private int battery = -1;

    private int status = STATUS_DISCONNECTED;
    private boolean isCharging = false;
    private boolean hasOfflineData = false;
    private boolean isOfflineDataReminded = false;

    private boolean transferOfflineDataEnabled = false;

    public boolean isConnected() { return status == STATUS_CONNECTED; }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public void setCharging(boolean charging) {
        isCharging = charging;
    }

    /**
     * For example, a battery of 20 is low and 21 is not.
     */
    public boolean isLowBattery() {
        return battery <= MIN_BATTERY;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMcuFwVersion() {
        return mcuFwVersion;
    }

    public void setMcuFwVersion(String mcuFwVersion) {
        this.mcuFwVersion = mcuFwVersion;
    }

    public String getBtFwVersion() {
        return btFwVersion;
    }

    public void setBtFwVersion(String btFwVersion) {
        this.btFwVersion = btFwVersion;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isHasOfflineData() {
        return hasOfflineData;
    }

    public void setHasOfflineData(boolean hasOfflineData) {
        this.hasOfflineData = hasOfflineData;
    }

    public boolean isOfflineDataReminded() {
        return isOfflineDataReminded;
    }

    public void setOfflineDataReminded(boolean offlineDataReminded) {
        isOfflineDataReminded = offlineDataReminded;
    }

    public boolean isTransferOfflineDataEnabled() {
        return transferOfflineDataEnabled;
    }

    public void setTransferOfflineDataEnabled(boolean transferOfflineDataEnabled) {
        this.transferOfflineDataEnabled = transferOfflineDataEnabled;
    }

    /**
     * name is not cleared here, unlike the other text fields, so it keeps its value through a
     * reset.
     */
    public void reset() {
        this.btFwVersion = "";
        this.mcuFwVersion = "";
        this.model = "";
        this.mac = "";
        this.battery = -1;
        this.status = STATUS_DISCONNECTED;
        this.isCharging = false;
        this.hasOfflineData = false;
        this.transferOfflineDataEnabled = false;
        this.isOfflineDataReminded = false;
    }

    /**
     * Applies the same threshold to a level passed in rather than the stored one; for example, 15
     * gives true.
     */
    public static boolean isLowBattery(int battery) {
        return battery <= MIN_BATTERY;
    }
}
