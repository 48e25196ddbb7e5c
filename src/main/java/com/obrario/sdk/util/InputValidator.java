package com.obrario.sdk.util;

import android.content.Context;

/**
 *  ============================
 *  输入：
 *      验证
 *  ============================
 * */
public final class InputValidator {

	/**
	 * 验证手机号码
	 * @param context
	 *      上下文
	 * @param mobile
	 *      手机号码
	 * @return isMobileEmpty
	 *      是否不合法
	 */
	public static boolean validateMobile(Context context, String mobile) {
		// Returns true when the input is invalid. A null mobile throws on trim.
		boolean isMobileEmpty= false;
		if (mobile.trim().isEmpty()) {
			ToastUtil.showToast(context, "手机号不能为空");
			isMobileEmpty=true;
		}
		else {
			// Only the trimmed length of 11 is checked, not the characters.
			if(mobile.trim().length()!=11){
				ToastUtil.showToast(context, "请输入正确的手机号");
				isMobileEmpty=true;
			}
		}
		return isMobileEmpty;

	}

	/**
	 * 验证用户名
	 * @param context
	 *      上下文
	 * @param username
	 *      用户名
	 * @return isUsernameEmpty
	 *      是否不合法
	 */
	private static boolean validateUsername(Context context, String username) {
		boolean isUsernameEmpty = false;
		String trim = username.trim();
		if("".equals(trim) || null == trim){
			ToastUtil.showToast(context, "用户名不能为空");
			isUsernameEmpty = true;
		}else {
			// Bounds are inclusive: 5 to 20 trimmed characters pass.
			if (trim.length() < 5 || trim.length() > 20) {
				ToastUtil.showToast(context, "用户名长度为5~20个字符");
				isUsernameEmpty = true;
			}
		}
		return isUsernameEmpty;
	}

	/**
	 * 验证密码
	 * @param context
	 *      上下文
	 * @param password
	 *      密码
	 * @return isPassword
	 *      是否不合法
	 */
	public static boolean validatePassword(Context context, String password) {
		boolean isPassword = false;
		String trim = password.trim();
		if ("".equals(trim) || null == trim) {
			ToastUtil.showToast(context, "密码不能为空");
			isPassword = true;
		} else {
			// Bounds are inclusive: 6 to 20 trimmed characters pass.
			if (trim.length() < 6 || trim.length() > 20) {
				ToastUtil.showToast(context, "密码长度为6~20个字符");
				isPassword = true;
			}
		}
		return isPassword;
	}


	/**
	 * 检查返回的状态
	 * @param	context
	 *      上下文
	 * @param	status
	 *      returnmsg 返回消息，0 错误，1 正确
	 * @param	msgok
	 *      正确消息
	 * @param	msgerror
	 *      错误消息
	 * @return	boolean
	 *      是否成功
	 * */
	public static boolean checkResponseStatus(Context context,String status,String msgok,String msgerror){
		boolean isReturnMsg = false;
		// "0" gives false and shows msgerror if it is given. "1" gives true and shows msgok if it
		// is given. Any other value gives false with a generic network toast. Status is trimmed,
		// so a null status throws.
		if("0".equals(status.trim())){
			isReturnMsg = false;
			if(msgerror != null){
				ToastUtil.showToast(context, msgerror);
			}
		}else if("1".equals(status.trim())){
			if(msgok != null){
				ToastUtil.showToast(context, msgok);
			}
			isReturnMsg = true;
			return isReturnMsg;
		}else{
			isReturnMsg = false;
			ToastUtil.showToast(context, "请求网络出现问题");
		}
		return isReturnMsg;
	}

}
