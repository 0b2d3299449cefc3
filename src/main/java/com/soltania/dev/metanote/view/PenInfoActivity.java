/*
 * Shows the connected pen's model, Bluetooth MAC and battery level, and lets the user replace the
 * pen. On each resume, values cached in the application's PenManager are shown directly, and
 * missing ones are requested from PenCommAgent; the answers arrive as EventBus events handled on
 * the main thread by the subscriber methods. Confirming replacement opens the connect screen,
 * disconnects the current pen by MAC, resets PenManager and closes this screen. A disconnect or
 * failed-connection event also closes it.
 */
package com.soltania.dev.metanote.view;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.databinding.ActivityPenInfoBinding;
import com.soltania.dev.metanote.dialog.EasyDialog;
import com.soltania.dev.metanote.event.DeviceStatusChangedEvent;
import com.soltania.dev.metanote.event.PenBatteryNotifyEvent;
import com.soltania.dev.metanote.event.PenMacNotifyEvent;
import com.soltania.dev.metanote.event.PenTypeNotifyEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PenInfoActivity extends BasePenCommActivity<ActivityPenInfoBinding> implements View.OnClickListener
{
    private static final String TAG = "PenInfoActivity";

    /**
     * Shared PenCommAgent for the application, used both to query the pen and to disconnect it.
     */
    private PenCommAgent mAgent;
    private EasyDialog mReplacePenDialog;

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_pen_info;
    }

    @Override
    public void onBeforeLoadView()
    {
        mAgent = PenCommAgent.GetInstance(getApplication());
    }

    @Override
    public void onAfterLoadView()
    {
        super.onAfterLoadView();
        mDataBinding.setLifecycleOwner(this);

        mDataBinding.rlBack.setOnClickListener(this);
        mDataBinding.rlReplace.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        PenManager penManager = getApp().getPenManager();
        // Without a PenManager, nothing is shown or requested.
        if (penManager != null)
        {
            // request missing info from the pen; results arrive via events
            if (TextUtils.isEmpty(penManager.getModel()))
            {
                mAgent.getPenType();
            }
            else
            {
                mDataBinding.tvPenName.setText(penManager.getModel());
            }

            if (TextUtils.isEmpty(penManager.getMac()))
            {
                mAgent.getPenMac();
            }
            else
            {
                mDataBinding.tvBleMac.setText(penManager.getMac());
            }

            // A negative value means no battery reading is cached, so one is requested. Zero or
            // more is shown as a percentage; for example, 76 becomes "76%".
            if (penManager.getBattery() < 0)
            {
                mAgent.getPenPowerStatus();
            }
            else
            {
                mDataBinding.tvRemainBattery.setText(String.format("%d%%", penManager.getBattery()));
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissReplacePenDialog();
    }

    @Override
    public void onClick(View v)
    {
        // Views are told apart by identity with the binding's fields rather than by id.
        if (v == mDataBinding.rlBack)
        {
            finish();
        }
        else if (v == mDataBinding.rlReplace)
        {
            showReplacePenDialog();
        }
    }

    private void showReplacePenDialog()
    {
        // Built once and reused until dismissReplacePenDialog nulls the field after a button
        // click; the next open then rebuilds it.
        if (mReplacePenDialog == null)
        {
            mReplacePenDialog = new EasyDialog.Builder(this)
                    .setButtonType(EasyDialog.ButtonType.TypeTwoButtons)
                    .setTitle(R.string.replace_pen)
                    .setMessage(R.string.confirm_to_replace_pen)
                    .setOnButtonClickListener((dialog, which) ->
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            // The connect screen is opened before the disconnect and reset, and
                            // this screen is finished last. The disconnect is skipped when no MAC
                            // is known.
                            ARouter.getInstance().build("/app/pen/connect").navigation();
                            if (!TextUtils.isEmpty(getApp().getPenManager().getMac()))
                            {
                                mAgent.disconnect(getApp().getPenManager().getMac());
                            }
                            // reset runs whether or not a disconnect was sent.
                            getApp().getPenManager().reset();
                            finish();
                        }
                        dismissReplacePenDialog();
                    })
                    .setCancelable(true)
                    .create();
        }

        // The dialog is not shown on an activity that is already finishing.
        if (!isFinishing())
            mReplacePenDialog.show();
    }

    private void dismissReplacePenDialog()
    {
        if (mReplacePenDialog != null)
        {
            mReplacePenDialog.dismiss();
            mReplacePenDialog = null;
        }
    }

    // Subscribe to event, threadMode flag specifies which thread do this callback.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePenType(PenTypeNotifyEvent event)
    {
        mDataBinding.tvPenName.setText(event.getPenType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePenMac(PenMacNotifyEvent event)
    {
        mDataBinding.tvBleMac.setText(event.getMac());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePenBattery(PenBatteryNotifyEvent event)
    {
        // Formatted the same way as the cached value in onResume, with a trailing percent sign.
        mDataBinding.tvRemainBattery.setText(String.format("%d%%", event.getPercent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusChanged(DeviceStatusChangedEvent event)
    {
        int newStatus = event.getStatus();
        // Either losing the connection or failing to connect closes this screen.
        if (newStatus == PenManager.STATUS_DISCONNECTED || newStatus == PenManager.STATUS_CONNECT_FAILED)
        {
            finish();
        }
    }
}
