/*
 * Holds one main transaction: its host request, the host response, the transaction code and a
 * business notice that processors set when a step fails. The request is non-null after
 * construction, since one constructor rejects null and the other builds its own.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;

public class MPosMainTxn implements MPosTxn {

	private Request request;
	
	private PospResponse response;
	
	private TransCode transCode;
	
	private TxnBizCode bizNotice;//业务提示代码

	public MPosMainTxn(Request request) {
		
		
		if(request == null){
			throw new IllegalArgumentException("Request can't be null.");
		}
		
		this.request = request;

		// Copied once; later changes go through setTransCode, which keeps both in step.
		transCode = request.getTransCode();
		
	}
	
	
	/**
	 * Builds a bare request holding only mechNo as terminal number and catCd as device id;
	 * transCode stays on this object and is not written into the request.
	 */
	public MPosMainTxn(String catCd, String mechNo, TransCode transCode) {
		
		this.transCode = transCode;
		
		com.zaltedex.mpos.sdk.core.java.posp.Request postRequest = new com.zaltedex.mpos.sdk.core.java.posp.Request();
		postRequest.setTerminalNo(mechNo);
		postRequest.setDeviceId(catCd);
		
		this.request = postRequest;
		
		
	}
	

	public String getDeviceId() {
		return request == null ? null : request.getDeviceId();
	}

	public String getTerminalNo() {
		return request == null ? null : request.getTerminalNo();
	}


	public TransCode getTransCode() {
		return transCode;
	}


	public void setTransCode(TransCode transCode) {
		this.transCode = transCode;
		// Writes the code to the request too, so getTransCode and the request's code agree.
		request.setTransCode(transCode);
	}


	public Request getRequest() {
		return request;
	}


	@Override
	public void setResponse(PospResponse response) {
		this.response = response;
	}


	@Override
	public PospResponse getResponse() {
		return response;
	}


	public TxnBizCode getBizNotice() {
		return bizNotice;
	}


	public void setBizNotice(TxnBizCode bizNotice) {
		this.bizNotice = bizNotice;
	}


	public boolean needSwiper() {
		return request.needSwipeCard();
	}
	
	
	@Override
	public String toString() {
		
		// Joins batch, trace and terminal numbers with no separator; null parts print as "null".
		return request != null ? request.getBatchNo() + request.getTraceNo() + request.getTerminalNo() : "";
	}




}
