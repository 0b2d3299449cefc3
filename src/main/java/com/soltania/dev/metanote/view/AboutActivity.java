/*
 * Shows the app's about screen. After the layout loads, the back icon and the user-agreement text
 * share one click handler, and the version label is filled from the installed package's version
 * name. A click either closes the screen or routes to the user-agreement page through ARouter. A
 * static helper returns the activity-scoped MainViewModel built by the shared factory.
 */
package com.soltania.dev.metanote.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.base.BasePenCommActivity;
import com.soltania.dev.metanote.databinding.ActivityAboutBinding;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.metanote.vm.MainViewModel;
import com.soltania.dev.metanote.vm.ViewModelFactory;

public class AboutActivity extends BasePenCommActivity<ActivityAboutBinding> implements View.OnClickListener {

    @Override
    public void onBeforeLoadView() {
    }

    @Override
    public void onAfterLoadView() {
        super.onAfterLoadView();
        mDataBinding.setLifecycleOwner(this);
        mDataBinding.topBar.ivLeft.setVisibility(View.VISIBLE);
        mDataBinding.topBar.ivLeft.setOnClickListener(this);
        mDataBinding.tvUserAgreement.setOnClickListener(this);
        try {
            // Looks up this app's own package; if the lookup fails, the error is only logged and
            // the label keeps whatever the layout set.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Prefixes the version name, so a versionName of "1.2.0" is shown as "V1.2.0".
            mDataBinding.tvVersion.setText(String.format("V%s", pi.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.toString());
        }
    }

    public static MainViewModel obtainViewModel(FragmentActivity activity) {
        // Use a Factory to inject dependencies
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        // The provider is scoped to the given activity, so repeated calls for the same activity
        // return the same MainViewModel instance.
        return new ViewModelProvider(activity, factory).get(MainViewModel.class);
    }

    @Override
    public void onClick(View view) {
        // Matches by view identity against the bound views, so only these two views have an effect
        // here.
        if (view == mDataBinding.topBar.ivLeft) {
            finish();
        } else if (view == mDataBinding.tvUserAgreement) {
            ARouter.getInstance().build("/app/note/about/userAgreement").navigation();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }
}
