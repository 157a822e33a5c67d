/*
 * Maps each sub-transaction state to a fresh processor for that step. States without a case return
 * null, so callers must check for null before calling process.
 */
package com.zaltedex.mpos.sdk.core.java.processor.sub;

import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.smc.sub.MPosTxnSubState;

public class ProcessorFactory {
    public static TxnProcessor createProcessor(MPosTxnSubState subState) {
        TxnProcessor processor = null;
        // A null subState throws NullPointerException at the switch and never reaches default.
        switch (subState) {
            case PACKAGING:
                processor = new PackageProcessor();
                break;
            case MAC_CALCING:
                processor = new CalcMacProcessor();
                break;
            case TXN_FILE_SAVING:
                processor = new SaveTxnFileProcessor();
                break;
            // TRADING yields TradeProcessor, which sends the datagram stored by the PACKAGING
            // step's processor.
            case TRADING:
                processor = new TradeProcessor();
                break;
            case MAC_CHECKING:
                processor = new CheckMacProcessor();
                break;
            case RESP_CHECKING:
                processor = new PPSResponseProcessor();
                break;
            case TXN_FILE_REMOVING:
                processor = new RemoveTxnFileProcessor();
                break;
            default:
                break;
        }
        return processor;
    }
}
