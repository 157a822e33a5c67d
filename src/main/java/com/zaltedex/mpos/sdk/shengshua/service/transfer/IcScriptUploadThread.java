/*
 * Holds one already encoded IC script upload request and passes it to the owning processor's
 * sendScript on a separate thread, so the blocking host send, including any retry on the secondary
 * host, stays off the caller's thread.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.packet.PacketMessage;

/**
 * 上传IC 卡信息线程
 *
 */
class IcScriptUploadThread extends Thread {

	final IcScriptUploadProcessor processor;

	final Request request;

	final PacketMessage pospMessage;

	IcScriptUploadThread(IcScriptUploadProcessor scriptUploadProcessor, Request request, PacketMessage pospMessage) {
		this.processor = scriptUploadProcessor;
		this.request = request;
		this.pospMessage = pospMessage;
	}

	@Override
	public void run() {
		processor.sendScript(request, pospMessage);
	}
}
