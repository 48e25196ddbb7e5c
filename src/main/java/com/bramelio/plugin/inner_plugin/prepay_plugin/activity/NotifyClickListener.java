/*
 * Handles a click on NotifyActivity by reporting the trade result to the merchant through
 * NotifyActivity.callMerchant, picking success or failure from the activity's tradeStatus and, on
 * failure, passing an error code and message taken from errorInfo.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

import com.bramelio.plugin.conf.PluginConfig;

final class NotifyClickListener implements View.OnClickListener {
	final NotifyActivity notifyActivity;

	NotifyClickListener(NotifyActivity activity) {
		notifyActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		// These are two separate checks, so a status that matches neither constant ends the click
		// without any merchant call.
		if (notifyActivity.tradeStatus.equals(PluginConfig.TRADE_STATUS_SUCCESS))
			NotifyActivity.callMerchant(notifyActivity, PluginConfig.CALL_MERCHANT_TRADE_SUCCESS, null, null);
		if (notifyActivity.tradeStatus.equals(PluginConfig.TRADE_STATUS_FAIL)) {
			// error info is either "code#message" or a bare message
			String[] arr = notifyActivity.errorInfo.split("#");
			// For example, "E01#timeout" gives code E01 and message timeout. "a#b#c" splits into
			// three parts, and "E01#" splits into one because split drops trailing empty strings,
			// so both fall back to PE010 with the whole string.
			if (arr.length == 2)
				NotifyActivity.callMerchant(notifyActivity, PluginConfig.CALL_MERCHANT_TRADE_FAIL, arr[0], arr[1]);
			else
				NotifyActivity.callMerchant(notifyActivity, PluginConfig.CALL_MERCHANT_TRADE_FAIL, "PE010", notifyActivity.errorInfo);
		}
	}
}
