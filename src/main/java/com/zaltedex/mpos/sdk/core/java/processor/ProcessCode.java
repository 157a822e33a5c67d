package com.zaltedex.mpos.sdk.core.java.processor;

/**
 * 命令处理结果码
 * */
public enum ProcessCode {

	/**
	 * 处理成功
	 * */
	SUCC,
	
	/**
	 * 处理失败
	 * */
	FAIL,
	
	/**
	 * 需要冲正
	 * */
	REVERSAL,
	
	/**
	 * 未知，可能POS没有成功交易也可能POS线上持卡人已经成功交易，即：建立失败
	 * */
	UNKNOWN,
	
	
	/**
	 * 重入主状态机
	 * */
	ROUND_ROBIN,
	
	
}
