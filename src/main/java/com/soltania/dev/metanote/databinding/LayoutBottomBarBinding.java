/*
 * Finds the bar's four tappable sections by id and keeps them as final fields. The lookups search
 * only the given root and its children, and an id missing there leaves its field null.
 */
package com.soltania.dev.metanote.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.soltania.dev.metanote.R;

/**
 * Binding of res/layout/layout_bottom_bar.xml, the folder / personal / playback / more bar.
 */
public class LayoutBottomBarBinding extends ViewDataBinding {
    public final RelativeLayout rlFolder;
    public final RelativeLayout rlPersonal;
    public final RelativeLayout rlPlayback;
    public final RelativeLayout rlMore;

    public LayoutBottomBarBinding(View root) {
        super(root);
        rlFolder = root.findViewById(R.id.rl_folder);
        rlPersonal = root.findViewById(R.id.rl_personal);
        rlPlayback = root.findViewById(R.id.rl_playback);
        rlMore = root.findViewById(R.id.rl_more);
    }
}
