package com.zaltedex.mpos.shengshua.model;

import java.util.List;

/**
 * 查询交易
 *
 */
public class QueryTransactionModel extends BaseModel {
	/**
	 * TradeModel.succ is a boolean while TransactionDetailModel.succ is text.
	 * StatisticsList.beginTime is the key ComparatorObject sorts on, newest first.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 交易详情列表 */
	public List<TradeModel>  tradeList;
	
	/** 统计列表 */
	public List<StatisticsList> statisticsList;
	
	/**
	 * 交易列表
	 * 
	 */
	public static class TradeModel implements java.io.Serializable {
		// 库表中的id
		public String id;
		//显示的交易金额
		public String orderAmt;
		//订单状态
		public String orderStatus;
		//订单状态名称
		public String orderStatusName;
		// 订单类型
		public String orderType ;
		// 订单类型名(交易名称，查询时关键)
		public String orderTypeName;
		// 是否成功签购单
		public String receiptTrade;
		//是否已经签名
		public String hadSign= "";
		// 交易日期期 yyyyMMdd
		public String txnTime;
		// 交易日期期 显示用yyyy-MM
		public String txnTimeMonth;
		// 交易时间 HH:mm:ss
		public String formatTxnTime;
		// 发卡机构名称
		public String issuerCodeName;
		// 交易卡号
		public String shortPan;
		// 显示的卡号
		public String shortPanByFormat;
		// 是否可撤销
		public String canCancel;
		
		//交易结果
		public boolean succ;
	}

	/**
	 * 统计
	 */
	public static class StatisticsList implements java.io.Serializable {
		// 页码
		public int pageNo = 1;
		// 当前页第一笔交易时间
		public long beginTime;
		// 当前页第一笔交易时间按月显示 [yyyy-MM,交易时间]
		public int beginTimeMonth;
		// 当前页最后一笔交易时间
		public long endTime;
		// 当前页查询交易笔数
		public int count;
		// 当前日期申请交易费
		public String acquiredFeeAmount;
		// 当前日期提现金额
		public String receiptAmount;
		// 当前日期交易金额
		public String settleAmount;
		// 相对当月的月份偏移(0 为本月, -1 为上月……), 由客户端按请求设置
		public int monthOffset;
	}
}
