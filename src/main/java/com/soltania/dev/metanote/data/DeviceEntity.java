/*
 * Plain bean for one stored pen record: an id, its MAC address and the time it was connected, plus
 * creation and update stamps.
 */
package com.soltania.dev.metanote.data;

import java.util.Date;

/**
 * Stored pen that has been connected, one per MAC address.
 */
public class DeviceEntity {
    private long id;
    private String macAddress;
    /**
     * Starts null and changes only through setConnectedAt, unlike the two stamps below.
     */
    private Date connectedAt;
    /**
     * Both stamps take the construction time and have no setters here.
     */
    private Date updatedAt = new Date();
    private Date createdAt = new Date();

    public DeviceEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Date getConnectedAt() {
        return connectedAt;
    }

    public void setConnectedAt(Date connectedAt) {
        this.connectedAt = connectedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
