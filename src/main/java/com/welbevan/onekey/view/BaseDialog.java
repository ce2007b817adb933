/*
 * Base class for the app's dialogs: the one-argument constructor applies the dialog style, the
 * two-argument one takes any theme, and two callback interfaces let callers receive a
 * positive-button text or a clicked item position.
 */
package com.welbevan.onekey.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welbevan.onekey.R;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
    }

    protected static final float ALPHA = 1.0f;

    /**
     * 自带按钮监听器
     */
    public interface ButtonListener {
        public void OnPositiveButtonClickListener(String previous);
    }

    public interface OnDialogItemClickListener {
        void onDiaogItemClick(int position);
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void dismiss() {
        super.dismiss();
    }
}
