/*
 * Process-wide singleton that forwards every DeviceDataSource call unchanged to the data source
 * given on the first getInstance call. Callers share one access point while the storage behind the
 * interface can be swapped.
 */
package com.soltania.dev.metanote.repo;

import com.soltania.dev.metanote.data.DeviceEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class DeviceRepository implements DeviceDataSource{

    /**
     * volatile ensures that a thread which sees INSTANCE as non-null also sees the fully
     * constructed object built inside the double-checked locking in getInstance.
     */
    private volatile static DeviceRepository INSTANCE = null;
    private final DeviceDataSource mDataSource;

    private DeviceRepository( DeviceDataSource dataSource ) {
        this.mDataSource = dataSource;
    }

    /**
     * Only the first call's dataSource is stored; later calls return the existing instance and
     * ignore their argument, even when it is a different source.
     */
    public static DeviceRepository getInstance( DeviceDataSource dataSource ) {
        if( INSTANCE == null ) {
            synchronized( DeviceRepository.class ) {
                if( INSTANCE == null ) {
                    INSTANCE = new DeviceRepository( dataSource );
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Single<List<DeviceEntity>> getDevicesAsync() {
        return mDataSource.getDevicesAsync();
    }

    @Override
    public Single<List<DeviceEntity>> getDevicesAsync( boolean asc ) {
        return mDataSource.getDevicesAsync( asc );
    }

    @Override
    public List<DeviceEntity> getDevices() {
        return mDataSource.getDevices();
    }

    @Override
    public List<DeviceEntity> getDevices( boolean asc ) {
        return mDataSource.getDevices( asc );
    }

    @Override
    public DeviceEntity getDeviceByMacAddress( String macAddress ) {
        return mDataSource.getDeviceByMacAddress( macAddress );
    }

    @Override
    public void updateDevice( DeviceEntity device ) {
        mDataSource.updateDevice( device );
    }

    @Override
    public void addDevice( DeviceEntity device ) {
        mDataSource.addDevice( device );
    }
}
