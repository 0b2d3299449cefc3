/*
 * Shows four read-only pen properties in a list: name, MAC address, Bluetooth firmware version and
 * MCU firmware version. onBeforeLoadView builds the four rows first, and onAfterLoadView then
 * creates the adapter. Each row is filled from the cached PenManager value when that value is
 * non-empty. Otherwise the matching PenCommAgent query is sent, and its reply arrives as an
 * EventBus event whose handler writes the same row. Rows are addressed by fixed positions 0 to 3,
 * which initData, onAfterLoadView and the four handlers must all agree on.
 */
package com.soltania.dev.metanote.view;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tqltech.tqlpencomm.PenCommAgent;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.adapter.PenParameterAdapter;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.databinding.ActivityPenPeremeterBinding;
import com.soltania.dev.metanote.event.PenBtFwVersionNotifyEvent;
import com.soltania.dev.metanote.event.PenMacNotifyEvent;
import com.soltania.dev.metanote.event.PenMcuFwVersionNotifyEvent;
import com.soltania.dev.metanote.event.PenNameNotifyEvent;
import com.soltania.dev.metanote.vo.PenProperty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PenParameterActivity extends BasePenCommActivity<ActivityPenPeremeterBinding> {
    private PenCommAgent mAgent;
    private List<PenProperty> mPropList;
    private PenParameterAdapter mAdapter = null;

    @Override
    public void onBeforeLoadView() {
        mAgent = PenCommAgent.GetInstance(getApplication());
        initData();
    }

    @Override
    public void onAfterLoadView() {
        super.onAfterLoadView();
        mDataBinding.setLifecycleOwner(this);
        initView();
        initRecyclerView();
        // When there is no PenManager, no query is sent and all four rows keep their empty initial
        // value.
        PenManager penManager = getApp().getPenManager();
        if (penManager != null) {
            // TextUtils.isEmpty treats both null and "" as missing, so either one triggers a
            // query. The reply is written to row 0 by onHandlePenNameNotify.
            if (TextUtils.isEmpty(penManager.getName())) {
                mAgent.getPenName();
            } else {
                mPropList.get(0).setValue(penManager.getName());
                mAdapter.notifyItemChanged(0);
            }
            if (TextUtils.isEmpty(penManager.getMac())) {
                mAgent.getPenMac();
            } else {
                mPropList.get(1).setValue(penManager.getMac());
                mAdapter.notifyItemChanged(1);
            }
            if (TextUtils.isEmpty(penManager.getBtFwVersion())) {
                mAgent.getPenBTFirmVersion();
            } else {
                mPropList.get(2).setValue(penManager.getBtFwVersion());
                mAdapter.notifyItemChanged(2);
            }
            if (TextUtils.isEmpty(penManager.getMcuFwVersion())) {
                mAgent.getPenMcuFirmVersion();
            } else {
                mPropList.get(3).setValue(penManager.getMcuFwVersion());
                mAdapter.notifyItemChanged(3);
            }
        }
    }

    /**
     * Row order fixes the positions used everywhere else: 0 name, 1 MAC, 2 Bluetooth firmware, 3
     * MCU firmware. Each value starts as "", so a row shows blank until it is filled from the
     * cache or an event.
     */
    private void initData() {
        mPropList = new ArrayList<>();
        mPropList.add(new PenProperty(0, getString(R.string.pen_name), "", false));
        mPropList.add(new PenProperty(0, getString(R.string.ble_address), "", false));
        mPropList.add(new PenProperty(0, getString(R.string.bluetooth_firmware_version), "", false));
        mPropList.add(new PenProperty(0, getString(R.string.mcu_firmware_version), "", false));
    }

    private void initView() {
        mDataBinding.topBar.tvTitle.setText(R.string.pen_peremeter);
        mDataBinding.topBar.ivLeft.setVisibility(View.VISIBLE);
        mDataBinding.topBar.ivLeft.setOnClickListener(v -> finish());
    }

    private void initRecyclerView() {
        mAdapter = new PenParameterAdapter();
        // Rows are later changed by calling setValue on mPropList entries and then
        // notifyItemChanged with the same position, so the adapter must be showing this list.
        mAdapter.setList(mPropList);
        mDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataBinding.recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which lets the handler update the row
     * and notify the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePenNameNotify(PenNameNotifyEvent event) {
        mPropList.get(0).setValue(event.getName());
        mAdapter.notifyItemChanged(0);
    }

    /**
     * Same pattern as the name handler, for position 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePenMacNotify(PenMacNotifyEvent event) {
        mPropList.get(1).setValue(event.getMac());
        mAdapter.notifyItemChanged(1);
    }

    /**
     * Same pattern, for position 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePenBtFwVersionNotify(PenBtFwVersionNotifyEvent event) {
        mPropList.get(2).setValue(event.getBtFwVersion());
        mAdapter.notifyItemChanged(2);
    }

    /**
     * Same pattern, for position 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePenMcuFwVersionNotify(PenMcuFwVersionNotifyEvent event) {
        mPropList.get(3).setValue(event.getMcuFwVersion());
        mAdapter.notifyItemChanged(3);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_pen_peremeter;
    }
}
