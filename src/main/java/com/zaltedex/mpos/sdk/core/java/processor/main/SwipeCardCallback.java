package com.zaltedex.mpos.sdk.core.java.processor.main;

import com.zaltedex.mpos.sdk.core.java.command.Callback;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;

/**
 * Receives the card reader's result and writes it straight into the package-private fields of the
 * given SwipeCardProcessor.
 */
class SwipeCardCallback implements Callback {
	final SwipeCardProcessor processor;
	final MPosMainTxn txn;
	
	SwipeCardCallback(SwipeCardProcessor processor, MPosMainTxn txn) {
		this.processor = processor;
		this.txn = txn;
	}

	@Override
	public void onComplete(Object... args) {

		// a single integer result 52754 signals a failed IC card swipe
		if (args != null && args.length == 1 && args[0] instanceof Integer
				&& Integer.parseInt(args[0].toString()) == 52754) {
			this.txn.setBizNotice(TxnBizCode.POS_IC_CARD_SWIPE_CARD_FAILED);
		}
		// Args are positional: with three or more, [0] PIN data, [1] card number, [2] track 3;
		// fewer than three leave the processor fields untouched.
		if (args != null && args.length > 2) {
			this.processor.pinData = (byte[]) args[0];
			this.processor.cardNoBytes = (byte[]) args[1];
			this.processor.track3Data = (byte[]) args[2];
			// With four to six args, only the clear card number is added; the IC fields need a
			// seventh.
			if (args.length > 3) {
				this.processor.clearCardNo = (String) args[3];
			}
			// The IC sequence number, expiry date and data field come as [4], [5] and [6]. A wrong
			// element type throws ClassCastException.
			if (args.length > 6) {
				this.processor.icCardSn = (String) args[4];
				this.processor.icExpireDate = (String) args[5];
				this.processor.icCardDataField = (byte[]) args[6];
			}
		}
	}
}
