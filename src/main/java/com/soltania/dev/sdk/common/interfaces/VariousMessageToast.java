package com.soltania.dev.sdk.common.interfaces;

/**
 * Plain, success and error toasts. The one-argument forms show a short toast.
 */
public interface VariousMessageToast {

    void showToast(String content);

    void showToast(String content, boolean longDuration);

    void showSuccessToast(String content);

    void showSuccessToast(String content, boolean longDuration);

    void showErrorToast(String content);

    void showErrorToast(String content, boolean longDuration);
}
