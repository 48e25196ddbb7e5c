/*
 * Stand-in for the payment plugin's entry point (com.bramelio.plugin.api), a billing service that is
 * not served here. pay() takes no payment: it opens the plugin's result screen with an unpaid trade,
 * whose button hands the result back to the paying activity's onActivityResult.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.NotifyActivity;

public class BramelioPlugin {
    private static final int REQUEST_CODE = 1;

    public static void setPayLoading(View loadingView) {
    }

    public static void pay(Activity activity, String signedMessage) {
        activity.startActivityForResult(new Intent(activity, NotifyActivity.class)
                .putExtra("tradeStatus", PluginConfig.TRADE_STATUS_FAIL)
                .putExtra("errorInfo", "PE002#未支付"), REQUEST_CODE);
    }
}
