package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import com.zaltedex.mpos.sdk.shengshua.device.command.common.type.Packet;

class PrintPacketCallback extends CommandCallBack {
	final PrintDataCommand owner;

	PrintPacketCallback(PrintDataCommand owner, String logTag) {
		super(logTag);
		this.owner = owner;
	}

	/**
	 * A null packet (no answer) gives 36505. Otherwise the device status is copied, with 0x9000
	 * meaning success.
	 */
	@Override
	public void handlePacket(Packet packet) {
		if (packet != null) {
			if (packet.isSucc()) {
				owner.resultCode = 0x9000;
			} else {
				owner.resultCode = packet.code;
			}
		} else {
			owner.resultCode = 36505;
		}
	}
}
