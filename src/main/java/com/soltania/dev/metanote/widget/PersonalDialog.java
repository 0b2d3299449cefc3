/*
 * Bottom-anchored settings dialog with three rows of single-choice options: eight pen colors, five
 * pen widths and three eraser sizes. onCreate inflates the layout, looks up the option views,
 * marks the first option of each row selected, and then attaches one shared click handler to every
 * option. A click marks the chosen view selected, clears the rest of its row, and reports the
 * option's zero-based index to the matching listener if one is set. The public index setters
 * change only the selected state and notify no one, so a caller can mirror its current pen
 * settings without triggering callbacks.
 */
package com.soltania.dev.metanote.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltania.dev.metanote.R;

/**
 * Description:个人中心的dialog
 */
public class PersonalDialog extends AlertDialog {

    /**
     * One handler serves all option views and switches on the view id. Colors map to black 0,
     * brown 1, purple 2, blue 3, green 4, yellow 5, orange 6 and red 7. Widths map to 0 to 4 and
     * eraser sizes to 0 to 2. Each index sent to a listener is the one setSelectColor,
     * setSelectFontWidth or setEraserSize accepts, so a caller can store it and pass it back
     * later. A view whose id matches no case is ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_color_black: {
                    // The selection is updated before the listener runs, so the dialog already
                    // shows the new choice when the callback fires. It is updated even when no
                    // listener is set.
                    selectColor(true, false, false, false, false, false, false, false);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(0);
                    }
                    break;
                }
                case R.id.rl_color_brown: {
                    selectColor(false, true, false, false, false, false, false, false);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(1);
                    }
                    break;
                }
                case R.id.rl_color_purple: {
                    selectColor(false, false, true, false, false, false, false, false);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(2);
                    }
                    break;
                }
                case R.id.rl_color_blue: {
                    selectColor(false, false, false, true, false, false, false, false);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(3);
                    }
                    break;
                }
                case R.id.rl_color_green: {
                    selectColor(false, false, false, false, true, false, false, false);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(4);
                    }
                    break;
                }
                case R.id.rl_color_yellow: {
                    selectColor(false, false, false, false, false, true, false, false);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(5);
                    }
                    break;
                }
                case R.id.rl_color_orange: {
                    selectColor(false, false, false, false, false, false, true, false);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(6);
                    }
                    break;
                }
                case R.id.rl_color_red: {
                    selectColor(false, false, false, false, false, false, false, true);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(7);
                    }
                    break;
                }
                case R.id.rl_font_width_1: {
                    selectFontWidth(true, false, false, false, false);
                    if (onPenWidthChangedListener != null) {
                        onPenWidthChangedListener.onPenWidthChanged(0);
                    }
                    break;
                }
                case R.id.rl_font_width_2: {
                    selectFontWidth(false, true, false, false, false);
                    if (onPenWidthChangedListener != null) {
                        onPenWidthChangedListener.onPenWidthChanged(1);
                    }
                    break;
                }
                case R.id.rl_font_width_3: {
                    selectFontWidth(false, false, true, false, false);
                    if (onPenWidthChangedListener != null) {
                        onPenWidthChangedListener.onPenWidthChanged(2);
                    }
                    break;
                }
                case R.id.rl_font_width_4: {
                    selectFontWidth(false, false, false, true, false);
                    if (onPenWidthChangedListener != null) {
                        onPenWidthChangedListener.onPenWidthChanged(3);
                    }
                    break;
                }
                case R.id.rl_font_width_5: {
                    selectFontWidth(false, false, false, false, true);
                    if (onPenWidthChangedListener != null) {
                        onPenWidthChangedListener.onPenWidthChanged(4);
                    }
                    break;
                }

                case R.id.rl_eraser_size_1: {
                    selectEraserRange(true, false, false);
                    // Eraser clicks call only onEraserRangeChanged, with 0, 1 or 2.
                    if (onEraserClickListener != null)
                        onEraserClickListener.onEraserRangeChanged(0);
                    break;
                }
                case R.id.rl_eraser_size_2: {
                    selectEraserRange(false, true, false);
                    if (onEraserClickListener != null)
                        onEraserClickListener.onEraserRangeChanged(1);
                    break;
                }
                case R.id.rl_eraser_size_3: {
                    selectEraserRange(false, false, true);
                    if (onEraserClickListener != null)
                        onEraserClickListener.onEraserRangeChanged(2);
                    break;
                }

            }
        }
    };
    private ImageView mIvColor, mIvColorBlue, mIvColorPurple, mIvColorOrange, mIvColorBlack, mIvColorBrown, mIvColorGreen, mIvColorYellow;
    private ImageView mIvEraserSize, mIvEraserSize1, mIvEraserSize2, mIvEraserSize3;
    private ImageView mIvFontWidth, mIvFontWidth1, mIvFontWidth2, mIvFontWidth3, mIvFontWidth4, mIvFontWidth5;
    /**
     * Filled by initView during onCreate. The option views in these rows get the selected state
     * and the shared click handler.
     */
    private RelativeLayout mRlColor, mRlColorBlue, mRlColorYellow, mRlColorGreen, mRlColorPurple, mRlColorRed, mRlColorOrange, mRlColorBlack, mRlColorBrown;
    private RelativeLayout mRlFontWidth, mRlFontWidth1, mRlFontWidth2, mRlFontWidth3, mRlFontWidth4, mRlFontWidth5;
    private RelativeLayout mRlEraserSize, mRlEraserSize1, mRlEraserSize2, mRlEraserSize3;

    private Context mContext;
    private View contentView;
    private AlertDialog personalDialog;
    private AlertDialog.Builder builder;

    public PersonalDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because every findViewById call there
        // searches it.
        setContentView(R.layout.dialog_personal);//dialog调用上面的layout文件;
        initView();
        // Defaults are applied before the listeners are attached: black, the first width and the
        // first eraser size. The index setters never notify, so this initial selection fires no
        // callback.
        setSelectColor(0);
        setSelectFontWidth(0);
        setEraserSize(0);
        initListener();
    }

    @Override
    public void show() {
        super.show();
        // Applied on every show, after super.show(): the dialog spans the full width, fits its
        // content height and sits at the bottom edge.
        Window window = getWindow();
        // The window size, background and gravity are set after super.show(), once the dialog
        // window is in place.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.color_bar);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Looks up each option view by id in the content view. If the layout lacks one of these ids,
     * the lookup returns null, and the later setSelected or setOnClickListener call on it would
     * throw.
     */
    private void initView() {
        mRlColor = findViewById(R.id.rl_color);
        mRlColorBlack = findViewById(R.id.rl_color_black);
        mRlColorBrown = findViewById(R.id.rl_color_brown);
        mRlColorPurple = findViewById(R.id.rl_color_purple);
        mRlColorBlue = findViewById(R.id.rl_color_blue);
        mRlColorGreen = findViewById(R.id.rl_color_green);
        mRlColorYellow = findViewById(R.id.rl_color_yellow);
        mRlColorOrange = findViewById(R.id.rl_color_orange);
        mRlColorRed = findViewById(R.id.rl_color_red);

        mRlFontWidth = findViewById(R.id.rl_font_width);
        mRlFontWidth1 = findViewById(R.id.rl_font_width_1);
        mRlFontWidth2 = findViewById(R.id.rl_font_width_2);
        mRlFontWidth3 = findViewById(R.id.rl_font_width_3);
        mRlFontWidth4 = findViewById(R.id.rl_font_width_4);
        mRlFontWidth5 = findViewById(R.id.rl_font_width_5);

        mRlEraserSize = findViewById(R.id.rl_eraser_size);
        mRlEraserSize1 = findViewById(R.id.rl_eraser_size_1);
        mRlEraserSize2 = findViewById(R.id.rl_eraser_size_2);
        mRlEraserSize3 = findViewById(R.id.rl_eraser_size_3);

    }


    /**
     * Maps an index to one selected color view. For example, index 3 selects blue and deselects
     * the other seven. An index outside 0 to 7 matches no branch and leaves the current selection
     * as it was. This must run after onCreate, because the views are null before that.
     */
    public void setSelectColor(int index) {
        if (index == 0)
            selectColor(true, false, false, false, false, false, false, false);
        if (index == 1)
            selectColor(false, true, false, false, false, false, false, false);
        if (index == 2)
            selectColor(false, false, true, false, false, false, false, false);
        if (index == 3)
            selectColor(false, false, false, true, false, false, false, false);
        if (index == 4)
            selectColor(false, false, false, false, true, false, false, false);
        if (index == 5)
            selectColor(false, false, false, false, false, true, false, false);
        if (index == 6)
            selectColor(false, false, false, false, false, false, true, false);
        if (index == 7)
            selectColor(false, false, false, false, false, false, false, true);

    }

    /**
     * Works the same way for the five width views, indices 0 to 4. Any other value changes
     * nothing.
     */
    public void setSelectFontWidth(int index) {
        if (index == 0)
            selectFontWidth(true, false, false, false, false);
        if (index == 1)
            selectFontWidth(false, true, false, false, false);
        if (index == 2)
            selectFontWidth(false, false, true, false, false);
        if (index == 3)
            selectFontWidth(false, false, false, true, false);
        if (index == 4)
            selectFontWidth(false, false, false, false, true);

    }

    /**
     * Works the same way for the three eraser views, indices 0 to 2. Any other value changes
     * nothing.
     */
    public void setEraserSize(int index) {
        if (index == 0)
            selectEraserRange(true, false, false);
        if (index == 1)
            selectEraserRange(false, true, false);
        if (index == 2)
            selectEraserRange(false, false, true);

    }

    /**
     * Sets each color view's selected state straight from its flag, in the same black-to-red order
     * as the indices. Every caller in this class passes exactly one true flag, which keeps the row
     * single-choice.
     */
    private void selectColor(boolean black, boolean brown, boolean purple, boolean blue, boolean green, boolean yellow, boolean orange, boolean red) {
        mRlColorBlack.setSelected(black);
        mRlColorBrown.setSelected(brown);
        mRlColorPurple.setSelected(purple);
        mRlColorBlue.setSelected(blue);
        mRlColorGreen.setSelected(green);
        mRlColorYellow.setSelected(yellow);
        mRlColorOrange.setSelected(orange);
        mRlColorRed.setSelected(red);
    }

    /**
     * Public, unlike selectColor, so outside code may pass any mix of flags, including several
     * true or none. It neither checks the flags nor notifies a listener.
     */
    public void selectFontWidth(boolean width1, boolean width2, boolean width3, boolean width4, boolean width5) {
        mRlFontWidth1.setSelected(width1);
        mRlFontWidth2.setSelected(width2);
        mRlFontWidth3.setSelected(width3);
        mRlFontWidth4.setSelected(width4);
        mRlFontWidth5.setSelected(width5);
    }

    /**
     * Same direct flag-to-view mapping for the three eraser views, with no checks and no callback.
     */
    public void selectEraserRange(boolean size1, boolean size2, boolean size3) {
        mRlEraserSize1.setSelected(size1);
        mRlEraserSize2.setSelected(size2);
        mRlEraserSize3.setSelected(size3);
    }


    /**
     * Only the individual option views get the handler. The row containers mRlColor, mRlFontWidth
     * and mRlEraserSize do not, so a tap on a row outside its options does nothing here.
     */
    private void initListener() {
        mRlColorBlack.setOnClickListener(listener);
        mRlColorBlue.setOnClickListener(listener);
        mRlColorBrown.setOnClickListener(listener);
        mRlColorGreen.setOnClickListener(listener);
        mRlColorOrange.setOnClickListener(listener);
        mRlColorPurple.setOnClickListener(listener);
        mRlColorYellow.setOnClickListener(listener);
        mRlColorRed.setOnClickListener(listener);

        mRlFontWidth1.setOnClickListener(listener);
        mRlFontWidth2.setOnClickListener(listener);
        mRlFontWidth3.setOnClickListener(listener);
        mRlFontWidth4.setOnClickListener(listener);
        mRlFontWidth5.setOnClickListener(listener);

        mRlEraserSize1.setOnClickListener(listener);
        mRlEraserSize2.setOnClickListener(listener);
        mRlEraserSize3.setOnClickListener(listener);
    }

    /**
     * Optional callbacks; each may be null, and the click handler checks for that before calling.
     * Setting a new one replaces the old one.
     */
    private OnColorChangedListener onColorChangedListener;
    private OnPenWidthChangedListener onPenWidthChangedListener;
    private OnEraserClickListener onEraserClickListener;


    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    public void setOnPenWidthChangedListener(OnPenWidthChangedListener onPenWidthChangedListener) {
        this.onPenWidthChangedListener = onPenWidthChangedListener;
    }


    public void setOnEraserClickListener(OnEraserClickListener onEraserClickListener) {
        this.onEraserClickListener = onEraserClickListener;
    }

    //定义一个接口，用于处理响应时间
    public interface OnColorChangedListener {
        /**
         * Receives 0 to 7, in the color order the click handler uses.
         */
        void onColorChanged(int index);
    }

    //定义一个接口，用于处理响应时间
    public interface OnPenWidthChangedListener {
        //index有1、2、3、4，0是默认
        void onPenWidthChanged(int index);
    }

    //定义一个接口，用于处理响应时间
    public interface OnEraserClickListener {
        /**
         * Receives 0, 1 or 2 for the three eraser size buttons.
         */
        void onEraserRangeChanged(int index);

        void onClearClick();

        void onCloseClick();
    }

}
