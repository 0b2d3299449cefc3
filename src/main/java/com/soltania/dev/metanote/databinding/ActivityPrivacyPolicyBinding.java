/*
 * Looks up the privacy policy screen's views once: the top bar and the web view that shows the
 * text.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/activity_privacy_policy.xml.
 */
public class ActivityPrivacyPolicyBinding extends ViewDataBinding {
    public final LayoutTopBarBinding topBar;
    public final WebView webView;

    public ActivityPrivacyPolicyBinding(View root) {
        super(root);
        topBar = new LayoutTopBarBinding(root.findViewById(R.id.top_bar));
        // A WebView, so the page content is loaded into it elsewhere.
        webView = root.findViewById(R.id.web_view);
    }
}
