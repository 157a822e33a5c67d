/*
 * Account snapshot model that groups withdrawal products, the bank account, real-name data, the
 * real-time settlement configuration and today's trade totals, plus the next automatic withdrawal
 * time as a long.
 */
package com.zaltedex.mpos.shengshua.model;

import java.util.ArrayList;

public class AccountInfo extends BaseModel {
	public ArrayList<WithDrawProducts> withDrawProducts;
	/**
	 * 钱包信息 wallInfoParam
	 */
	public BankAccount bankAccount;
	/**
	 * 实名认证信息 authenInfoParam
	 */
	public RealnameInfo realnameAuth;

	/**
	 * 实时结算配置 straightlySettleConfig
	 */
	public StraightSettleInfo straightlySettleConfig;
	/**
	 * 今日交易统计
	 */
	public TodayTransactionInfo todayTradeStatictics;
	
	/** 下次自动取现时间 */
	public long nextSettleTime;
}
