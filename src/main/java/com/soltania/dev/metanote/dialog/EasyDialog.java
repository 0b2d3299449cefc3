/*
 * Builds the whole dialog in code from a Builder. The constructor reads the builder's fields once.
 * It creates a vertical layout with an optional bold title, the message and a right-aligned button
 * bar, then sets that layout as the content. createButton wires each button to the shared listener
 * with its own which code. Later changes to the builder do not touch a dialog already created.
 */
package com.soltania.dev.metanote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltania.dev.metanote.R;
import com.soltania.dev.sdk.common.util.SystemUtil;

/**
 * A message dialog with an optional title and a positive and, when asked for, a negative button.
 * Both buttons report to one listener with DialogInterface.BUTTON_POSITIVE (-1) or
 * BUTTON_NEGATIVE (-2); the listener decides whether to dismiss. Not cancelable unless the
 * builder says so.
 */
public class EasyDialog extends Dialog {

    /**
     * With only this constant, a null button type and no negative text give a dialog with just the
     * positive button.
     */
    public enum ButtonType {
        /**
         * A positive and a negative button; a button without a text set reads confirm or cancel.
         */
        TypeTwoButtons
    }

    public interface OnButtonClickListener {
        void onClick(EasyDialog dialog, int which);
    }

    /**
     * Read at click time by every button; null makes each button simply dismiss the dialog.
     */
    private final OnButtonClickListener mListener;

    private EasyDialog(Builder builder) {
        super(builder.context);
        mListener = builder.listener;
        // Requested before setContentView, because window features must be set before content is
        // added; it also drops the platform title bar, so only the built title shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView(builder));
        setCancelable(builder.cancelable);
    }

    private LinearLayout createContentView(Builder builder) {
        Context context = builder.context;
        // Left, top and right padding are 20 dp; the bottom gets 8 dp, as the button bar already
        // adds 12 dp above itself.
        int padding = SystemUtil.dip2px(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, SystemUtil.dip2px(context, 8));

        // A title id of 0, the builder's default, means no title view at all.
        if (builder.titleResId != 0) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.titleResId);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(0, 0, 0, SystemUtil.dip2px(context, 12));
            root.addView(titleView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        TextView messageView = new TextView(context);
        // If setMessage was never called, message is null and the view stays empty.
        messageView.setText(builder.message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Lets a ClickableSpan in the message react to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        root.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(0, SystemUtil.dip2px(context, 12), 0, 0);

        // Example: with setNegativeButton never called and buttonType left null, this is false and
        // only the positive button appears; TypeTwoButtons alone gives a negative button reading
        // cancel.
        boolean showNegative = builder.negativeTextResId != 0 || builder.buttonType == ButtonType.TypeTwoButtons;
        if (showNegative) {
            int negativeText = builder.negativeTextResId != 0 ? builder.negativeTextResId : R.string.cancel;
            // Added before the positive button, so with END gravity it sits to the positive
            // button's left.
            buttonBar.addView(createButton(context, negativeText, DialogInterface.BUTTON_NEGATIVE));
        }
        int positiveText = builder.positiveTextResId != 0 ? builder.positiveTextResId : R.string.confirm;
        buttonBar.addView(createButton(context, positiveText, DialogInterface.BUTTON_POSITIVE));

        root.addView(buttonBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Each button passes its own which code; with a listener set, the dialog stays open until the
     * listener dismisses it.
     */
    private Button createButton(Context context, int textResId, int which) {
        Button button = new Button(context);
        button.setText(textResId);
        button.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(this, which);
            } else {
                dismiss();
            }
        });
        return button;
    }

    /**
     * Unset ids stay 0, which createContentView reads as absent (title) or as the default text
     * (buttons); cancelable starts false.
     */
    public static class Builder {
        private final Context context;
        private int titleResId;
        private CharSequence message;
        private int positiveTextResId;
        private int negativeTextResId;
        private ButtonType buttonType;
        private OnButtonClickListener listener;
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setMessage(int messageResId) {
            // Resolved right away with getText, which keeps styled spans; both setMessage
            // overloads write the same field, so the later call wins.
            this.message = context.getText(messageResId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textResId) {
            this.positiveTextResId = textResId;
            return this;
        }

        public Builder setNegativeButton(int textResId) {
            this.negativeTextResId = textResId;
            return this;
        }

        public Builder setButtonType(ButtonType buttonType) {
            this.buttonType = buttonType;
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
         * Each call builds a new dialog and its views from the builder's current values.
         */
        public EasyDialog create() {
            return new EasyDialog(this);
        }
    }
}
