/*
 * Lists the Bluetooth devices found by the activity-scoped ConnectViewModel scan and connects to
 * the one the user taps. Between onStart and onStop, a list callback pushes every change of the
 * view model's observable device list into the adapter. Scanning starts in onResume when Bluetooth
 * is enabled and stops in onStop. A tap shows a loading dialog and calls connect. The resulting
 * DeviceStatusChangedEvent dismisses the dialog and moves the activity to the result page; on
 * success it also sets up default folders.
 */
package com.soltania.dev.metanote.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.adapter.PenInfoAdapter;
import com.soltania.dev.metanote.base.BaseDataBindingFragment;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.databinding.FragmentManualConnectStep2Binding;
import com.soltania.dev.metanote.event.DeviceStatusChangedEvent;
import com.soltania.dev.metanote.event.NoteFolderChangedEvent;
import com.soltania.dev.metanote.event.ShowConnectFragmentEvent;
import com.soltania.dev.metanote.vm.ConnectViewModel;
import com.soltania.dev.metanote.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示扫描到的列表
 */
public class ManualConnectSecondStepFragment extends BaseDataBindingFragment<FragmentManualConnectStep2Binding> implements View.OnClickListener {
    private static final String TAG = ManualConnectSecondStepFragment.class.getSimpleName();
    private ConnectViewModel mViewModel;

    private PenInfoAdapter mAdapter;

    /**
     * The device most recently tapped for connection.
     */
    private BluetoothDevice mCurSelectedDevice;

    public static ManualConnectSecondStepFragment newInstance() {
        return new ManualConnectSecondStepFragment();
    }

    /**
     * Every kind of change, whatever its range, hands the whole list to the adapter through
     * setList, so the adapter always mirrors the view model's list in full.
     */
    private ObservableList.OnListChangedCallback<ObservableList<BluetoothDevice>> mListChangedCallback
            = new ObservableList.OnListChangedCallback<ObservableList<BluetoothDevice>>() {
        @Override
        public void onChanged(ObservableList<BluetoothDevice> sender) {
            Logger.e(TAG, "onChanged:size=" + sender.size());
            mAdapter.setList(sender);
        }

        @Override
        public void onItemRangeChanged(ObservableList<BluetoothDevice> sender, int positionStart, int itemCount) {
            Logger.e(TAG, "onItemRangeChanged:size=" + sender.size());
            mAdapter.setList(sender);
        }

        @Override
        public void onItemRangeInserted(ObservableList<BluetoothDevice> sender, int positionStart, int itemCount) {
            Logger.e(TAG, "onItemRangeInserted:size=" + sender.size());
            mAdapter.setList(sender);
        }

        @Override
        public void onItemRangeMoved(ObservableList<BluetoothDevice> sender, int fromPosition, int toPosition, int itemCount) {
            Logger.e(TAG, "onItemRangeMoved:size=" + sender.size());
            mAdapter.setList(sender);
        }

        @Override
        public void onItemRangeRemoved(ObservableList<BluetoothDevice> sender, int positionStart, int itemCount) {
            Logger.e(TAG, "onItemRangeRemoved:size=" + sender.size());
            mAdapter.setList(sender);
        }
    };

    @Override
    public void onBeforeLoadView() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAfterLoadView() {
        mViewModel = ConnectActivity.obtainViewModel(getActivity());
        mDataBinding.setVm(mViewModel);
        mDataBinding.tvRescan.setOnClickListener(this);
        initView();
    }

    private void initView() {
        mAdapter = new PenInfoAdapter();
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The tapped position indexes the view model's list directly; this works because the
            // callbacks give the adapter that same list.
            mCurSelectedDevice = mViewModel.getDeviceList().get(position);
            showLoading(getString(R.string.connecting));
            mViewModel.connect(mCurSelectedDevice);
        });
        mDataBinding.rvDeviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDataBinding.rvDeviceList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mDataBinding.rvDeviceList.setAdapter(mAdapter);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the adapter follows the list only while the
        // fragment is started.
        mViewModel.getDeviceList().addOnListChangedCallback(mListChangedCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume and unregistered in onStop, so a status event posted
        // while paused (behind the system pairing prompt, say) is still received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // If Bluetooth is off, nothing is scanned and the list stays as it is; only a log line
        // records it.
        if (mViewModel.isBluetoothEnabled()) {
            mViewModel.startScan();
        } else {
            Logger.e(TAG, "Don't support bluetooth!");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here rather than in onPause keeps status events arriving while the
        // fragment is paused.
        EventBus.getDefault().unregister(this);
        mViewModel.getDeviceList().removeOnListChangedCallback(mListChangedCallback);
        // The scan stops whenever the fragment leaves the screen, for example when the activity
        // moves on to the third step.
        mViewModel.stopScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectChangedEvent(DeviceStatusChangedEvent event) {
        int status = event.getStatus();
        // Posted for every status, success or failure, so the activity always moves on to step 3,
        // which shows success or failure itself.
        EventBus.getDefault().post(new ShowConnectFragmentEvent(2));
        dismissLoading();
        if (status == PenManager.STATUS_CONNECTED) {
            // Folders are set up only on STATUS_CONNECTED. The sticky post happens only when a
            // non-empty list is returned, so subscribers that register later still receive it.
            List<NoteGroupEntity> list = mViewModel.createDefaultFoldersIfNeed();
            if (list.size() > 0) {
                EventBus.getDefault().postSticky(new NoteFolderChangedEvent(0, list));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_rescan) {
            // Only the rescan text is handled; the view model decides how to restart the search.
            mViewModel.rescan();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manual_connect_step2;
    }
}
