/*
 * Reads the card through the device's SWIP_CARD command and stores the card data on the
 * transaction's request. It passes a bundle holding the key group, a hash of terminal, batch and
 * trace numbers, the amount and the code to the command. The command's callback fills this
 * processor's fields. The result is checked only after execute returns, so it counts only when the
 * callback ran first.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.sdk.core.java.TxnManager;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.processor.hash.HashHelper;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

/* 
* @Description: 刷读卡
*/
public class SwipeCardProcessor implements TxnProcessor {

	/**
	 * Set by SwipeCardCallback; PIN, card number and track 3 must all be non-empty for SUCC.
	 */
	byte[] pinData;
	byte[] cardNoBytes;
	byte[] track3Data;
	/** 显示卡号明文，例：456741******4441 */
	String clearCardNo;
	
	String icCardSn;
	String icExpireDate;
	byte[] icCardDataField;
	
	private final String processName = "SwipeCardProcessor";
	private final String maskValue = "FFFFFFFFFFFFFFFF";
	private final int failCode = 52754;
	
	@Override
	public ProcessCode process(MPosTxn mTxn) {
		AppLogger.debug(processName, "process start");
		
		if(mTxn==null) {
			AppLogger.debug(processName, "process FAIL: mTxn==null");
			return ProcessCode.FAIL;
		}
		if(!(mTxn instanceof MPosMainTxn)) {
			AppLogger.debug(processName, "process FAIL: mTxn not instanceof MPosMainTxn");
			return ProcessCode.FAIL;
		}
		
		MPosMainTxn mposMainTxn = (MPosMainTxn)mTxn;
		// Transactions that need no card read pass without touching the reader.
		if(!mposMainTxn.needSwiper()) {
			return ProcessCode.SUCC;
		}
		
		// The voucher id is a hash over the request's terminal, batch and trace numbers.
		byte[] transactionAFN = HashHelper.concatHash(
							   		mposMainTxn.getRequest().getTerminalNo(),
							   		mposMainTxn.getRequest().getBatchNo(),
							   		mposMainTxn.getRequest().getTraceNo());
		
		Command command = TxnManager.getListener().createCommand(CommandType.SWIP_CARD);
		

		Bundle map = new Bundle();
		// The int key group is cast to a byte, so only its low eight bits reach the command.
		map.putByte("securityIndex", (byte) mposMainTxn.getRequest().getKeyGroup());
		map.putByteArray("voucherId", transactionAFN);
		// The amount string is turned into bytes with the platform default charset.
		map.putByteArray("cashAmount",
				mposMainTxn.getRequest().getTransAmount().getBytes());
		map.putString("txn_type", mposMainTxn.getRequest().getTransCode().toString());
		// An exception from the command yields FAIL, and no request field is changed.
		try {
			command.execute(map, new SwipeCardCallback(this,mposMainTxn));
		} catch (Exception e) {
			AppLogger.errorWithCause(processName, "process FAIL: e={}", e);
			return ProcessCode.FAIL;
		}

		if(pinData==null || pinData.length<=0 || cardNoBytes==null || cardNoBytes.length<=0 
				|| track3Data==null || track3Data.length<=0){
			AppLogger.debug(processName, "process FAIL");
			return ProcessCode.FAIL;
		} 

		// The IC fields are copied even when null, which replaces any earlier values on the
		// request.
		mposMainTxn.getRequest().setICCardSN(this.icCardSn);
		mposMainTxn.getRequest().setICExpireDate(this.icExpireDate);
		mposMainTxn.getRequest().setICCardDataFiled(this.icCardDataField);
		mposMainTxn.getRequest().setPinData(pinData);
		mposMainTxn.getRequest().setTrack3(this.track3Data);
		mposMainTxn.getRequest().setCardNo(cardNoBytes);
		// The clear card number is set only when the callback supplied a fourth argument.
		if (this.clearCardNo != null) {
			mposMainTxn.getRequest().setClearCardNo(clearCardNo);
		}
		
		AppLogger.debug(processName, "process OK");
		return ProcessCode.SUCC;
	}
}
