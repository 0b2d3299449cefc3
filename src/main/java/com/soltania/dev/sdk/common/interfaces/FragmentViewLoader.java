package com.soltania.dev.sdk.common.interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The three steps a fragment goes through to build its view, called in this order from
 * onCreateView: onBeforeLoadView, onLoadView, onAfterLoadView.
 */
public interface FragmentViewLoader {

    /**
     * Runs before the view exists.
     */
    void onBeforeLoadView();

    /**
     * Builds and returns the fragment's view, normally from getLayoutResId().
     */
    View onLoadView(LayoutInflater inflater, ViewGroup container);

    /**
     * Runs once the view from onLoadView exists.
     */
    void onAfterLoadView();

    int getLayoutResId();
}
