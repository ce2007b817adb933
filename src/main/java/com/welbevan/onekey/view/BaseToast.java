/*
 * Builds toasts from a custom layout, centered on screen, with text taken from either a string or
 * a string resource id. Both makeText overloads go through setToast; any exception while inflating
 * is printed, and the Toast is returned as built so far.
 */
package com.welbevan.onekey.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevan.onekey.R;

public class BaseToast {
    public static float margin = 0.5f;

    public static Toast makeText(Context context, int messageResId, int duration) {
        return setToast(context, null, messageResId, duration);
    }

    public static Toast makeText(Context context, CharSequence message, int duration) {
        // The -1 is never read, since setToast uses resId only when message is null.
        return setToast(context, message, -1, duration);
    }

    public static Toast setToast(Context context, CharSequence message,
                                 int resId, int duration) {
        Toast result = new Toast(context);

        try {
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.toast, null);
            TextView tv = (TextView) v.findViewById(R.id.message);


            if (message != null) {
                tv.setText(message);
                // Short texts are centered and longer ones left-aligned: a 5-character message is
                // centered, while a 20-character one starts at the left.
                if (message.length() < 12) {
                    tv.setGravity(Gravity.CENTER);
                } else {
                    tv.setGravity(Gravity.LEFT);
                }
            } else {
                tv.setText(context.getString(resId));
            }

            result.setView(v);
            result.setGravity(Gravity.CENTER, 0, 0);
            result.setDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showToast(Context c, String message) {
        BaseToast.makeText(c, message, Toast.LENGTH_SHORT).show();
    }
}
