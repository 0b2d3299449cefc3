/*
 * Builds the fragment view in three steps, onBeforeLoadView, onLoadView and onAfterLoadView, and
 * shows toasts through the host activity. Subclasses supply the layout id and the loading-dialog
 * methods. Success and error toasts both fall through to the plain toast.
 */
package com.soltania.dev.sdk.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.soltania.dev.sdk.common.interfaces.FragmentViewLoader;
import com.soltania.dev.sdk.common.interfaces.VariousMessageToast;
import com.soltania.dev.metanote.util.Logger;

public abstract class BaseFragment extends Fragment implements FragmentViewLoader, VariousMessageToast {
    private static final String TAG = "BaseFragment";

    /**
     * 显示加载框
     */
    public abstract void showLoading(String content);

    /**
     * 关闭加载框
     */
    public abstract void dismissLoading();

    /**
     * The hooks run in this fixed order each time the view is created. onBeforeLoadView runs
     * before inflation, and onAfterLoadView runs after it but before the view goes back to the
     * framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        onBeforeLoadView();
        View view = onLoadView(inflater, container);
        onAfterLoadView();
        return view;
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container) {
        // Inflated against the container, unattached, so the layout root keeps its layout_
        // attributes.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void showSuccessToast(String content, boolean longDuration) {
        showToast(content, longDuration);
    }

    @Override
    public void showErrorToast(String content, boolean longDuration) {
        showToast(content, longDuration);
    }

    @Override
    public void showToast(String content, boolean longDuration) {
        // getActivity is null once the fragment is detached, and then the toast is skipped. The
        // application context means the toast does not reference the activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), content, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The single-argument overloads default to a short duration.
     */
    @Override
    public void showSuccessToast(String content) {
        showSuccessToast(content, false);
    }

    @Override
    public void showErrorToast(String content) {
        showErrorToast(content, false);
    }

    @Override
    public void showToast(String content) {
        showToast(content, false);
    }
}
