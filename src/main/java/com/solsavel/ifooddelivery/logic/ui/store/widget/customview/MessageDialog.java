/*
 * The Builder makes one MessageDialog from the dialog_message layout on first use. Each setter
 * writes straight into that dialog's title, message, confirm or cancel view and makes it visible.
 * Setting a click listener replaces the default dismiss, so a custom listener must dismiss the
 * dialog itself if it should close. Repeated create() or show() calls on one Builder reuse the
 * same dialog.
 */
package com.solsavel.ifooddelivery.logic.ui.store.widget.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solsavel.ifooddelivery.R;

/**
 * A message with a confirm button and, when a cancel text is set, a cancel button. A button
 * without a listener closes the dialog.
 */
public class MessageDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView confirmView;
    private final TextView cancelView;

    private MessageDialog(Context context) {
        super(context, R.style.XDialog);
        setContentView(R.layout.dialog_message);
        titleView = findViewById(R.id.message_dialog_title);
        messageView = findViewById(R.id.message_dialog_content);
        confirmView = findViewById(R.id.message_dialog_confirm);
        cancelView = findViewById(R.id.message_dialog_cancel);
        // These dismiss listeners are only defaults: setOnClickListener keeps a single listener,
        // so setConfirmListener and setCancelListener replace them rather than adding to them.
        confirmView.setOnClickListener(v -> dismiss());
        cancelView.setOnClickListener(v -> dismiss());
    }

    /**
     * The dialog is made by the first of create() and the setters; the setters change it in place,
     * so they may follow create().
     */
    public static class Builder {
        private final Context context;
        /**
         * Null until the first create(). Every setter goes through create(), so all calls on one
         * Builder act on this one dialog.
         */
        private MessageDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public MessageDialog create() {
            if (dialog == null) {
                dialog = new MessageDialog(context);
            }
            return dialog;
        }

        public Builder setTitle(String title) {
            showText(create().titleView, title);
            return this;
        }

        public Builder setMessage(String message) {
            showText(create().messageView, message);
            return this;
        }

        public Builder setConfirmText(String text) {
            showText(create().confirmView, text);
            return this;
        }

        public Builder setCancelText(String text) {
            showText(create().cancelView, text);
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            create().confirmView.setOnClickListener(listener);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            create().cancelView.setOnClickListener(listener);
            return this;
        }

        public Builder setKeyListener(DialogInterface.OnKeyListener listener) {
            create().setOnKeyListener(listener);
            return this;
        }

        /**
         * create() has just set the field if it was null, so this returns the dialog that was
         * shown.
         */
        public MessageDialog show() {
            create().show();
            return dialog;
        }

        /**
         * Views that no setter touches keep the visibility the layout gives them.
         */
        private static void showText(TextView view, String text) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
