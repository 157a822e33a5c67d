/*
 * Rebuilds a stored IC card transaction as a script upload message and either sends it to the POSP
 * host or has the card reader compute its MAC. Both paths read the first line of a per-terminal
 * file under trans/ic as JSON into a Request and rewrite it with toScriptUpload, so the MAC covers
 * the very fields that are later sent. startUpload configures primary and backup hosts and passes
 * a caller-supplied MAC to uploadScript, which encodes the message and sends it on an
 * IcScriptUploadThread. sendScript retries once on the secondary host when the send fails with
 * exception code 2.
 */
package com.zaltedex.mpos.sdk.shengshua.service.transfer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.config.AppConstants;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.posp.PospException;
import com.zaltedex.mpos.sdk.core.java.posp.PospRequestEncoder;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.PospClient;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.posp.packet.PacketMessage;
import com.zaltedex.mpos.sdk.core.java.processor.hash.HashHelper;
import com.zaltedex.mpos.sdk.core.java.signfile.TransFileHelper;
import com.zaltedex.mpos.sdk.shengshua.device.DeviceManager;
import com.zaltedex.mpos.sdk.shengshua.service.BaseProcessor;
import com.zaltedex.mpos.sdk.shengshua.txn.TxnHelper;

import java.io.File;

/**
 * IC 卡脚本上送处理器
 *
 */
public class IcScriptUploadProcessor extends BaseProcessor {

	public IcScriptUploadProcessor(Context context, Bundle b) {
		super(context, b);
	}

	public void startUpload() {
		String tokenId = bundle.getString("tokenId");
		String bindedTerminalNo = bundle.getString("bindedTerminalNo");
		int bindedDeviceTypeCode = bundle.getInt("bindedDeviceTypeCode");
		byte[] icScript = bundle.getByteArray("bindedICScript");
		byte[] pospMac = bundle.getByteArray("bindedPospMac");
		String bindedPospUrl = bundle.getString("bindedPospUrl");
		String bakPospUrl = bundle.getString("bindedBakPospUrl");

		// With no device model known, only an error is logged and nothing is sent.
		if (DeviceManager.getInstance().getDeviceModel() == null) {
			AppLogger.error("ICScriptUploadProcessor", "mDevice null");

		} else {
			// 配置主用、备用地址
			TxnHelper.getInstance().setHosts(bindedPospUrl, bakPospUrl);
			// 上送交易报文
			uploadScript(bindedTerminalNo, icScript, pospMac);
		}
	}

	/**
	 * The file path is <external storage>/<APP_DIR_NAME>/trans/ic/<terminalNo>; any exception,
	 * including JSON parsing or encoding failures, is logged and swallowed.
	 */
	private void uploadScript(String terminalNo, byte[] newIcScript, byte[] providedMac) {
		// MPOS 根目录
		File root = new File(android.os.Environment.getExternalStorageDirectory(), AppConstants.APP_DIR_NAME);
		// IC 交易文件目录
		File icRoot = new File(root, "trans/ic");
		// 获取指定终端IC 卡交易文件路径
		String filePath = icRoot.getAbsolutePath() + "/" + terminalNo;

		try {
			// With no new script nothing is sent, but the transaction file is still synced below.
			if (newIcScript != null) {
				// 读取交易文件内容
				String content = TransFileHelper.readFirstLine(filePath);

				// 转化为报文对象
				if (!TextUtils.isEmpty(content)) {
					// Only the first line of the file is used as the stored request; an empty file
					// sends nothing.
					Request request = new Gson().fromJson(content, Request.class);

					// 设置脚本信息
					toScriptUpload(request, newIcScript);
					// The MAC is set after toScriptUpload so that it belongs to the rewritten
					// message; it comes from the caller, for example from calculateMac.
					request.setMac(providedMac);

					// Encoding runs on the calling thread, so encoding errors reach the catch
					// here; only the network send runs on the new thread.
					PacketMessage packet = new PospRequestEncoder().encode(request);
					IcScriptUploadThread sThread = new IcScriptUploadThread(IcScriptUploadProcessor.this, request,
							packet);
					sThread.start();

					AppLogger.debug("ICScriptUploadProcessor", "uploadScript, OK");
				}

			} else {
				AppLogger.debug("ICScriptUploadProcessor", "uploadScript, Skip, icScript==null");
			}

			// Runs whether or not a script was sent, but is skipped when an earlier step threw.
			TransFileHelper.syncFile(filePath);

		} catch (Exception e) {
			AppLogger.errorFormatted("ICScriptUploadProcessor", "uploadScript, err={}", e);
		}
	}

	/**
	 * 交易文件中的原交易报文改为 IC 脚本上送报文（上送与计算 mac 用同一报文）
	 */
	private static void toScriptUpload(Request request, byte[] newIcScript) {
		// The new script replaces the IC data field, and the stored trace, batch and date become
		// the original-transaction references, so the message points back to the stored
		// transaction.
		request.setICCardDataFiled(newIcScript);
		request.setOriginalTraceNo(request.getTraceNo());
		request.setOriginalBatchNo(request.getBatchNo());
		request.setOriginalTransDate(request.getTransDate());
		request.setTransCode(TransCode.IC_SCRIPT_UPLOAD);
	}

	final void sendScript(Request request, PacketMessage pospMessage) {
		// Runs on IcScriptUploadThread; only the response code is logged, and the response is
		// neither returned nor stored.
		PospClient client = TxnHelper.getInstance().getPrimaryHost();

		PospResponse response = null;
		try {
			// 上送报文
			response = client.send(pospMessage);

		} catch (PospException e) {
			AppLogger.error("ICScriptUploadProcessor", e.getMessage());

			// 第一套地址，连接不上，尝试备用地址 一次
			if (e.getExceptionCode() == 2) {

				// Other exception codes end without a retry; code 2 tries the secondary host once,
				// and a second failure is logged with the biz code and batch number.
				client = TxnHelper.getInstance().getSecondaryHost();

				// 发送报文
				try {
					response = client.send(pospMessage);

				} catch (PospException e1) {
					AppLogger.errorFormatted("ICScriptUploadProcessor", "send ic-script by 8583, FAIL, e={}",
							e1.getMessage());

					AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "ICScriptUploadProcessor", "process",
							"Send pps txn failed", e1,
							new KeyVal("bizCode", request.getBizCode()).add("batchNo", request.getBatchNo()));
					response = null;
				}
			}
		}

		// response stays null after any send failure, so nothing is logged here in that case.
		if (response != null) {
			AppLogger.debugFormatted("ICScriptUploadProcessor", "send ic-script by 8583, res: {}",
					response.getResponseCode());
		}
	}

	/**
	 * 获取IC 上送报文 mac值
	 */
	public static byte[] calculateMac(final String terminalNo, byte[] newIcScript, byte[] providedMac) {
		// MPOS 根目录
		File root = new File(android.os.Environment.getExternalStorageDirectory(), AppConstants.APP_DIR_NAME);
		// IC 交易文件目录
		File icRoot = new File(root, "trans/ic");
		// 获取指定终端IC 卡交易文件
		String filePath = icRoot.getAbsolutePath() + "/" + terminalNo;

		// Any failure is logged and the provided array is returned unchanged.
		try {
			if (newIcScript != null) {
				String content = TransFileHelper.readFirstLine(filePath);

				// 转化为报文对象
				if (!TextUtils.isEmpty(content)) {
					Request request = new Gson().fromJson(content, Request.class);

					// 设置脚本信息
					toScriptUpload(request, newIcScript);

					// 获取参与计算mac 的8583 报文域
					PacketMessage packet = new PospRequestEncoder().encode(request);
					byte[] body = packet.getBody();

                    // The XOR checksum of the encoded body comes back as a hex string and is
                    // turned back into bytes below as the pre-MAC plaintext.
                    String signature = DesUtils.xorChecksum(body);

					// 异或校验 转为 HEX
					byte[] preMacPlain = DesUtils.hexStringToBytes(signature);
					Bundle bundle = new Bundle();
					// The request's key group is narrowed to a byte for the securityIndex field.
					byte securityIndex = (byte) request.getKeyGroup();
					// voucherId is derived from the terminal, batch and trace numbers through
					// HashHelper.concatHash.
					byte[] voucherId = HashHelper.concatHash(request.getTerminalNo(), request.getBatchNo(),
							request.getTraceNo());
					bundle.putByte("securityIndex", securityIndex);
					bundle.putByteArray("voucherId", voucherId);
					bundle.putByteArray("preMacPlain", preMacPlain);

					// MacResultCallback copies an 8-byte device result into providedMac, filling
					// the caller's array in place rather than creating a new one.
					DeviceManager.getInstance().getCommandFactory().createCommand(CommandType.CALC_MAC)
							.execute(bundle, new MacResultCallback(providedMac));
				}
			}

		} catch (Exception e) {
			AppLogger.error("ICScriptUploadProcessor", "获取IC 上送报文 mac值出错:" + e);
		}

		// 若设备返回 8 字节 MAC，providedMac 中存储该 MAC 值
		return providedMac;
	}
}
