/*
 * Lists scanned Bluetooth devices, one row each, and passes each device object to the layout
 * binding, which renders its fields. The row's connect button is registered as a child-click view,
 * so the connect action is handled by whoever sets the adapter's child-click listener.
 */
package com.soltania.dev.metanote.adapter;

import android.bluetooth.BluetoothDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.databinding.ItemDeviceInfoBinding;
import com.soltania.dev.metanote.util.Logger;

public class PenInfoAdapter extends BaseQuickAdapter<BluetoothDevice, BaseDataBindingHolder<ItemDeviceInfoBinding>> {
    private static final String TAG = PenInfoAdapter.class.getSimpleName();

    public PenInfoAdapter() {
        super(R.layout.item_device_info);
        addChildClickViewIds(R.id.btn_connect);
    }

    @Override
    protected void convert(BaseDataBindingHolder<ItemDeviceInfoBinding> holder, BluetoothDevice item) {
        ItemDeviceInfoBinding binding = holder.getDataBinding();
        // Logs each bind with the device's string form, to help trace which devices get rendered.
        Logger.d(TAG, "convert:" + item);
        if (binding != null) {
            binding.setDevice(item);
            binding.executePendingBindings();
        }
    }
}
