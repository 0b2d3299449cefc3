package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.vm.ConnectViewModel;

/**
 * Binding of res/layout/fragment_manual_connect_step2.xml, the list of pens found. Its variable
 * vm is declared but no expression of the layout reads it.
 */
public class FragmentManualConnectStep2Binding extends ViewDataBinding {
    public final TextView tvRescan;
    public final RecyclerView rvDeviceList;

    protected ConnectViewModel mVm;

    public FragmentManualConnectStep2Binding(View root) {
        super(root);
        tvRescan = root.findViewById(R.id.tv_rescan);
        rvDeviceList = root.findViewById(R.id.rv_device_list);
    }

    public void setVm(ConnectViewModel vm) {
        mVm = vm;
    }
}
