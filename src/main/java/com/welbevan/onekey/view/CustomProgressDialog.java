/*
 * Builds a themed dialog with one message line; createDialog sets the content view that setMessage
 * needs.
 */
package com.welbevan.onekey.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welbevan.onekey.R;

/**
 * 进度条对话框: a spinner with one line of message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);
        dialog.setContentView(R.layout.custom_progress_dialog);
        return dialog;
    }

    /**
     * Call only after createDialog, or findViewById returns null and setText throws.
     */
    public void setMessage(String msg) {
        ((TextView) findViewById(R.id.txtProgressMsg)).setText(msg);
    }
}
