/*
 * Shows a single-button message dialog five sixths of the screen wide that cannot be closed by
 * touching outside it, and closes on the button or the menu key. showDialog stores the text array
 * and shows the dialog. On the first show, onCreate sets the layout, sizes the window and binds
 * the views, reading the text from buttonText[0]. The first show must therefore go through
 * showDialog, since buttonText is otherwise null when initView runs.
 */
package com.welbevan.onekey.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevan.onekey.R;

public class CustomDialog extends BaseDialog {

    private int mDialogStyle;
    private TextView txtDialogTitle;//信息
    private Button btnDialog; //确定
    private Window window;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private String buttonText[];
    public CustomDialog(Context context) {

        super(context, R.style.appgameDialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    //初始化视图
    private void initView() {
        txtDialogTitle = (TextView) findViewById(R.id.txtDialogTitle);
        // Element 0 is the message shown; later elements are not read here.
        txtDialogTitle.setText(buttonText[0]);
        btnDialog = (Button) findViewById(R.id.btnDialog);
        btnDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomDialog.this.cancel();
            }
        });
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes a menu key press and dismisses the dialog; every other key gets the default
        // Dialog handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            dismiss();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appgame_pay_dialog);
        windowDeploy();
        initView();
        setCanceledOnTouchOutside(false);

    }


    //设置显示样式
    public void showDialog(int dialogStyle, String[] buttonText) {
        mDialogStyle = dialogStyle;
        this.buttonText = buttonText;
        // onCreate runs on the first show only, so a later show sets the new title here.
        if (txtDialogTitle != null) txtDialogTitle.setText(buttonText[0]);
        show();
    }

    //设置参数
    public void windowDeploy() {
        window = getWindow();
        WindowManager.LayoutParams layoutparams = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // For example, a 1080 px wide screen gives a 900 px dialog.
        layoutparams.width = screenWidth * 5 / 6;
        layoutparams.gravity = Gravity.CENTER;
        window.setAttributes(layoutparams);
    }

}
