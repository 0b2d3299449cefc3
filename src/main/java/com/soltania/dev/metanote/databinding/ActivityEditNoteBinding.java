/*
 * Looks up the note editing screen's views once and holds them as final fields: the top bar, the
 * scrolling page area with its background and drawing view, a page number and four bottom actions.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.widget.DrawView;
import com.soltania.dev.metanote.widget.InterceptTouchLayout;

/**
 * Binding for layout/activity_edit_note.
 */
public class ActivityEditNoteBinding extends ViewDataBinding {
    public final LayoutTopBarBinding topBar;
    /**
     * Typed as the app's InterceptTouchLayout rather than a plain layout, so its own touch
     * handling applies to what it contains.
     */
    public final InterceptTouchLayout rlContainer;
    public final ScrollView scrollView;
    public final RelativeLayout rlPage;
    public final ImageView ivPageBg;
    /**
     * A DrawView from the app's widget package, the one view here that draws.
     */
    public final DrawView drawView;
    public final TextView tvPageNo;
    public final LinearLayout llBottom;
    public final RelativeLayout rlFolder;
    public final RelativeLayout rlPersonal;
    public final RelativeLayout rlPlayback;
    public final RelativeLayout rlMore;

    public ActivityEditNoteBinding(View root) {
        super(root);
        // findViewById searches the whole hierarchy under root, so views nested in the scroll area
        // or in rlPage are found directly from root. The top bar alone is wrapped in its own
        // binding.
        topBar = new LayoutTopBarBinding(root.findViewById(R.id.top_bar));
        rlContainer = root.findViewById(R.id.rl_container);
        scrollView = root.findViewById(R.id.scroll_view);
        rlPage = root.findViewById(R.id.rl_page);
        ivPageBg = root.findViewById(R.id.iv_page_bg);
        drawView = root.findViewById(R.id.draw_view);
        tvPageNo = root.findViewById(R.id.tv_page_no);
        llBottom = root.findViewById(R.id.ll_bottom);
        // The four bottom actions are RelativeLayouts, so their click targets are the containers
        // and not the children inside them.
        rlFolder = root.findViewById(R.id.rl_folder);
        rlPersonal = root.findViewById(R.id.rl_personal);
        rlPlayback = root.findViewById(R.id.rl_playback);
        rlMore = root.findViewById(R.id.rl_more);
    }
}
