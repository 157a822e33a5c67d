/*
 * Comparator that orders QueryTransactionModel.StatisticsList items by beginTime, latest first.
 */
package com.zaltedex.mpos.shengshua.model;

import java.util.Comparator;

public class ComparatorObject implements Comparator<Object> {
	
	// 按beginTime降序排列
	@Override
	public int compare(Object lhs, Object rhs) {
		// Equal times, or a left operand of any other type, give 0. A StatisticsList on the left
		// paired with another type on the right throws ClassCastException. For example, beginTime
		// 200 against 100 gives -1, so 200 sorts first.
		int result = 0;
		if (lhs instanceof QueryTransactionModel.StatisticsList) {
			QueryTransactionModel.StatisticsList lhsStatisticsList = (QueryTransactionModel.StatisticsList) lhs;
			QueryTransactionModel.StatisticsList rhsStatisticsList = (QueryTransactionModel.StatisticsList) rhs;
			if (lhsStatisticsList.beginTime < rhsStatisticsList.beginTime) {
				result = 1;
			} else if (lhsStatisticsList.beginTime > rhsStatisticsList.beginTime) {
				result = -1;
			}
		}
		return result;
	}
}
