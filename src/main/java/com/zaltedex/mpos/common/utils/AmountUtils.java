package com.zaltedex.mpos.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 金额及输入格式校验
 */
public class AmountUtils {

	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/** 金额：非负数，最多两位小数 */
	public static boolean isValidAmount(String amount) {
		return amount != null && amount.matches("\\d+(\\.\\d{1,2})?");
	}

	/** 银行卡号：13到19位数字 */
	public static boolean isValidBankCardNumber(String cardNumber) {
		return cardNumber != null && cardNumber.matches("\\d{13,19}");
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isValidMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 接收短信的电话号码 */
	public static boolean isValidPhone(String phone) {
		return isValidMobile(phone);
	}

	/** 登录名：字母开头，4到20位字母、数字或下划线 */
	public static boolean isValidLoginName(String loginName) {
		return loginName != null && loginName.matches("[A-Za-z]\\w{3,19}");
	}

	/** 登录密码：6到20位字母或数字 */
	public static boolean isValidPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}

	/** 支付密码：6位数字 */
	public static boolean isValidPayPassword(String password) {
		return password != null && password.matches("\\d{6}");
	}

	/**
	 * 校验18位身份证号码：出生日期与校验码
	 *
	 * @return 合法时为null，否则为错误说明
	 * @throws ParseException 出生日期无法解析
	 */
	public static String checkIdCard(String idCard) throws ParseException {
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return "身份证号码应为18位";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date birthday = format.parse(idCard.substring(6, 14));
		if (birthday.after(new Date())) {
			return "身份证出生日期无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		if (ID_CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
			return "身份证校验码错误";
		}
		return null;
	}
}
