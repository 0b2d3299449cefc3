/*
 * Builds a one-line input dialog in code from a Builder, in the same way EasyDialog does. The
 * constructor creates the views once: an optional title, an optional label, the EditText prefilled
 * with the builder's text and hint, and a single positive button. The EditText is kept in a field,
 * so the listener can read the typed text through getInputText before it chooses whether to
 * dismiss.
 */
package com.soltania.dev.metanote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltania.dev.metanote.R;
import com.soltania.dev.sdk.common.util.SystemUtil;

/**
 * A dialog asking for one line of text: a title, a label, the input field with its hint, and a
 * positive button that reports DialogInterface.BUTTON_POSITIVE (-1) to the listener, which reads
 * getInputText() and decides whether to dismiss. Not cancelable unless the builder says so.
 */
public class EasyInputDialog extends Dialog {

    public interface OnButtonClickListener {
        void onClick(EasyInputDialog dialog, int which);
    }

    private final OnButtonClickListener mListener;
    /**
     * Created in createContentView during construction, so getInputText works on any dialog that
     * create returns.
     */
    private EditText mInputView;

    private EasyInputDialog(Builder builder) {
        super(builder.context);
        mListener = builder.listener;
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(builder));
        setCancelable(builder.cancelable);
    }

    private LinearLayout createContentView(Builder builder) {
        Context context = builder.context;
        int padding = SystemUtil.dip2px(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is 8 dp, not 20, because the button bar adds 12 dp above itself.
        root.setPadding(padding, padding, padding, SystemUtil.dip2px(context, 8));

        if (builder.titleResId != 0) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.titleResId);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, SystemUtil.dip2px(context, 12));
            root.addView(titleView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // A label id of 0, the default, adds no label, leaving the hint as the only prompt.
        if (builder.labelResId != 0) {
            TextView labelView = new TextView(context);
            labelView.setText(builder.labelResId);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(labelView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        mInputView = new EditText(context);
        // Single-line mode keeps Enter from inserting line breaks, so the text read back holds no
        // newlines typed through Enter.
        mInputView.setSingleLine(true);
        mInputView.setHint(builder.inputHintText);
        // Skipped when no initial text was given; an empty string sets "" and puts the cursor at
        // 0.
        if (builder.inputText != null) {
            mInputView.setText(builder.inputText);
            // The cursor goes after the current text, ready to edit it.
            mInputView.setSelection(builder.inputText.length());
        }
        root.addView(mInputView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(0, SystemUtil.dip2px(context, 12), 0, 0);

        // This is the only button, so the listener is only ever called with BUTTON_POSITIVE;
        // without a listener a tap just dismisses.
        Button positiveButton = new Button(context);
        positiveButton.setText(builder.positiveTextResId != 0 ? builder.positiveTextResId : R.string.confirm);
        positiveButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else {
                dismiss();
            }
        });
        buttonBar.addView(positiveButton);

        root.addView(buttonBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * The text currently in the input field.
     */
    public String getInputText() {
        // Reads the field at call time, so inside the listener it returns what was typed up to the
        // tap; an untouched empty field gives an empty string.
        return mInputView.getText().toString();
    }

    /**
     * Unset ids stay 0 and strings stay null, and createContentView reads these as no title, no
     * label, no prefill and the default confirm text; cancelable starts false.
     */
    public static class Builder {
        private final Context context;
        private int titleResId;
        private int labelResId;
        private String inputText;
        private String inputHintText;
        private int positiveTextResId;
        private OnButtonClickListener listener;
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setLabel(int labelResId) {
            this.labelResId = labelResId;
            return this;
        }

        public Builder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        public Builder setInputHintText(String inputHintText) {
            this.inputHintText = inputHintText;
            return this;
        }

        public Builder setPositiveButton(int textResId) {
            this.positiveTextResId = textResId;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current values; the builder is not tied
         * to it afterwards.
         */
        public EasyInputDialog create() {
            return new EasyInputDialog(this);
        }
    }
}
