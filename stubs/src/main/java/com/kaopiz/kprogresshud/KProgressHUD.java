// Stand-in for KProgressHUD (com.kaopiz:kprogresshud), which is not served. A plain
// android.app.Dialog built in code, with no resources of its own: a spinner (SPIN_INDETERMINATE) or a
// determinate bar (PIE_DETERMINATE) above the label, on a rounded dark box.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Settings gathered by the chained setters are read once, when the first show builds the dialog,
 * and later shows reuse that dialog; after that only setLabel, setProgress and setMaxProgress
 * reach the views already on screen, so a style, corner radius or dim amount set later has no
 * effect.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    /**
     * In dp, as the library takes it.
     */
    private float mCornerRadius = 10;
    /**
     * The platform spinner turns at its own speed, so this setting is only kept.
     */
    private int mAnimateSpeed = 1;
    private float mDimAmount = 0;
    private int mMaxProgress = 100;
    private int mProgress;
    private String mLabel;

    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mLabelView;

    public KProgressHUD(Context context) {
        mContext = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setCornerRadius(float radius) {
        mCornerRadius = radius;
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale) {
        mAnimateSpeed = scale;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        if (mProgressBar != null) {
            mProgressBar.setMax(maxProgress);
        }
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        if (mLabelView != null) {
            showLabel();
        }
        return this;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            if (mDialog == null) {
                mDialog = createDialog();
            }
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        int padding = dp(16);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(176, 0, 0, 0));
        background.setCornerRadius(dp(mCornerRadius));
        box.setBackground(background);

        if (mStyle == Style.PIE_DETERMINATE) {
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setMax(mMaxProgress);
            mProgressBar.setProgress(mProgress);
            box.addView(mProgressBar, new LinearLayout.LayoutParams(dp(120),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            mProgressBar = new ProgressBar(mContext);
            mProgressBar.setIndeterminate(true);
            box.addView(mProgressBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        mLabelView = new TextView(mContext);
        mLabelView.setTextColor(Color.WHITE);
        mLabelView.setGravity(Gravity.CENTER);
        mLabelView.setPadding(0, dp(8), 0, 0);
        box.addView(mLabelView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        showLabel();

        dialog.setContentView(box);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(mDimAmount);
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Without a label the label view takes no space.
     */
    private void showLabel() {
        mLabelView.setText(mLabel);
        mLabelView.setVisibility(TextUtils.isEmpty(mLabel) ? View.GONE : View.VISIBLE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
