/*
 * Stand-in for the payment plugin's PluginConfig (com.bramelio.plugin.conf): the trade states of its
 * result screen and the response codes it hands the paying activity (00 paid, 01 failed).
 */
package com.bramelio.plugin.conf;

public class PluginConfig {
    public static final String TRADE_STATUS_SUCCESS = "A001";
    public static final String TRADE_STATUS_FAIL = "A002";
    public static final String CALL_MERCHANT_TRADE_SUCCESS = "00";
    public static final String CALL_MERCHANT_TRADE_FAIL = "01";
}
