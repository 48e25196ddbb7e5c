/*
 * Shows toasts and alert dialogs on the Activity returned by JNIUtil.getGameActivity, posting each
 * to the UI thread so they can be requested from any thread. showPayToast is the fixed message
 * used by the payment-success callback in JNIUtil.
 */
package com.mitatix.classes;

import android.app.AlertDialog;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(String paramValueListStr, final String valueListStr){

            JNIUtil.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JNIUtil.getInstance().getGameActivity(), valueListStr, Toast.LENGTH_SHORT).show();
                }
            });
    }
    public static void showAlertDialog(final String title, final String message){

        JNIUtil.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built inside the Runnable so it is created on the UI thread. Title
                // and message are final so the Runnable can read them.
                AlertDialog alertDialog = new AlertDialog.Builder(JNIUtil.getInstance().getGameActivity()).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.show();
            }
        });

    }
    public static void showPayToast(){
        showToast("支付提示", "支付处理中,请您于5-10分钟到银行内查账,如未到账请联系客服");
    }
}
