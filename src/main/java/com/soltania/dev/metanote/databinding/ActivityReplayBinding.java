/*
 * Looks up the replay screen's views once and holds them as final fields: the page area with its
 * drawing view, and a bottom bar with play, speed, two time labels and a seek bar. setVm wires the
 * play button to a view model.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.vm.ReplayViewModel;
import com.soltania.dev.metanote.widget.DrawView;

/**
 * Binding of res/layout/activity_replay.xml. Its variable vm drives the play button
 * (android:onClick="@{() -> vm.onPlayPauseButtonClick()}").
 */
public class ActivityReplayBinding extends ViewDataBinding {
    public final LayoutTopBarBinding topBar;
    public final ScrollView scrollView;
    public final RelativeLayout rlPage;
    public final ImageView ivPageBg;
    public final DrawView drawView;
    public final TextView tvPageNo;
    public final RelativeLayout rlBottom;
    public final ImageView ivPlay;
    public final ImageView ivSpeed;
    public final TextView tvCurrentTime;
    public final TextView tvTotalTime;
    /**
     * Only ivPlay is wired by setVm. The speed image and the seek bar get their listeners
     * elsewhere.
     */
    public final SeekBar seekBar;

    public ActivityReplayBinding(View root) {
        super(root);
        topBar = new LayoutTopBarBinding(root.findViewById(R.id.top_bar));
        scrollView = root.findViewById(R.id.scroll_view);
        rlPage = root.findViewById(R.id.rl_page);
        ivPageBg = root.findViewById(R.id.iv_page_bg);
        drawView = root.findViewById(R.id.draw_view);
        tvPageNo = root.findViewById(R.id.tv_page_no);
        rlBottom = root.findViewById(R.id.rl_bottom);
        ivPlay = root.findViewById(R.id.iv_play);
        ivSpeed = root.findViewById(R.id.iv_speed);
        tvCurrentTime = root.findViewById(R.id.tv_current_time);
        tvTotalTime = root.findViewById(R.id.tv_total_time);
        seekBar = root.findViewById(R.id.seek_bar);
    }

    /**
     * Call this after construction, once ivPlay has been found. Each call replaces the play
     * button's listener, and passing null clears it.
     */
    public void setVm(ReplayViewModel vm) {
        // The lambda ignores the clicked view and calls the vm captured at this call, so a later
        // setVm is needed to switch to a different view model.
        ivPlay.setOnClickListener(vm != null ? v -> vm.onPlayPauseButtonClick() : null);
    }
}
