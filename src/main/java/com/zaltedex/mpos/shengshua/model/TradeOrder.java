/*
 * A settleable trade order with its card, BigDecimal amount, time text, type code and a flag for
 * whether it is chosen for settlement. The type code is stored as text and turned into a display
 * name through TransactionType.
 */
package com.zaltedex.mpos.shengshua.model;

import com.zaltedex.mpos.sdk.core.enums.TransactionType;

import java.math.BigDecimal;

/**
 * 可结算的交易订单
 *
 */
public class TradeOrder extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String tradeCard;
	private BigDecimal tradeAmount;
	private String tradeTime;
	/** 交易类型代码，见 TransactionType */
	private String tradeType;
	/** 是否选中结算 */
	private boolean willCash;

	public TradeOrder() {
	}

	public TradeOrder(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTradeCard(String tradeCard) {
		this.tradeCard = tradeCard;
	}

	public BigDecimal getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(BigDecimal tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getTradeTypeName() {
		// tradeType must hold a decimal integer string. If it is null or not numeric,
		// Integer.parseInt throws NumberFormatException before find is reached.
		return TransactionType.find(Integer.parseInt(tradeType)).getName();
	}

	public boolean isWillCash() {
		return willCash;
	}

	public void setWillCash(boolean willCash) {
		this.willCash = willCash;
	}
}
