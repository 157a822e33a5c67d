/*
 * Serializable detail record of one transaction. It covers order and settlement status codes with
 * their display names, the amount, card and issuer data, merchant and terminal identifiers,
 * confirmation state, cancel and refund eligibility with the refundable amount, signature data and
 * the entry mode. All values are public fields set from outside, and toString renders them in one
 * string for inspection.
 */
package com.zaltedex.mpos.shengshua.model;

public class TransactionDetailModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	/** 库表中的id */
	public String id;

	/** 订单状态 */
	public String orderStatus;

	/**
	 * 订单状态名
	 */
	public String orderStatusName;

	/** 结算状态 */
	public String newSettleStatus;

	/** 结算状态名 */
	public String newSettleStatusName;

	/** 原结算状态 */
	public String oldSettleStatus;

	/** 原结算状态名 */
	public String oldSettleStatusName;

	/**
	 * 订单类型码
	 */
	public String orderType;

	/**
	 * 订单类型名称
	 */
	public String orderTypeName;

	/** 交易金额 */
	public String orderAmt;

	/** 交易是否成功 */
	public String succ;

	/** 签购单 */
	public String receiptTrade;

	/** 参考号 */
	public String refNO;

	/** 结算状态 */
	public String settleStatusName;

	/** 短卡号 */
	public String shortPan;

	/** 格式化的短卡号 */
	public String shortPanByFormat;

	/** 交易时间 */
	public String txnTime;

	/* =================================详情介绍 ===================================== */
	/** 卡类型 */
	public String cardType;

	/** 卡类型名 */
	public String cardTypeName;

	/** 收单机构ID */
	public String instId;

	/** 发卡机构代码 */
	public String issuerCode;

	/** 发卡机构代码名 */
	public String issuerCodeName;

	/** 发卡机构id */
	public String issuerId;

	/** 商户id */
	public String merchantId;

	/** 原参考号 */
	public String origRefNO;

	/** 子商户号 */
	public String subMerchantId;

	/** 终端批次号 */
	public String termBatchNo;

	/** 终端流水号 */
	public String termTraceNo;

	/** 终端号 */
	public String terminalId;

	/** 设备类型 */
	public String terminalType;

	/** 晒单标识 */
	public String txConfirmFlag;

	/** 晒单审核状态 */
	public String txConfirmStatus;

	/** 晒单时间 */
	public String txConfirmTime;

	/** 是否可撤销 */
	public boolean canCancel;

	/** 是否可退款 */
	public boolean canRefund;

	/** 可退款金额 */
	public String canRefundAmount;
	
	/** 是否已签名 */
	public String hadSign;
	
	/** 是否为灰度 */
	public boolean grayReleaseFlag;

	/** 签名图片 */
	public String signatureImg;

	/**
	 * 签购单交易方式码
	 */
	public String txnWay;

	/**
	 * 交易方式
	 */
	public String srvEntryMode;

	/**
	 * Prints every field except hadSign, signatureImg and formatTxnTime. txnTimeMonth is included
	 * even though it is declared after this method.
	 */
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and booleans are printed bare. A null string
		// therefore shows as 'null' and cannot be told apart from the text null. succ is a String
		// here, so it prints quoted.
		return "TransactionDetailModel{" + "canCancel=" + canCancel + ", canRefund=" + canRefund + ", grayReleaseFlag=" + grayReleaseFlag + ", id='" + id + '\'' + ", newSettleStatus='" + newSettleStatus + '\'' + ", newSettleStatusName='" + newSettleStatusName + '\''
				+ ", oldSettleStatus='" + oldSettleStatus + '\'' + ", oldSettleStatusName='" + oldSettleStatusName + '\'' + ", orderAmt='" + orderAmt + '\'' + ", orderStatus='" + orderStatus + '\'' + ", orderStatusName='" + orderStatusName + '\'' + ", orderType='" + orderType + '\''
				+ ", orderTypeName='" + orderTypeName + '\'' + ", receiptTrade='" + receiptTrade + '\'' + ", refNO='" + refNO + '\'' + ", settleStatusName='" + settleStatusName + '\'' + ", shortPan='" + shortPan + '\'' + ", shortPanByFormat='" + shortPanByFormat + '\''
				+ ", succ='" + succ + '\'' + ", txnTime='" + txnTime + '\'' + ", txnTimeMonth='" + txnTimeMonth + '\'' + ", cardType='" + cardType + '\'' + ", cardTypeName='" + cardTypeName + '\'' + ", instId='" + instId + '\'' + ", issuerCode='" + issuerCode + '\''
				+ ", issuerCodeName='" + issuerCodeName + '\'' + ", issuerId='" + issuerId + '\'' + ", merchantId='" + merchantId + '\'' + ", origRefNO='" + origRefNO + '\'' + ", subMerchantId='" + subMerchantId + '\'' + ", termBatchNo='" + termBatchNo + '\''
				+ ", termTraceNo='" + termTraceNo + '\'' + ", terminalId='" + terminalId + '\'' + ", terminalType='" + terminalType + '\'' + ", txConfirmFlag='" + txConfirmFlag + '\'' + ", txConfirmStatus='" + txConfirmStatus + '\''
				+ ", txConfirmTime='" + txConfirmTime + '\'' + ", canRefundAmount='" + canRefundAmount + '\'' + ", txnWay='" + txnWay + '\'' + ", srvEntryMode='" + srvEntryMode + '\''+'}';
	}

	/** 交易日期期 显示用yyyy-MM */
	public String txnTimeMonth;

	/** 交易时间 */
	public String formatTxnTime;
}
