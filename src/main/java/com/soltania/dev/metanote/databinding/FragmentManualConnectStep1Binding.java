/*
 * Looks up the first manual connect step's guide image and next button once. setVm routes the
 * button's clicks to a view model.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.vm.ConnectViewModel;

/**
 * Binding of res/layout/fragment_manual_connect_step1.xml. Its variable vm drives the next
 * button (android:onClick="@{vm::onNextButtonClick}").
 */
public class FragmentManualConnectStep1Binding extends ViewDataBinding {
    public final ImageView ivGuide;
    public final Button btnNext;

    public FragmentManualConnectStep1Binding(View root) {
        super(root);
        ivGuide = root.findViewById(R.id.iv_guide);
        btnNext = root.findViewById(R.id.btn_next);
    }

    /**
     * Each call replaces the next button's listener, and null clears it.
     */
    public void setVm(ConnectViewModel vm) {
        // The method reference fixes this vm instance now. To fit OnClickListener,
        // onNextButtonClick must accept the clicked View.
        btnNext.setOnClickListener(vm != null ? vm::onNextButtonClick : null);
    }
}
