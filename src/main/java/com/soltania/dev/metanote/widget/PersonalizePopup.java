/*
 * Builds a popup with three horizontal pickers: colour, font width and eraser size. Each picker is
 * a list of selector drawables shown through its own PaintStyleSetAdapter. initData fills the
 * three PaintStyle lists before the constructor hands each one to setupRecyclerView, so the first
 * item of each picker starts selected. Taps arrive in onItemChildClick, which finds the picker by
 * adapter identity and moves its selection index. updateAdapter then flips the two affected flags
 * and rebinds only those rows, and the listener is told. The public setters move a selection the
 * same way but notify no listener.
 */
package com.soltania.dev.metanote.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.IntDef;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.adapter.PaintStyleSetAdapter;
import com.soltania.dev.metanote.databinding.PopupPersonalizeBinding;
import com.soltania.dev.metanote.vo.PaintStyle;
import com.soltania.dev.sdk.common.util.SystemUtil;
import com.soltania.dev.sdk.common.widget.SpaceItemDecoration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PersonalizePopup extends PopupWindow implements OnItemChildClickListener {
    /**
     * Backing rows for the three pickers. Each list keeps the order of its id array, so a list
     * position is also the selection index reported to the listener.
     */
    private final List<PaintStyle> mColorList = new ArrayList<>();
    private final List<PaintStyle> mFontList = new ArrayList<>();
    private final List<PaintStyle> mEraserList = new ArrayList<>();
    /**
     * Eight colour entries. Position 0 is selected at start because mCurColorSelectedIndex begins
     * at 0.
     */
    private static final int[] STYLE_COLOR_IDS = {
            R.drawable.ic_color_black_selector,
            R.drawable.ic_color_brown_selector,
            R.drawable.ic_color_purple_selector,
            R.drawable.ic_color_blue_selector,
            R.drawable.ic_color_green_selector,
            R.drawable.ic_color_yellow_selector,
            R.drawable.ic_color_orange_selector,
            R.drawable.ic_color_red_selector
    };
    private static final int[] STYLE_FONT_IDS = {
            R.drawable.ic_font_width_1_selector,
            R.drawable.ic_font_width_2_selector,
            R.drawable.ic_font_width_3_selector,
            R.drawable.ic_font_width_4_selector,
            R.drawable.ic_font_width_5_selector
    };
    private static final int[] STYLE_ERASER_IDS = {
            R.drawable.ic_eraser_size_1_selector,
            R.drawable.ic_eraser_size_2_selector,
            R.drawable.ic_eraser_size_3_selector
    };
    /**
     * Selection indices into the matching lists. Each must stay within its list's size (0–7, 0–4
     * and 0–2), because updateAdapter reads the list at these positions.
     */
    private int mCurColorSelectedIndex = 0;
    private int mCurFontSelectedIndex = 0;
    private int mCurEraserSelectedIndex = 0;

    /**
     * Limits styleType arguments to the three constants below, checked by lint only. SOURCE
     * retention leaves nothing at runtime.
     */
    @IntDef({COLOR, FONT_SIZE, ERASER_SIZE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleType {
    }

    public static final int COLOR = 0;
    public static final int FONT_SIZE = 1;
    public static final int ERASER_SIZE = 2;

    /**
     * Kept so that onItemChildClick can tell the pickers apart by reference and updateAdapter can
     * refresh the right one.
     */
    private final PaintStyleSetAdapter mColorAdapter;
    private final PaintStyleSetAdapter mFontAdapter;
    private final PaintStyleSetAdapter mEraserAdapter;
    private OnStyleItemSelectedListener mOnStyleItemSelectedListener;

    public PersonalizePopup(Context context, int width, int height) {
        super(context);
        // Must run before setupRecyclerView below, or the adapters would receive empty lists.
        initData();
        // 获取LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(context);
        PopupPersonalizeBinding binding = DataBindingUtil.inflate(inflater, R.layout.popup_personalize, null, true);

        // 包装外观布局
        setContentView(binding.getRoot());

        // The caller fixes the size; it is not measured from the content.
        setWidth(width);
        setHeight(height);

        // 设置可获取焦点
        setFocusable(true);

        // 响应外部点击事件
        setOutsideTouchable(true);

        // 设置背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The three rows share one included layout, so only their leading icon tells them apart.
        binding.rlColor.ivIcon.setImageResource(R.drawable.ic_color_selector);
        binding.rlFontSize.ivIcon.setImageResource(R.drawable.ic_font_width_selector);
        binding.rlEraserSize.ivIcon.setImageResource(R.drawable.ic_eraser_selector);

        mColorAdapter = setupRecyclerView(context, binding.rlColor.recyclerView, mColorList);
        // Colour swatches get 8dp gaps, converted to pixels for this screen. The width and eraser
        // rows below use 27dp gaps.
        SpaceItemDecoration colorSpaceItemDecoration = new SpaceItemDecoration(SystemUtil.dip2px(context, 8), RecyclerView.HORIZONTAL);
        binding.rlColor.recyclerView.addItemDecoration(colorSpaceItemDecoration);

        mFontAdapter = setupRecyclerView(context, binding.rlFontSize.recyclerView, mFontList);
        SpaceItemDecoration fontSpaceItemDecoration = new SpaceItemDecoration(SystemUtil.dip2px(context, 27), RecyclerView.HORIZONTAL);
        binding.rlFontSize.recyclerView.addItemDecoration(fontSpaceItemDecoration);

        mEraserAdapter = setupRecyclerView(context, binding.rlEraserSize.recyclerView, mEraserList);
        SpaceItemDecoration eraserSpaceItemDecoration = new SpaceItemDecoration(SystemUtil.dip2px(context, 27), RecyclerView.HORIZONTAL);
        binding.rlEraserSize.recyclerView.addItemDecoration(eraserSpaceItemDecoration);
    }

    /**
     * Marks exactly one entry per list as selected by comparing each position with the current
     * index. At construction all indices are 0, so the first colour, first width and first eraser
     * size are selected.
     */
    private void initData() {
        for (int i = 0; i < STYLE_COLOR_IDS.length; i++) {
            mColorList.add(new PaintStyle(STYLE_COLOR_IDS[i], mCurColorSelectedIndex == i));
        }
        for (int i = 0; i < STYLE_FONT_IDS.length; i++) {
            mFontList.add(new PaintStyle(STYLE_FONT_IDS[i], mCurFontSelectedIndex == i));
        }
        for (int i = 0; i < STYLE_ERASER_IDS.length; i++) {
            mEraserList.add(new PaintStyle(STYLE_ERASER_IDS[i], mCurEraserSelectedIndex == i));
        }
    }

    private PaintStyleSetAdapter setupRecyclerView(
            Context context,
            RecyclerView recyclerView,
            List<PaintStyle> paintStyleList) {
        PaintStyleSetAdapter paintStyleSetAdapter = new PaintStyleSetAdapter();
        // Horizontal and not reversed, so items run left to right in id-array order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        paintStyleSetAdapter.setList(paintStyleList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(paintStyleSetAdapter);
        // All three pickers route their taps through this popup, so every tap lands in
        // onItemChildClick.
        paintStyleSetAdapter.setOnItemChildClickListener(this);
        return paintStyleSetAdapter;
    }

    public int getCurrentColorSelectedIndex() {
        return mCurColorSelectedIndex;
    }

    /**
     * Moves the colour selection from code and refreshes the two affected rows. An equal value
     * does nothing, and an index outside 0–7 makes the list lookup in updateAdapter throw. No
     * listener is notified. Example: moving from 0 to 3 clears item 0 and sets item 3.
     */
    public void setCurrentColorSelectedIndex(int currentColorSelectedIndex) {
        if (mCurColorSelectedIndex != currentColorSelectedIndex) {
            int oldIndex = mCurColorSelectedIndex;
            mCurColorSelectedIndex = currentColorSelectedIndex;

            updateAdapter(COLOR, oldIndex, mCurColorSelectedIndex);
        }
    }

    public int getCurrentFontSelectedIndex() {
        return mCurFontSelectedIndex;
    }

    /**
     * Works like the colour setter, for the five width entries in the range 0–4.
     */
    public void setCurrentFontSelectedIndex(int currentFontSelectedIndex) {
        if (mCurFontSelectedIndex != currentFontSelectedIndex) {
            int oldIndex = mCurFontSelectedIndex;
            mCurFontSelectedIndex = currentFontSelectedIndex;

            updateAdapter(FONT_SIZE, oldIndex, mCurFontSelectedIndex);
        }
    }

    public int getCurrentEraserSelectedIndex() {
        return mCurEraserSelectedIndex;
    }

    /**
     * Works like the colour setter, for the three eraser entries in the range 0–2.
     */
    public void setCurrentEraserSelectedIndex(int currentEraserSelectedIndex) {
        if (mCurEraserSelectedIndex != currentEraserSelectedIndex) {
            int oldIndex = mCurEraserSelectedIndex;
            mCurEraserSelectedIndex = currentEraserSelectedIndex;

            updateAdapter(ERASER_SIZE, oldIndex, mCurEraserSelectedIndex);
        }
    }

    /**
     * Picks the list and adapter for the style type, clears the selected flag at oldIndex and sets
     * it at newIndex. It then rebinds just those two positions instead of the whole list. A value
     * outside the three constants leaves both references null, so nothing happens.
     */
    private void updateAdapter(@StyleType int styleType, int oldIndex, int newIndex) {
        List<PaintStyle> dataList = null;
        PaintStyleSetAdapter adapter = null;
        switch (styleType) {
            case COLOR:
                dataList = mColorList;
                adapter = mColorAdapter;
                break;
            case FONT_SIZE:
                dataList = mFontList;
                adapter = mFontAdapter;
                break;
            case ERASER_SIZE:
                dataList = mEraserList;
                adapter = mEraserAdapter;
                break;
        }

        if (dataList != null) {
            dataList.get(oldIndex).setSelected(false);
            dataList.get(newIndex).setSelected(true);
        }

        if (adapter != null) {
            adapter.notifyItemChanged(oldIndex);
            adapter.notifyItemChanged(newIndex);
        }
    }

    public void setOnStyleItemSelectedListener(OnStyleItemSelectedListener onStyleItemSelectedListener) {
        mOnStyleItemSelectedListener = onStyleItemSelectedListener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter reference shows which picker was tapped, and position is the tapped item's
        // index in that picker's list.
        if (adapter == mColorAdapter) {
            // Tapping the colour or width that is already selected does nothing, so for these two
            // pickers the listener hears only real changes.
            if (mCurColorSelectedIndex != position) {
                int oldIndex = mCurColorSelectedIndex;
                mCurColorSelectedIndex = position;

                updateAdapter(COLOR, oldIndex, mCurColorSelectedIndex);

                if (mOnStyleItemSelectedListener != null) {
                    mOnStyleItemSelectedListener.onStyleItemSelected(COLOR, position);
                }
            }
        } else if (adapter == mFontAdapter) {
            if (mCurFontSelectedIndex != position) {
                int oldIndex = mCurFontSelectedIndex;
                mCurFontSelectedIndex = position;

                updateAdapter(FONT_SIZE, oldIndex, mCurFontSelectedIndex);

                if (mOnStyleItemSelectedListener != null) {
                    mOnStyleItemSelectedListener.onStyleItemSelected(FONT_SIZE, position);
                }
            }
        } else if (adapter == mEraserAdapter) {
            if (mCurEraserSelectedIndex != position) {
                int oldIndex = mCurEraserSelectedIndex;
                mCurEraserSelectedIndex = position;

                updateAdapter(ERASER_SIZE, oldIndex, mCurEraserSelectedIndex);
            }

            if (mOnStyleItemSelectedListener != null) {
                mOnStyleItemSelectedListener.onStyleItemSelected(ERASER_SIZE, position);
            }
        }
    }

    /**
     * 颜色、字号、橡皮擦
     */
    public interface OnStyleItemSelectedListener {
        /**
         * 点击返回
         *
         * @param styleType          颜色/字号/橡皮擦
         * @param currentSelectIndex 索引
         */
        void onStyleItemSelected(@StyleType int styleType, int currentSelectIndex);
    }
}
