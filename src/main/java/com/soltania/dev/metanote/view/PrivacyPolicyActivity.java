/*
 * Shows the bundled user agreement and privacy policy HTML page in a WebView, with a back arrow in
 * the top bar that closes the screen.
 */
package com.soltania.dev.metanote.view;

import android.view.View;
import android.webkit.WebSettings;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.databinding.ActivityPrivacyPolicyBinding;

public class PrivacyPolicyActivity extends BasePenCommActivity<ActivityPrivacyPolicyBinding> {

    @Override
    public void onBeforeLoadView() {
    }

    @Override
    public void onAfterLoadView() {
        super.onAfterLoadView();
        mDataBinding.setLifecycleOwner(this);
        initView();
    }

    private void initView() {
        mDataBinding.topBar.ivLeft.setVisibility(View.VISIBLE);
        mDataBinding.topBar.tvTitle.setVisibility(View.VISIBLE);
        mDataBinding.topBar.tvTitle.setText(R.string.user_agreement_and_privacy_policy);
        mDataBinding.topBar.ivLeft.setOnClickListener(v -> finish());

        WebSettings webSettings = mDataBinding.webView.getSettings();
        // JavaScript is turned on for the page, and the activity itself is then exposed to page
        // scripts under the name "android" through addJavascriptInterface.
        webSettings.setJavaScriptEnabled(true);
        mDataBinding.webView.loadUrl(" file:///android_asset/UserAgreementAndPrivacyPolicy.html");
        mDataBinding.webView.addJavascriptInterface(PrivacyPolicyActivity.this, "android");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_privacy_policy;
    }

}
