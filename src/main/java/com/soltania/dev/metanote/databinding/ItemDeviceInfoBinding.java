package com.soltania.dev.metanote.databinding;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/item_device_info.xml, one pen found by the scan. Its variable device
 * fills the name and address (android:text="@{device.name}", "@{device.address}").
 */
public class ItemDeviceInfoBinding extends ViewDataBinding {
    public final TextView tvName;
    public final TextView tvAddress;
    public final Button btnConnect;

    public ItemDeviceInfoBinding(View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        tvAddress = root.findViewById(R.id.tv_address);
        btnConnect = root.findViewById(R.id.btn_connect);
    }

    public void setDevice(BluetoothDevice device) {
        tvName.setText(device != null ? device.getName() : null);
        tvAddress.setText(device != null ? device.getAddress() : null);
    }
}
