/*
 * Looks up the pen info screen's views once: a back area, the name, MAC and battery labels, and a
 * row for replacing the pen.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/activity_pen_info.xml.
 */
public class ActivityPenInfoBinding extends ViewDataBinding {
    /**
     * This screen has no included top bar; rlBack is the back target.
     */
    public final RelativeLayout rlBack;
    public final TextView tvPenName;
    public final TextView tvBleMac;
    public final TextView tvRemainBattery;
    public final RelativeLayout rlReplace;

    public ActivityPenInfoBinding(View root) {
        super(root);
        rlBack = root.findViewById(R.id.rl_back);
        tvPenName = root.findViewById(R.id.tv_pen_name);
        tvBleMac = root.findViewById(R.id.tv_ble_mac);
        tvRemainBattery = root.findViewById(R.id.tv_remain_battery);
        // A RelativeLayout, so the whole row is the click target.
        rlReplace = root.findViewById(R.id.rl_replace);
    }
}
