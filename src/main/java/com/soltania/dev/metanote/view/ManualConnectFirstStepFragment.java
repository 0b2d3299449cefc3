/*
 * Shows the first connection step, a guide image that cycles through six drawables every 180 ms.
 * The handler is created in onActivityCreated, started in onResume and stopped in onPause. Each
 * handled message advances the frame and schedules the next one, so a single message keeps the
 * loop alive. The layout is bound to the activity-scoped ConnectViewModel shared with the other
 * steps.
 */
package com.soltania.dev.metanote.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BaseDataBindingFragment;
import com.soltania.dev.metanote.databinding.FragmentManualConnectStep1Binding;
import com.soltania.dev.metanote.vm.ConnectViewModel;
import com.soltania.dev.sdk.common.LifecycleHandler;

import java.lang.ref.WeakReference;

public class ManualConnectFirstStepFragment extends BaseDataBindingFragment<FragmentManualConnectStep1Binding> {
    private static final String TAG = ManualConnectFirstStepFragment.class.getSimpleName();
    private ConnectViewModel mViewModel;

    private static final int[] IMAGE_IDS = {
            R.drawable.ic_guide_connect1,
            R.drawable.ic_guide_connect2,
            R.drawable.ic_guide_connect3,
            R.drawable.ic_guide_connect4,
            R.drawable.ic_guide_connect5,
            R.drawable.ic_guide_connect6
    };

    private int mCurImageIndex = 0;
    private static final int ANIMATION_INTERVAL = 180; //ms
    private static final int MSG_CHANGE_IMAGE = 100;

    private AnimationHandler mHandler;

    public static ManualConnectFirstStepFragment newInstance() {
        return new ManualConnectFirstStepFragment();
    }

    static class AnimationHandler extends LifecycleHandler {
        /**
         * Held weakly so that a pending delayed message does not keep the fragment alive; if it
         * has been collected, the message is dropped.
         */
        private WeakReference<ManualConnectFirstStepFragment> mFragment;

        public AnimationHandler(ManualConnectFirstStepFragment fragment) {
            super(fragment);
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ManualConnectFirstStepFragment fragment = mFragment.get();
            int what = msg.what;
            if (fragment != null && what == MSG_CHANGE_IMAGE) {
                fragment.handleChangeImage();
            }
        }
    }

    @Override
    public void onBeforeLoadView() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAfterLoadView() {
        mDataBinding.setLifecycleOwner(getActivity());
        mViewModel = ConnectActivity.obtainViewModel(getActivity());
        mDataBinding.setVm(mViewModel);
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler must exist before onResume uses it, and onActivityCreated runs earlier in
        // the lifecycle.
        mHandler = new AnimationHandler(this);
    }

    /**
     * The guide animates only while this step is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE, ANIMATION_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending message ends the self-rescheduling loop; otherwise a later onResume
        // would start a second loop and the frames would advance twice as fast.
        mHandler.removeMessages(MSG_CHANGE_IMAGE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void handleChangeImage() {
        // The index wraps around, for example from 5 to (5+1)%6 = 0, back to the first drawable.
        mCurImageIndex = (mCurImageIndex + 1) % IMAGE_IDS.length;
        mDataBinding.ivGuide.setImageResource(IMAGE_IDS[mCurImageIndex]);
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_IMAGE, ANIMATION_INTERVAL);
    }

    private void initView() {
        // Uses the current index rather than 0, so a view recreated within the same fragment
        // instance resumes on the last shown frame.
        mDataBinding.ivGuide.setImageResource(IMAGE_IDS[mCurImageIndex]);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manual_connect_step1;
    }
}
