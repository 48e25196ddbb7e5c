/*
 * Holds fixed server endpoints for account, message, order and payment requests, plus settings
 * that other SDK classes read. The endpoint fields are private and static, and the class declares
 * no accessors, so only code inside it can read them. gameId, testMode and loggingDisabled are
 * public and mutable, so any class can change them at run time. loggingDisabled starts as true,
 * which silences LogUtil.
 */
package com.obrario.sdk.util;

/**
 * ============================
 * 配置：
 * ============================
 * */
public final class SdkConfig {


    /**
     * 网络请求接口：
     * <p/>
     */
    // 登录接口
    private static String loginUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=login";
    // 注册接口
    private static String registerUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=register";
    // 快速注册接口
    private static String mobileFastRegisterUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=mobilefastRegister";
    // 找回密码接口
    private static String lookPasswordUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=lookPassword";
    // 修改密码接口
    private static String modifyPasswordUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=modifyPassword";
    // 订单列表接口
    private static String orderList1Url = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=orderlist1";
    // 订单接口
    private static String orderListUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=orderlist";
    // 发送短信验证码接口
    private static String sendMsg3Url = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=sendMsg3";
    // 发送短信验证码接口
    private static String sendMsgUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=sendMsg";
    // 更换手机接口
    private static String mobileChangeUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=mobilechange";
    // 解绑手机接口
    private static String mobileRemoveUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=mobileremove";
    // 积分接口
    private static String pointUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=point";
    // 升级接口
    private static String upgradeUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=upgrade";

    /**
     * These endpoints use the same host and the same member and pay controllers as the commented
     * ones above; they differ only in the action named in the query.
     */
    private static String createOrderUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=createOrder";
    private static String payPay1Url = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=p_pay1";
    private static String messagesUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=messages";
    private static String checkMsgUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=checkmsg";
    private static String roleInfoUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=roleinfo";
    private static String sdkSpreadUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=sdkSpread";
    private static String alipaySignUrl = "https://www.sdk-portal.example/index.php?m=pay&c=android2&a=alipaysign";
    private static String payActiveUrl = "https://www.sdk-portal.example/index.php?m=pay&c=android2&a=payactive";
    // 查看消息
    private static String messageNumUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=message_num";
    private static String rateUrl = "https://www.sdk-portal.example/index.php?m=pay&c=android2&a=rate";
    private static String delMessagesUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=del_messages";
    private static String checkMessagesUrl = "https://www.sdk-portal.example/index.php?m=member&c=android2&a=check_messages";

    /**
     * 货币名称
     */
    private static String currencyName = "快玩币";

    private static byte byteTwenty = 20;
    private static byte byteFourteen = 14;
    private static byte byteSeventeen = 17;
    private static byte byteSeven = 7;

    /**
     * 游戏ID
     */
    public static String gameId = "YOUR_GAME_ID";

    /**
     * 测试模式：
     * true
     * false
     */
    public static boolean testMode = false;

    /**
     * 日志：
     * 是否输出
     */
    public static boolean loggingDisabled = true;


}
