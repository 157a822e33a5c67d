/*
 * Connection that packs a psamNo, an authId and reference numbers into a request with code 101,
 * which MPosService's handler passes to TxnConfirmProcessor.
 */
package com.zaltedex.mpos.sdk.shengshua.service.connection;

import android.content.Context;
import android.os.Bundle;

import com.zaltedex.mpos.sdk.shengshua.service.BaseServiceConnection;

/**
 * 交易确认
 */
public class TxnConfirmConnection extends BaseServiceConnection {

	private String tag = "MPosServiceConnection";

	/**
	 * 需要发送交易确认的交易参考号
	 */
	private String[] refNo;

	/**
	 * 在后台配置中的授权ID
	 */
	private String authId;

	/**
	 * 发送交易确认的psamNo
	 */
	private String psamNo;

	/**
	 * 交易确认的构造函数
	 * @param context 上下文变量
	 * @param psamNo 发送交易确认的psamNo
	 * @param authId 在后台配置中的授权ID
	 * @param refNo 需要发送交易确认的交易参考号
	 */
	public TxnConfirmConnection(Context context, String psamNo, String authId, String... refNo) {
		// The inherited context field is set here, because the no-argument base constructor leaves
		// it unset.
		this.context = context;
		this.psamNo = psamNo;
		this.authId = authId;
		this.refNo = refNo;

		Bundle data = new Bundle();
		data.putString("psamNo", this.psamNo);
		data.putString("authId", this.authId);
		// These keys are the same ones that TxnConfirmIntentService reads from its intent extras.
		data.putStringArray("refNo", this.refNo);
		setRequest(101, data);
	}

}
