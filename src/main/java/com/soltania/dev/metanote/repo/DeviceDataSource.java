/*
 * Contract for device storage keyed by MAC address, giving device lists both blocking and as
 * RxJava Singles, plus single-device update and insert.
 */
package com.soltania.dev.metanote.repo;

import com.soltania.dev.metanote.data.DeviceEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface DeviceDataSource {

    Single<List<DeviceEntity>> getDevicesAsync();
    Single<List<DeviceEntity>> getDevicesAsync(boolean asc);
    List<DeviceEntity> getDevices();
    List<DeviceEntity> getDevices(boolean asc);
    DeviceEntity getDeviceByMacAddress( String macAddress );
    void updateDevice( DeviceEntity device );
    void addDevice( DeviceEntity device );
}
