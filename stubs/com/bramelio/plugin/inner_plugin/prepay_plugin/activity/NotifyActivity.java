/*
 * Stand-in for the payment plugin's result screen (com.bramelio.plugin.inner_plugin.prepay_plugin.
 * activity): it shows the trade's state, and its button carries the project's NotifyClickListener,
 * which calls callMerchant to hand respCode, errorCode and respMsg back to the paying activity.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class NotifyActivity extends Activity {
    String tradeStatus;
    String errorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("plugin_notify", "layout", getPackageName()));
        tradeStatus = getIntent().getStringExtra("tradeStatus");
        errorInfo = getIntent().getStringExtra("errorInfo");
        ((TextView) findViewById(getResources().getIdentifier("tv_message", "id", getPackageName())))
                .setText(errorInfo == null ? tradeStatus : errorInfo);
        ((Button) findViewById(getResources().getIdentifier("bt_over", "id", getPackageName())))
                .setOnClickListener(new NotifyClickListener(this));
    }

    static void callMerchant(NotifyActivity activity, String respCode, String errorCode, String respMsg) {
        activity.setResult(RESULT_OK, new Intent().putExtra("respCode", respCode)
                .putExtra("errorCode", errorCode).putExtra("respMsg", respMsg));
        activity.finish();
    }
}
