/*
 * Shows the result of a connection attempt. On each resume it registers for events and shows the
 * success or failure panel according to the app's pen-connected flag. It fills in the pen model
 * and MAC from the PenManager, asking the pen SDK when either is missing; the replies arrive as
 * PenTypeNotifyEvent and PenMacNotifyEvent and fill the same labels. Registration ends in onPause.
 * Complete finishes the activity, and reconnect sends the activity back to the device list.
 */
package com.soltania.dev.metanote.view;

import android.text.TextUtils;
import android.view.View;

import com.tqltech.tqlpencomm.PenCommAgent;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BaseDataBindingFragment;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.databinding.FragmentManualConnectStep3Binding;
import com.soltania.dev.metanote.event.DeviceStatusChangedEvent;
import com.soltania.dev.metanote.event.PenMacNotifyEvent;
import com.soltania.dev.metanote.event.PenTypeNotifyEvent;
import com.soltania.dev.metanote.event.ShowConnectFragmentEvent;
import com.soltania.dev.metanote.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManualConnectThirdStepFragment extends BaseDataBindingFragment<FragmentManualConnectStep3Binding> implements View.OnClickListener {
    private PenCommAgent mAgent;

    public static ManualConnectThirdStepFragment newInstance() {
        return new ManualConnectThirdStepFragment();
    }

    @Override
    public void onBeforeLoadView() {
        // Obtained before the view loads so that onResume can send the model and MAC requests.
        mAgent = PenCommAgent.GetInstance(getActivity().getApplication());
    }

    @Override
    public void onAfterLoadView() {
        Logger.d("Connected to GATT server isPenConnected" + getApp().isPenConnected());
        mDataBinding.btnComplete.setOnClickListener(this);
        mDataBinding.btnReconnect.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from resume to pause, so replies to requests sent below are received
        // only while this step is shown.
        EventBus.getDefault().register(this);
        if (getApp().isPenConnected()) {
            // INVISIBLE rather than GONE keeps both panels' space reserved, so the layout does not
            // shift when they swap.
            mDataBinding.llConncetSuccess.setVisibility(View.VISIBLE);
            mDataBinding.llConnectFail.setVisibility(View.INVISIBLE);
        } else {
            mDataBinding.llConncetSuccess.setVisibility(View.INVISIBLE);
            mDataBinding.llConnectFail.setVisibility(View.VISIBLE);
        }
        PenManager manager = getApp().getPenManager();
        // Without a PenManager, neither label is filled and nothing is requested.
        if (manager != null) {
            if (TextUtils.isEmpty(manager.getModel())) {
                // The model arrives asynchronously and is shown by onReceivePenType.
                mAgent.getPenType();
            } else {
                mDataBinding.tvPenName.setText(getString(R.string.pen_name) + manager.getModel());
            }

            if (TextUtils.isEmpty(manager.getMac())) {
                // The MAC arrives asynchronously and is shown by onReceivePenMac.
                mAgent.getPenMac();
            } else {
                mDataBinding.tvMac.setText(getString(R.string.MAC) + manager.getMac());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectChangedEvent(DeviceStatusChangedEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePenType(PenTypeNotifyEvent event) {
        mDataBinding.tvPenName.setText(getString(R.string.pen_name) + event.getPenType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePenMac(PenMacNotifyEvent event) {
        Logger.d("Huz onReceivePenMac ManualConnectThreeStepFragment " + event.getMac());
        mDataBinding.tvMac.setText(getString(R.string.MAC) + event.getMac());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                getActivity().finish();
                break;
            case R.id.btn_reconnect:
                // Step 1 makes the activity show the device list page with "2/3", after the same
                // permission and location checks as before.
                EventBus.getDefault().post(new ShowConnectFragmentEvent(1));
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manual_connect_step3;
    }
}
