/*
 * Real-time settlement configuration with a summary of pending settlement, kept in private fields
 * behind getters and setters. Most accessors pass values straight through and may return null.
 * getSettleAmount and getSettleFee instead fill a null field with a default on first read and
 * store it, so later reads return that same object until a setter replaces it.
 */
package com.zaltedex.mpos.shengshua.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 实时结算
 *
 */
public class StraightlySettleConfig extends BaseModel {

	private static final long serialVersionUID = 1L;

	/** 实时结算 门槛金额 */
	private BigDecimal floorAmt;

	/** 是否实时结算（true：启用实时结算，false：未启用实时结算） */
	private boolean straightFlag;
	/** 授信额度 */
	private BigDecimal straightCredit;
	/**
	 * 有效授信额度
	 */
	private BigDecimal straightValidCredit;
	/** 实时结算费率 */
	private BigDecimal straightFeeRate;

	/* ================================= 结算单统计 ===================================== */
	/** 待结算 总额。 */
	private BigDecimal settleAmount;
	/** 待结算 @ 总计 笔数。 */
	private int settleCount;
	/** 待结算 @ 总计 服务费。 */
	private BigDecimal settleFee;
	/** 待结算 @ 订单列表。 */
	private List<String> settleOrderIds;

	/**
	 * Returns null when no floor amount was set; no default is applied here.
	 */
	public BigDecimal getFloorAmt() {
		return floorAmt;
	}

	public void setFloorAmt(BigDecimal floorAmt) {
		this.floorAmt = floorAmt;
	}

	public boolean isStraightFlag() {
		return straightFlag;
	}

	public void setStraightFlag(boolean straightFlag) {
		this.straightFlag = straightFlag;
	}

	public BigDecimal getStraightCredit() {
		return straightCredit;
	}

	public void setStraightCredit(BigDecimal straightCredit) {
		this.straightCredit = straightCredit;
	}

	public BigDecimal getStraightValidCredit() {
		return straightValidCredit;
	}

	public void setStraightValidCredit(BigDecimal straightValidCredit) {
		this.straightValidCredit = straightValidCredit;
	}

	public BigDecimal getStraightFeeRate() {
		return straightFeeRate;
	}

	public void setStraightFeeRate(BigDecimal straightFeeRate) {
		this.straightFeeRate = straightFeeRate;
	}

	public BigDecimal getSettleAmount() {
		if (settleAmount == null) {
			// A null amount becomes a default through a double. BigDecimal.valueOf(double) goes
			// via Double.toString, so "0.00" ends up as 0.0 with scale 1, not 0.00.
			settleAmount = BigDecimal.valueOf(Double.valueOf("0.00"));
		}
		return settleAmount;
	}

	public void setSettleAmount(BigDecimal settleAmount) {
		this.settleAmount = settleAmount;
	}

	public int getSettleCount() {
		return settleCount;
	}

	public void setSettleCount(int settleCount) {
		this.settleCount = settleCount;
	}

	public BigDecimal getSettleFee() {
		if (settleFee == null) {
			// A null fee defaults to 1.0 (scale 1, by the same double route), not to zero, so an
			// unset fee reads as one unit rather than as nothing owed.
			settleFee = BigDecimal
					.valueOf(Double.valueOf("1.00"));
		}
		return settleFee;
	}

	public void setSettleFee(BigDecimal settleFee) {
		this.settleFee = settleFee;
	}

	/**
	 * Unlike amount and fee, a null list is returned as is, so callers must check it before
	 * iterating.
	 */
	public List<String> getSettleOrderIds() {
		return settleOrderIds;
	}

	public void setSettleOrderIds(List<String> settleOrderIds) {
		this.settleOrderIds = settleOrderIds;
	}

}
