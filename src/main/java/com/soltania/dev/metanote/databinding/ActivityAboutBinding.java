/*
 * Looks up the about screen's views once, in the constructor, and exposes them as final fields.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/activity_about.xml.
 */
public class ActivityAboutBinding extends ViewDataBinding {
    public final LayoutTopBarBinding topBar;
    public final TextView tvVersion;
    public final TextView tvUserAgreement;

    public ActivityAboutBinding(View root) {
        super(root);
        // The top bar is an included layout, so it gets its own binding built around the view
        // found under R.id.top_bar.
        topBar = new LayoutTopBarBinding(root.findViewById(R.id.top_bar));
        tvVersion = root.findViewById(R.id.tv_version);
        // findViewById returns null when the id is not in the layout.
        tvUserAgreement = root.findViewById(R.id.tv_user_agreement);
    }
}
