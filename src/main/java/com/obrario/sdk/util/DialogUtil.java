/*
 * Shows a two-button AlertDialog whose body is a large white TextView and whose window is resized
 * to 300 × 200 dp once shown. The caller's listener handles the positive button; the negative
 * button only dismisses.
 */
package com.obrario.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 *  ============================
 *  Dialog弹窗：
 *      悬浮窗口的对话框
 *  ============================
 * */

public class DialogUtil {

	/**
	 * 弹出一般的对话框（双按钮类型）
	 * @param	act
     *      对话框事件响应的activity
	 * @param	message
     *      显示的文本消息
	 * @param	btn_PositiveText
     *      为对话框设置的正面按钮的显示文本
	 * @param	btn_NegativeText
     *      为对话框设置的反面按钮的显示文本
	 * @param	listener
     *      向对话框设置点击事件的监听器
	 */
    public static void dialog(Activity act,String message , String btn_PositiveText ,String btn_NegativeText, DialogInterface.OnClickListener listener){
        // 产生一个AlertDialog
        AlertDialog dialog = new AlertDialog.Builder(act)
                .setPositiveButton(btn_PositiveText, listener)
                .setNegativeButton(btn_NegativeText, new DialogInterface.OnClickListener() {
                    // 为对话框设置反面按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        TextView tv_msg = new TextView(act);
        tv_msg.setText(message);
        tv_msg.setTextColor(act.getResources().getColor(android.R.color.white));
        // Height, padding and the window size all go through DensityUtil.dipToPx so they scale
        // with screen density; setTextSize(22) is in sp by default.
        tv_msg.setHeight(DensityUtil.dipToPx(act, 100));
        tv_msg.setPadding(DensityUtil.dipToPx(act, 20), DensityUtil.dipToPx(act, 20), DensityUtil.dipToPx(act, 20), DensityUtil.dipToPx(act, 20));
        tv_msg.setTextSize(22);
        dialog.setView(tv_msg);
        // The title feature must be requested before show() creates the dialog's content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // Applied after show() so these values replace the size the dialog's window was given when
        // it was shown.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = DensityUtil.dipToPx(act, 300);
        wl.height = DensityUtil.dipToPx(act, 200);
        dialog.getWindow().setAttributes(wl);


    }

}
