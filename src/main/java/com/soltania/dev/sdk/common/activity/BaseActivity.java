package com.soltania.dev.sdk.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.soltania.dev.sdk.common.interfaces.VariousMessageToast;

/**
 * Base for every screen. onCreate runs onBeforeLoadView, onLoadView and onAfterLoadView in that
 * order, as BaseFragment does in onCreateView.
 */
public abstract class BaseActivity extends FragmentActivity implements VariousMessageToast {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks run after super.onCreate, so view models and fragments can already be used in
        // onBeforeLoadView, and the content view exists before onAfterLoadView.
        onBeforeLoadView();
        onLoadView();
        onAfterLoadView();
    }

    public abstract int getLayoutResId();

    /**
     * Runs before the content view is set.
     */
    public abstract void onBeforeLoadView();

    /**
     * Sets the content view from getLayoutResId().
     */
    public void onLoadView() {
        setContentView(getLayoutResId());
    }

    /**
     * Runs once the content view is set.
     */
    public abstract void onAfterLoadView();

    /**
     * 显示加载框
     */
    public abstract void showLoading(String content);

    /**
     * 关闭加载框
     */
    public abstract void dismissLoading();

    @Override
    public void showToast(String content) {
        showToast(content, false);
    }

    @Override
    public void showSuccessToast(String content) {
        showSuccessToast(content, false);
    }

    @Override
    public void showErrorToast(String content) {
        showErrorToast(content, false);
    }

    /**
     * Opens the system location settings. The result comes back to onActivityResult with
     * requestCode.
     */
    protected void openLocationSettings(int requestCode) {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
