/*
 * Formats a monetary BigDecimal to exactly two decimal places with half-up rounding, so 1.005
 * becomes "1.01", and returns "0.00" for null.
 */
package com.zaltedex.mpos.shengshua.token;

import java.math.BigDecimal;

/**
 * 类功能描述：金额转换类
 * 
 */
public class AmountFormat {

	public static String format(BigDecimal amount) {
		String formatAmount = "0.00";
		if(null != amount){
			formatAmount = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return formatAmount;
	}

}
