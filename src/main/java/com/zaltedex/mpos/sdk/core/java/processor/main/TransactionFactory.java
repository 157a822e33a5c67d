/*
 * Builds main transactions for each business operation. Every builder first calls createMainTxn,
 * which needs a non-blank request code, a non-blank amount and a transaction code, and which has
 * RequestFactory create the request from the converted amount. The builder then sets the device id
 * and any optional field that is non-blank. A builder returns null when the request cannot be
 * created or a field it requires is blank. For swipe transactions, CommonTradeProcessor later
 * replaces any input type set here.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import android.content.Context;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.data.transaction.RequestFactory;
import com.zaltedex.mpos.sdk.core.java.enums.BizCode;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

/**
 * 新交易序构造器
 * */
public class TransactionFactory {

	/**
	 * Returns null when any check fails or RequestFactory returns null.
	 */
	private static MPosMainTxn createMainTxn(Context ctx, String requestCode, String amt, String pin, TransCode transCode) {
		
		AppLogger.debugFormatted("devtester","boundedId:{0},priceAmount:{1},transCode:{2}", requestCode, amt, transCode);
		
		if(StringUtils.isNotBlank(requestCode) && StringUtils.isNotBlank(amt) && transCode != null){
			
			// RequestFactory takes the PIN first, then the request code, amount and code; the
			// amount bytes are decoded with the platform default charset.
			Request request = RequestFactory.createRequest( pin, requestCode,new String(  com.zaltedex.mpos.common.utils.StringUtils.toAmountBytes(amt)), transCode);
			
			if(request != null){
				return new MPosMainTxn(request);
			}
		}
		
		return null;
	}
	
	/**
	 * 消费
	 * */
	public static MPosTxn buildConsume(Context ctx, String catCd, String boundedId, String priceAmount, String pin, String couponId, String originalTransAmount, String bizCode, String outsideOrderId, String inputType, String payType, String payCode, String cityId){
		
		// boundedId is passed as the request code.
		MPosMainTxn mPosMainTxn = createMainTxn(ctx, boundedId, priceAmount, pin, TransCode.CONSUME);
		
		if(mPosMainTxn != null && mPosMainTxn.getRequest() != null){
			
			mPosMainTxn.getRequest().setDeviceId(catCd);
			
			// Coupon fields are set only when both coupon id and original amount are present. A
			// non-blank bizCode below then replaces the coupon business code, since it is written
			// afterwards.
			if(StringUtils.isNotBlank(couponId) && StringUtils.isNotBlank(originalTransAmount)){
				
				mPosMainTxn.getRequest().setBizCode(BizCode.COUPON.getCode());
				mPosMainTxn.getRequest().setCouponId(couponId);
				mPosMainTxn.getRequest().setOriginalTransAmount(originalTransAmount);
			}
			
			if(StringUtils.isNotBlank(bizCode)){
				mPosMainTxn.getRequest().setBizCode(bizCode);
			}
			// Of these builders, only buildConsume takes a city id.
			if(StringUtils.isNotBlank(cityId)){
				mPosMainTxn.getRequest().setCityId(cityId);
			}
			if(StringUtils.isNotBlank(outsideOrderId)){
				mPosMainTxn.getRequest().setOutsideOrderId(outsideOrderId);
			}
			if(StringUtils.isNotBlank(inputType)){
				mPosMainTxn.getRequest().setInputType(inputType);
			}
			if(StringUtils.isNotBlank(payType)){
				mPosMainTxn.getRequest().setPayType(payType);
			}
			if(StringUtils.isNotBlank(payCode)){
				mPosMainTxn.getRequest().setPayCode(payCode);
			}
		}else{
			mPosMainTxn = null;
		}
		
		return mPosMainTxn;
	}
	
	/**
	 * 扫码消费
	 * */
	public static MPosTxn buildScanConsume(Context ctx, String catCd, String boundedId, String priceAmount, String pin, String couponId, String originalTransAmount, String bizCode, String outsideOrderId, String inputType, String payType, String payCode){
		
		// Same steps as buildConsume under SCAN_CONSUME, without a city id.
		MPosMainTxn mPosMainTxn = createMainTxn(ctx, boundedId, priceAmount, pin, TransCode.SCAN_CONSUME);
		
		if(mPosMainTxn != null && mPosMainTxn.getRequest() != null){
			
			mPosMainTxn.getRequest().setDeviceId(catCd);
			
			if(StringUtils.isNotBlank(couponId) && StringUtils.isNotBlank(originalTransAmount)){
				
				mPosMainTxn.getRequest().setBizCode(BizCode.COUPON.getCode());
				mPosMainTxn.getRequest().setCouponId(couponId);
				mPosMainTxn.getRequest().setOriginalTransAmount(originalTransAmount);
			}
			
			if(StringUtils.isNotBlank(bizCode)){
				mPosMainTxn.getRequest().setBizCode(bizCode);
			}
			if(StringUtils.isNotBlank(outsideOrderId)){
				mPosMainTxn.getRequest().setOutsideOrderId(outsideOrderId);
			}
			if(StringUtils.isNotBlank(inputType)){
				mPosMainTxn.getRequest().setInputType(inputType);
			}
			if(StringUtils.isNotBlank(payType)){
				mPosMainTxn.getRequest().setPayType(payType);
			}
			if(StringUtils.isNotBlank(payCode)){
				mPosMainTxn.getRequest().setPayCode(payCode);
			}
		}else{
			mPosMainTxn = null;
		}
		
		return mPosMainTxn;
	}
	
	/**
	 * 扫码查询
	 * */
	public static MPosTxn buildScanQuery(Context ctx, String catCd, String boundedId, String priceAmount, String pin, String couponId, String originalTransAmount, String bizCode, String outsideOrderId, String inputType, String payType, String payCode, String originalTraceNo){
		
		// Built like buildScanConsume under SCAN_QUERY, and it also takes an optional original
		// trace number.
		MPosMainTxn mPosMainTxn = createMainTxn(ctx, boundedId, priceAmount, pin, TransCode.SCAN_QUERY);
		
		if(mPosMainTxn != null && mPosMainTxn.getRequest() != null){
			
			mPosMainTxn.getRequest().setDeviceId(catCd);
			
			if(StringUtils.isNotBlank(couponId) && StringUtils.isNotBlank(originalTransAmount)){
				
				mPosMainTxn.getRequest().setBizCode(BizCode.COUPON.getCode());
				mPosMainTxn.getRequest().setCouponId(couponId);
				mPosMainTxn.getRequest().setOriginalTransAmount(originalTransAmount);
			}
			
			if(StringUtils.isNotBlank(bizCode)){
				mPosMainTxn.getRequest().setBizCode(bizCode);
			}
			if(StringUtils.isNotBlank(outsideOrderId)){
				mPosMainTxn.getRequest().setOutsideOrderId(outsideOrderId);
			}
			if(StringUtils.isNotBlank(inputType)){
				mPosMainTxn.getRequest().setInputType(inputType);
			}
			if(StringUtils.isNotBlank(payType)){
				mPosMainTxn.getRequest().setPayType(payType);
			}
			if(StringUtils.isNotBlank(payCode)){
				mPosMainTxn.getRequest().setPayCode(payCode);
			}
			if(StringUtils.isNotBlank(originalTraceNo)){
				mPosMainTxn.getRequest().setOriginalTraceNo(originalTraceNo);;
			}
		}else{
			mPosMainTxn = null;
		}
		
		return mPosMainTxn;
	}
	
	
	/**
	 * 消费撤销
	 * */
	public static MPosTxn buildConsumeCancel(Context ctx, String catCd, String mechNo, String priceAmount, String pin, String originalTraceNo, String outsideOrderId, String payType, String inputType){
		
		// mechNo is passed as the request code.
		MPosMainTxn mPosMainTxn = createMainTxn(ctx, mechNo, priceAmount, pin, TransCode.CONSUME_CANCEL);
		
		if(mPosMainTxn != null && mPosMainTxn.getRequest() != null){
			
			mPosMainTxn.getRequest().setDeviceId(catCd);
			// The original batch and date are copied from values RequestFactory put on the new
			// request, not taken from parameters.
			mPosMainTxn.getRequest().setOriginalBatchNo(mPosMainTxn.getRequest().getBatchNo());
			mPosMainTxn.getRequest().setOriginalTransDate(mPosMainTxn.getRequest().getTransDate());
			
			if(StringUtils.isNotBlank(payType)){
				mPosMainTxn.getRequest().setPayType(payType);
			}
			
			if(StringUtils.isNotBlank(inputType)){
				mPosMainTxn.getRequest().setInputType(inputType);
			}
			
			if(StringUtils.isNotBlank(outsideOrderId)){
				mPosMainTxn.getRequest().setOutsideOrderId(outsideOrderId);
			}
			
			// A blank original trace number discards the built transaction and returns null, even
			// though other fields were already set.
			if(StringUtils.isNotBlank(originalTraceNo)){
				//要撤销交易流水号
				mPosMainTxn.getRequest().setOriginalTraceNo(originalTraceNo);
			}else{
				return null;
			}
			
		}else{
			mPosMainTxn = null;
		}
		
		return mPosMainTxn;
	}
	
	/**
	 * 扫码撤销
	 * */
	public static MPosTxn buildScanConsumeCancel(Context ctx, String catCd, String mechNo, String priceAmount, String pin, String originalTraceNo, String outsideOrderId, String payType, String inputType){
		
		// Same steps as buildConsumeCancel under SCAN_CONSUME_CANCEL, and it also requires the
		// original trace number.
		MPosMainTxn mPosMainTxn = createMainTxn(ctx, mechNo, priceAmount, pin, TransCode.SCAN_CONSUME_CANCEL);
		
		if(mPosMainTxn != null && mPosMainTxn.getRequest() != null){
			
			mPosMainTxn.getRequest().setDeviceId(catCd);
			mPosMainTxn.getRequest().setOriginalBatchNo(mPosMainTxn.getRequest().getBatchNo());
			mPosMainTxn.getRequest().setOriginalTransDate(mPosMainTxn.getRequest().getTransDate());
			
			if(StringUtils.isNotBlank(payType)){
				mPosMainTxn.getRequest().setPayType(payType);
			}
			
			if(StringUtils.isNotBlank(inputType)){
				mPosMainTxn.getRequest().setInputType(inputType);
			}
			
			if(StringUtils.isNotBlank(outsideOrderId)){
				mPosMainTxn.getRequest().setOutsideOrderId(outsideOrderId);
			}
			
			if(StringUtils.isNotBlank(originalTraceNo)){
				mPosMainTxn.getRequest().setOriginalTraceNo(originalTraceNo);
			}else{
				return null;
			}
			
		}else{
			mPosMainTxn = null;
		}
		
		return mPosMainTxn;
	}
	
	/**
	 * 	退货
	 * */
	public static MPosTxn buildRefund(Context ctx, String catCd, String boundedId, String priceAmount, String pin, String originalTransDate, String originalTraceNo, String originalBatchNo, String originalReferNo, String outsideOrderId, String payType, String inputType){
		
		// Refund takes no coupon, business, pay-code or city fields.
		MPosMainTxn mPosMainTxn = createMainTxn(ctx, boundedId, priceAmount, pin, TransCode.REFUND);
		
		if(mPosMainTxn != null && mPosMainTxn.getRequest() != null){
			
			mPosMainTxn.getRequest().setDeviceId(catCd);
			
			if(StringUtils.isNotBlank(outsideOrderId)){
				mPosMainTxn.getRequest().setOutsideOrderId(outsideOrderId);
			}
			
			if(StringUtils.isNotBlank(payType)){
				mPosMainTxn.getRequest().setPayType(payType);
			}
			
			if(StringUtils.isNotBlank(inputType)){
				mPosMainTxn.getRequest().setInputType(inputType);
			}
			
			// A refund needs both original date and original reference number, or it returns null.
			// Trace and batch numbers are optional; for example, a date and a reference alone
			// still build a refund.
			if(StringUtils.isNotBlank(originalTransDate) && StringUtils.isNotBlank(originalReferNo)){
				
				if(StringUtils.isNotBlank(originalTransDate)){
					
					//原交易日期
					mPosMainTxn.getRequest().setOriginalTransDate(originalTransDate);
				}
				
				if(StringUtils.isNotBlank(originalTraceNo)){
					
					//原交易流水
					mPosMainTxn.getRequest().setOriginalTraceNo(originalTraceNo);
				}
				
				if(StringUtils.isNotBlank(originalBatchNo)){
					
					//原交易批次
					mPosMainTxn.getRequest().setOriginalBatchNo(originalBatchNo);
				}
				
				if(StringUtils.isNotBlank(originalReferNo)){
					
					//原交易参考号
					mPosMainTxn.getRequest().setOriginalReferNo(originalReferNo);
				}
				
				return mPosMainTxn;
			}
			
		}
		
		// Reached when createMainTxn failed or a required original field was blank.
		return null;
	}
}
