/*
 * Base fragment that inflates its layout through data binding and manages a loading HUD, built on
 * first use, that runs on the host activity. The HUD is dismissed whenever the fragment stops, and
 * getApp reaches the application through NoteApplication's static accessor rather than through the
 * host.
 */
package com.soltania.dev.metanote.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.sdk.common.fragment.BaseFragment;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.SystemUtil;

public abstract class BaseDataBindingFragment<V extends ViewDataBinding> extends BaseFragment {

    private static final String TAG = "BaseDataBindingFragment";

    protected V mDataBinding; //DataBinding
    protected KProgressHUD mLoadingHud;

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container) {
        // Passing false leaves attaching the root to the caller, which gets it as the return
        // value.
        mDataBinding = DataBindingUtil
                .inflate(inflater, getLayoutResId(), container, false);  //加载getLayoutResId返回的布局文件
        mDataBinding.executePendingBindings();  //立即执行
        return mDataBinding.getRoot();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void showLoading(String message) {
        // Without a host activity there is no context for the HUD, so the call is ignored, just as
        // it is while a HUD is already visible.
        if ((mLoadingHud != null && mLoadingHud.isShowing()) || getActivity() == null) {
            return;
        }
        if (mLoadingHud == null) {
            mLoadingHud = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCornerRadius(SystemUtil.dip2px(getActivity().getApplicationContext(), 5.0f))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.2f);
        }
        if (!TextUtils.isEmpty(message)) {
            mLoadingHud.setLabel(message);
        }
        // Not shown while the host is finishing; the built HUD is kept for the next call.
        if (!getActivity().isFinishing() && !mLoadingHud.isShowing()) {
            mLoadingHud.show();
        }
    }

    @Override
    public void dismissLoading() {
        // A built but hidden HUD survives this call and is reused with its old label unless a new
        // message is given.
        if (mLoadingHud != null && mLoadingHud.isShowing()) {
            mLoadingHud.dismiss();
            mLoadingHud = null;
        }
    }

    public KProgressHUD getLoadingHud() {
        return mLoadingHud;
    }

    protected NoteApplication getApp() {
        return NoteApplication.getInstance();
    }
}
