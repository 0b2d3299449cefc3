/*
 * Base activity that inflates a data-binding layout, ties the binding to the activity lifecycle,
 * and offers shared UI helpers: a spinning loading HUD, a percentage pie HUD, styled toasts, bulk
 * visibility changes and plain navigation. The activity is registered on the default EventBus only
 * between onStart and onStop, and both HUDs are torn down in onDestroy. Each HUD is built on its
 * first show and reused while it exists, and a dismiss that releases it makes the next show build
 * a fresh one.
 */
package com.soltania.dev.metanote.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.soltania.dev.sdk.common.activity.BaseActivity;
import com.soltania.dev.sdk.common.util.SystemUtil;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDataBindingActivity<V extends ViewDataBinding> extends BaseActivity {
    /**
     * Set in onLoadView and null before it runs.
     */
    protected V mDataBinding; //DataBinding
    protected KProgressHUD mLoadingHud;
    protected KProgressHUD mProgressHud;

    @Override
    public void onLoadView() {
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutResId());  //加载getLayoutResId返回的布局文件
        // Without a lifecycle owner, LiveData bound in the layout would not push its updates to
        // the views.
        mDataBinding.setLifecycleOwner(this);  //与Activity生命周期绑定
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if one object is registered twice or has no @Subscribe methods, so
        // pairing this with onStop keeps registration balanced across restarts, and concrete
        // subclasses need at least one subscriber method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the HUD windows from outliving the destroyed activity.
        dismissLoading();
        dismissProgress();
    }

    @Override
    public void showLoading(String message) {
        // A call while the HUD is visible is ignored, so a new message is not applied to it.
        if (mLoadingHud != null && mLoadingHud.isShowing()) {
            return;
        }
        if (mLoadingHud == null) {
            mLoadingHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCornerRadius(SystemUtil.dip2px(getApplicationContext(), 5.0f))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.2f);
        }
        // A null or empty message keeps whatever label the HUD already has.
        if (!TextUtils.isEmpty(message)) {
            mLoadingHud.setLabel(message);
        }
        // While the activity is finishing, the HUD is built but left hidden.
        if (!isFinishing()) {
            mLoadingHud.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoadingHud != null) {
            mLoadingHud.dismiss();
            mLoadingHud = null;
        }
    }

    public KProgressHUD getLoadingHud() {
        return mLoadingHud;
    }

    public void showProgress(int progress) {
        // While visible, only the value changes: showProgress(40) then showProgress(70) moves the
        // same pie from 40 to 70.
        if (mProgressHud != null && mProgressHud.isShowing()) {
            if (!isFinishing()) {
                mProgressHud.setProgress(progress);
            }
            return;
        }
        if (mProgressHud == null) {
            // Max is 100, so progress is a percentage: 25 fills a quarter of the pie.
            mProgressHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                    .setCornerRadius(SystemUtil.dip2px(getApplicationContext(), 5.0f))
                    .setAnimationSpeed(2)
                    .setMaxProgress(100)
                    .setDimAmount(0.2f);
        }
        mProgressHud.setProgress(progress);
        if (!isFinishing()) {
            mProgressHud.show();
        }
    }

    public void dismissProgress() {
        // The HUD is released only while showing; one that is built but hidden is kept and reused
        // by the next showProgress.
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
            mProgressHud = null;
        }
    }

    @Override
    public void showToast(String message, boolean isLongDuration) {
        Toasty.normal(getApplicationContext(), message,
                isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSuccessToast(String message, boolean isLongDuration) {
        Toasty.success(getApplicationContext(), message,
                isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorToast(String message, boolean isLongDuration) {
        Toasty.error(getApplicationContext(), message,
                isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies one visibility value, such as View.GONE, to every view passed; an empty argument
     * list does nothing.
     */
    protected void setViewVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    protected void gotoPage(Class<? extends Activity> pageClass) {
        startActivity(new Intent(this, pageClass));
    }
}
