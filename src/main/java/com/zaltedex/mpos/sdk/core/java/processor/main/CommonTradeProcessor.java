/*
 * Prepares a main transaction for the trading step. It accepts only an MPosMainTxn, fixes the
 * request's input type from the card kind and PIN data, and then wraps that same request in a new
 * sub-transaction. A null or wrong-typed transaction yields null.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.sdk.core.java.processor.sub.MPosSubTxn;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

/**
 * 通用交易流水初始化器
 */
public class CommonTradeProcessor extends TradeProcessor {
	private final String LOG_TAG = "CommonTradeProcessor";

	//未输密码时的密码数据
	private final String noPinData = "FFFFFFFFFFFFFFFF";
	
	/**
	 * 创建子流水
	 * 
	 * @param mposTxn
	 *            交易流水
	 * @return 子流水
	 */
	@Override
	protected MPosSubTxn createSubTxn(MPosTxn mposTxn) {
		MPosSubTxn mPosSubTxn = null;
		AppLogger.debug(LOG_TAG, "createMPosSubTxn");

		// These early returns leave the request untouched.
		if (mposTxn == null) {
			AppLogger.debug(LOG_TAG, "createMPosSubTxn FAIL: mposTxn==null");
			return mPosSubTxn;
		}

		if (!(mposTxn instanceof MPosMainTxn)) {
			AppLogger.debug(LOG_TAG, "createMPosSubTxn FAIL: mposTxn not instanceof MPosMainTxn");
			return mPosSubTxn;
		}

		MPosMainTxn mPosMainTxn = (MPosMainTxn) mposTxn;

		//初始化输入方式
		setInputTypeByPin(mPosMainTxn);
		
		// Created after the input type is set, so the sub-transaction sees the updated request;
		// only the request is passed on.
		mPosSubTxn = new MPosSubTxn();
		mPosSubTxn.setRequest(mPosMainTxn.getRequest());

		return mPosSubTxn;
	}

	/**
	 * 根据密码数据设置输入方式
	 * @param mPosMainTxn
	 */
	private void setInputTypeByPin(MPosMainTxn mPosMainTxn) {
		//判处刷卡交易或者扫码交易
		if(mPosMainTxn.needSwiper()){
			
			// Only swipe transactions get here, and this overrides any inputType set when the
			// transaction was built. IC cards give 051 with a PIN and 052 without; other cards
			// give 021 or 022.
			String pinData = DesUtils.bytesToHexString(mPosMainTxn.getRequest().getPinData());
			
			if(mPosMainTxn.getRequest().isICTxn()){
				
				if(noPinData.equals(pinData)){
					mPosMainTxn.getRequest().setInputType("052");
				}else{
					mPosMainTxn.getRequest().setInputType("051");
				}
				
			}else{
				
				if(noPinData.equals(pinData)){
					//pindata ： 空
					mPosMainTxn.getRequest().setInputType("022");
				}else{
					//pindata ： 有数据 
					mPosMainTxn.getRequest().setInputType("021");
				}
			}
			
		}
	}
}
