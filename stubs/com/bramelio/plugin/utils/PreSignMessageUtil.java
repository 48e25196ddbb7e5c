/*
 * Stand-in for the payment plugin's PreSignMessageUtil (com.bramelio.plugin.utils): the order fields
 * the paying screens set, joined as key=value&... for the merchant's sign request.
 */
package com.bramelio.plugin.utils;

public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String mhtReserved;
    public String consumerId;
    public String consumerName;
    public String payChannelType;

    public String generatePreSignMessage() {
        String[][] fields = { { "appId", appId }, { "mhtOrderNo", mhtOrderNo }, { "mhtOrderName", mhtOrderName },
                { "mhtOrderType", mhtOrderType }, { "mhtCurrencyType", mhtCurrencyType },
                { "mhtOrderAmt", mhtOrderAmt }, { "mhtOrderDetail", mhtOrderDetail },
                { "mhtOrderTimeOut", mhtOrderTimeOut }, { "mhtOrderStartTime", mhtOrderStartTime },
                { "notifyUrl", notifyUrl }, { "mhtCharset", mhtCharset }, { "mhtReserved", mhtReserved },
                { "consumerId", consumerId }, { "consumerName", consumerName },
                { "payChannelType", payChannelType } };
        StringBuilder message = new StringBuilder();
        for (String[] field : fields) {
            if (field[1] != null && !field[1].isEmpty()) {
                message.append(message.length() == 0 ? "" : "&").append(field[0]).append('=').append(field[1]);
            }
        }
        return message.toString();
    }
}
