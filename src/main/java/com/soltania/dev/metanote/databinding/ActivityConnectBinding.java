/*
 * Looks up the connect screen's views once and holds them as final fields: a back button, three
 * step images with a progress label, and the pager that shows the steps.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/activity_connect.xml, the three-step connect wizard.
 */
public class ActivityConnectBinding extends ViewDataBinding {
    public final ImageView ivBack;
    /**
     * Three separate image fields, one per step, next to the single tvProgress label.
     */
    public final ImageView ivProgress1;
    public final ImageView ivProgress2;
    public final ImageView ivProgress3;
    public final TextView tvProgress;
    public final ViewPager2 viewpager;

    public ActivityConnectBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        ivProgress1 = root.findViewById(R.id.iv_progress1);
        ivProgress2 = root.findViewById(R.id.iv_progress2);
        ivProgress3 = root.findViewById(R.id.iv_progress3);
        tvProgress = root.findViewById(R.id.tv_progress);
        // A ViewPager2, so its pages come from an adapter set elsewhere and not from this binding.
        viewpager = root.findViewById(R.id.viewpager);
    }
}
