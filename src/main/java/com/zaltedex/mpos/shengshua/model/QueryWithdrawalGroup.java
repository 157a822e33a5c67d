package com.zaltedex.mpos.shengshua.model;

/**
 * @desc 按日分组查询提现列表
 */
public class QueryWithdrawalGroup extends BaseModel {
	/**
	 * pageNo starts at 1, and money is a double rather than decimal text.
	 */
	private static final long serialVersionUID = 1L;
	/** 当前页查询提现笔数 */
	public int count;
	/** 对应的日期（yyyy-MM-dd） */
	public String date;
	/** 对应金额 */
	public double money;
	/** 页码 */
	public int pageNo = 1;
	/** 相对当月的月份偏移(0 为本月, -1 为上月……) */
	public int monthOffset;
}
