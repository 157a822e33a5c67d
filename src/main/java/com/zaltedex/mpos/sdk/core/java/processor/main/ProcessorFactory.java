/*
 * Maps each main state-machine state to a new processor. Both reversal states share
 * ReversalProcessor, and any other state gives null. A null state throws NullPointerException from
 * the switch.
 */
package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.main.MPosTxnState;

public class ProcessorFactory {
	
	public static TxnProcessor createProcessor(MPosTxnState state){
		TxnProcessor processor = null;
		switch(state){
			case INIT:
				processor = new ParameterCheckProcessor();
				break;
			case DEVICE_CHECKING:
				processor = new DeviceCheckProcessor();
				break;
			case REVERSAL_CHECKING:
				processor = new ReversalCheckProcessor();
				break;
			case PRE_REVERSALING:
				processor = new ReversalProcessor();//主动冲正
				break;
			case SWIPING:
				processor = new SwipeCardProcessor();
				break;
			case TRADING:
				processor = new CommonTradeProcessor();
				break;
			case POST_REVERSALING:
				processor = new ReversalProcessor();//交易冲正
				break;
			default:
		}
		return processor;
	}
	
}
