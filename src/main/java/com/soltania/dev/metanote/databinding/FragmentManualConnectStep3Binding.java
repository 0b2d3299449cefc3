/*
 * Finds the connect-result views once, in the constructor, and keeps them as final fields. One
 * group is for success: a panel, the pen name, the MAC and a complete button. The other is for
 * failure: a panel and a reconnect button. The binding sets no text or visibility itself.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/fragment_manual_connect_step3.xml, the connect result.
 */
public class FragmentManualConnectStep3Binding extends ViewDataBinding {
    public final LinearLayout llConncetSuccess;
    public final TextView tvPenName;
    public final TextView tvMac;
    public final Button btnComplete;
    public final LinearLayout llConnectFail;
    public final Button btnReconnect;

    /**
     * Each lookup searches root and everything under it; an id absent from the inflated layout
     * leaves its field null.
     */
    public FragmentManualConnectStep3Binding(View root) {
        super(root);
        llConncetSuccess = root.findViewById(R.id.ll_conncet_success);
        tvPenName = root.findViewById(R.id.tv_pen_name);
        tvMac = root.findViewById(R.id.tv_mac);
        btnComplete = root.findViewById(R.id.btn_complete);
        llConnectFail = root.findViewById(R.id.ll_connect_fail);
        btnReconnect = root.findViewById(R.id.btn_reconnect);
    }
}
