/*
 * Reads and writes device records in the local ObjectBox store behind the DeviceDataSource
 * interface. One lazily created instance holds the device box, and each query is built fresh on
 * every call. The Single variants wrap the synchronous getters, so the query runs only when
 * subscribed and on the subscriber's scheduler. The no-argument overloads list the most recently
 * connected device first.
 */
package com.soltania.dev.metanote.repo.impl;

import com.soltania.dev.metanote.data.DeviceEntity;
import com.soltania.dev.metanote.data.DeviceEntity_;
import com.soltania.dev.metanote.data.ObjectBox;
import com.soltania.dev.metanote.repo.DeviceDataSource;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class LocalDeviceDataSource implements DeviceDataSource {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LocalDeviceDataSource INSTANCE;
    private final Box<DeviceEntity> mDeviceBox;

    /**
     * ObjectBox.get() must already hold an open store before the first getInstance call, because
     * the box is fetched only once here.
     */
    private LocalDeviceDataSource() {
        mDeviceBox = ObjectBox.get().boxFor(DeviceEntity.class);
    }

    public static LocalDeviceDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (LocalDeviceDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDeviceDataSource();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Single<List<DeviceEntity>> getDevicesAsync() {
        return getDevicesAsync(false);
    }

    @Override
    public Single<List<DeviceEntity>> getDevicesAsync(boolean asc) {
        return Single.create(emitter -> {
            emitter.onSuccess(getDevices(asc));
        });
    }

    @Override
    public List<DeviceEntity> getDevices() {
        return getDevices(false);
    }

    @Override
    public List<DeviceEntity> getDevices(boolean asc) {
        if (asc) {
            return mDeviceBox.query().order(DeviceEntity_.connectedAt).build().find();
        } else {
            return mDeviceBox.query().orderDesc(DeviceEntity_.connectedAt).build().find();
        }
    }

    @Override
    public DeviceEntity getDeviceByMacAddress(String macAddress) {
        QueryBuilder<DeviceEntity> builder = mDeviceBox.query();
        builder = builder.equal(DeviceEntity_.macAddress,macAddress);
        Query<DeviceEntity> query = builder.build();
        // findUnique returns null when no device has this address and throws when more than one
        // record shares it.
        return query.findUnique();
    }

    @Override
    public void updateDevice(DeviceEntity deviceEntity) {
        // put inserts the entity when its id is 0 and otherwise overwrites the stored record with
        // that id, so updateDevice and addDevice behave the same.
        mDeviceBox.put(deviceEntity);
    }

    @Override
    public void addDevice(DeviceEntity deviceEntity) {
        mDeviceBox.put(deviceEntity);
    }


}
