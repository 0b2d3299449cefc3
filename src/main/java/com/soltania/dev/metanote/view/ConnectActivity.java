/*
 * Hosts a three-step manual pen connection flow in a ViewPager2 whose swiping is turned off, so
 * pages change only through setCurrentItem in handleBack and requestPermissionsIfNeed. Before the
 * view loads it checks location permissions and posts AutoScanNotifyEvent(false); onDestroy posts
 * AutoScanNotifyEvent(true). The step fragments post ShowConnectFragmentEvent, and this activity
 * handles it on the main thread. Once permissions are granted and location services are on, it
 * moves to page 1 or 2 and updates the "n/3" label. The pen SDK agent is initialised after the
 * view loads.
 */
package com.soltania.dev.metanote.view;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.tqltech.tqlpencomm.PenCommAgent;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.databinding.ActivityConnectBinding;
import com.soltania.dev.metanote.event.AutoScanNotifyEvent;
import com.soltania.dev.metanote.event.ShowConnectFragmentEvent;
import com.soltania.dev.metanote.vm.ConnectViewModel;
import com.soltania.dev.metanote.vm.ViewModelFactory;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.SystemUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 手动连接界面
 * 有三个步骤
 * 1、提示开启定位
 * 2、显示搜索到的蓝牙笔列表
 * 3、连接成功提示
 */
public class ConnectActivity extends BasePenCommActivity<ActivityConnectBinding> {
    private static final String TAG = ConnectActivity.class.getSimpleName();
    /**
     * Application-wide pen communication agent; in this class it is only initialised.
     */
    private PenCommAgent mAgent;

    /**
     * The two request codes let onActivityResult tell the settings screen's return apart from the
     * permission request.
     */
    private static final int REQUEST_CODE_REQ_PERMISSIONS = 100;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 101;

    // Location permissions
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private FragmentStateAdapter pagerAdapter;
    /**
     * Both start at -1 before any page is selected; the first switch has no case for -1, so the
     * first selection only turns an indicator on.
     */
    private int mPrevPageIndex = -1, mCurPageIndex = -1;

    @Override
    public void onBeforeLoadView() {
        // Called with autoConnect false, so this only asks for permissions or location services
        // and never changes the page.
        requestPermissionsIfNeed(false, 0);
        // Paired with the true event posted in onDestroy, bracketing the whole life of this
        // screen.
        EventBus.getDefault().post(new AutoScanNotifyEvent(false));
    }

    @Override
    public void onAfterLoadView() {
        super.onAfterLoadView();
        mDataBinding.ivBack.setOnClickListener(v -> {
            handleBack();
        });

        pagerAdapter = new ConnectPagerAdapter(this);
        mDataBinding.viewpager.setOffscreenPageLimit(1);
        mDataBinding.viewpager.setAdapter(pagerAdapter);
        // With user input disabled, the steps cannot be skipped by swiping; only code moves
        // between them.
        mDataBinding.viewpager.setUserInputEnabled(false);
        mDataBinding.viewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // For example, going from page 0 to page 1 sets prev=0 and cur=1, so ivProgress1
                // is deselected and ivProgress2 is selected.
                mPrevPageIndex = mCurPageIndex;
                mCurPageIndex = position;
                switch (mPrevPageIndex) {
                    case 0:
                        mDataBinding.ivProgress1.setSelected(false);
                        break;
                    case 1:
                        mDataBinding.ivProgress2.setSelected(false);
                        break;
                    case 2:
                        mDataBinding.ivProgress3.setSelected(false);
                        break;
                }
                switch (position) {
                    case 0:
                        mDataBinding.ivProgress1.setSelected(true);
                        break;
                    case 1:
                        mDataBinding.ivProgress2.setSelected(true);
                        break;
                    case 2:
                        mDataBinding.ivProgress3.setSelected(true);
                        break;
                }
            }
        });
        mAgent = PenCommAgent.GetInstance(getApplication());
        int nRet = mAgent.init();
        // A nonzero result only triggers a toast; the screen stays open and the flow continues.
        if (nRet != 0) {
            showToast(getString(R.string.bluetooth_not_support));
        }
    }

    public static ConnectViewModel obtainViewModel(FragmentActivity activity) {
        // Use a Factory to inject dependencies
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return new ViewModelProvider(activity, factory).get(ConnectViewModel.class);
    }

    /**
     * 请求权限，如果已经获取，则不用
     */
    private void requestPermissionsIfNeed(boolean autoConnect, int step) {
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.open_location_tip),
                    REQUEST_CODE_REQ_PERMISSIONS,
                    PERMISSIONS);
        } else {
            // 判断手机位置服务是否开启
            if (SystemUtil.isGreaterThanOrEqualTo(Build.VERSION_CODES.M) && !SystemUtil.isLocationEnabled(this)) {
                openLocationSettings(REQUEST_CODE_LOCATION_SETTINGS);
            } else if (autoConnect) {
                if (step == 1) {
                    mDataBinding.viewpager.setCurrentItem(1);
                    mDataBinding.tvProgress.setText("2/3");
                } else if (step == 2) {
                    mDataBinding.viewpager.setCurrentItem(2);
                    mDataBinding.tvProgress.setText("3/3");
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the location settings, a toast appears only if location is still off; no
        // navigation is retried here.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS && !SystemUtil.isLocationEnabled(this)) {
            Toast.makeText(this, getString(R.string.can_not_find_pen), Toast.LENGTH_LONG).show();
        }
        // For other request codes it falls straight through to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        EventBus.getDefault().post(new AutoScanNotifyEvent(true));
    }

    private void handleBack() {
        // Only the second page steps back, to page 0 with "1/3". On the first or third page, back
        // closes the activity.
        int currentItem = mDataBinding.viewpager.getCurrentItem();
        Logger.d("Huz handleBack " + currentItem);
        if (currentItem == 1) {
            mDataBinding.viewpager.setCurrentItem(0);
            mDataBinding.tvProgress.setText("1/3");
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_connect;
    }

    @Override
    protected boolean isRemindOfflineDataAvailable() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowConnectFragmentEvent(ShowConnectFragmentEvent event) {
        Logger.d(TAG, "onShowConnectFragmentEvent");
        // The event's step decides the target page, but only after the permission and location
        // checks pass.
        requestPermissionsIfNeed(true, event.getFragmentStep());
    }

    private class ConnectPagerAdapter extends FragmentStateAdapter {
        public ConnectPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Position 0 gives the first step and 1 gives the second; any other position gives the
         * third.
         */
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return ManualConnectFirstStepFragment.newInstance();
            } else if (position == 1) {
                return ManualConnectSecondStepFragment.newInstance();
            } else {
                return ManualConnectThirdStepFragment.newInstance();
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at three pages, matching the three progress indicators and the "n/3" labels.
            return 3;
        }
    }
}
