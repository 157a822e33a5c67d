package com.landicorp.mpos.reader.zaltedex;

import com.landicorp.mpos.reader.AbstractPacket;
import com.landicorp.mpos.reader.BasicPacker;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.model.MPosException;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Packets of the reader's own commands (CLA FC, INS 03, P1 P2 per command) and of its MAC, PIN and
 * PAN commands, with the TLV layouts the reader takes.
 */
public class ZalteDexPacker extends BasicPacker {

	private static BERTLV tlv(String tag, byte[] value) {
		return value == null ? null : new BERTLV(tag, value);
	}

	private static BERTLV tlv(String tag, String value) {
		try {
			return value == null ? null : new BERTLV(tag, value.getBytes(BasicReader.getCharset()));
		} catch (UnsupportedEncodingException e) {
			return new BERTLV(tag, value.getBytes());
		}
	}

	private static BERTLV tlv(String tag, int value) {
		return new BERTLV(tag, new byte[] { (byte) value });
	}

	public AbstractPacket packetCalcMAC(int encryptType, byte[] macKey, byte[] macData) {
		return packet(0xFF8A020000L, tlv("FF1C", 0), tlv("FF43", encryptType), tlv("FF40", macKey),
				tlv("FF19", macData));
	}

	public AbstractPacket packetGetPIN(byte[] pan, int panLen, byte[] pinKeySource, byte[] pinKeyData,
			int encryptType, byte[] given) {
		return packet(0xFF8A030000L, tlv("FF03", pan), tlv("FF1B", panLen), tlv("FF40", pinKeySource),
				tlv("FF41", pinKeyData), tlv("FF43", encryptType), tlv("FF44", given));
	}

	public AbstractPacket packetGetTrackCipher(int keyId, byte[] signFile, int mode) {
		return packet(0xFF8A060000L, tlv("FF1C", keyId), tlv("FF40", signFile), tlv("FF09", mode));
	}

	public AbstractPacket packetGetPANCipher(int keyId, byte[] pan) {
		return packet(0xFF8A050100L, tlv("FF1C", keyId), tlv("FF03", pan));
	}

	public AbstractPacket packetInitDownloadKey() {
		return packet(0xFC030C0000L);
	}

	/**
	 * DF0C the terminal random cipher, DF0D the master key block, DF0E the four key groups.
	 */
	public AbstractPacket packetDownloadKey(ZalteDexKeyCipher cipher) throws MPosException {
		if (cipher == null || !cipher.check()) {
			throw new MPosException(MPosResultCode.ERROR_PARAM);
		}
		try {
			return packet(0xFC030D0000L, tlv("DF0C", cipher.C_R1), tlv("DF0D", cipher.CMKToBytes()),
					tlv("DF0E", cipher.keyCipherToBytes()));
		} catch (IOException e) {
			throw new MPosException(MPosResultCode.ERROR_PARAM);
		}
	}

	/**
	 * Swipe and PIN: FF09 transaction flag, FF04 the amount digits as BCD, FF06 and FF05 the card and
	 * PIN time limits, FF42 FF44 FF45 the key indexes, FF40 the random data.
	 */
	public AbstractPacket packetExeCombinedOper(byte[] encryptType, int opFlag, int dataLen, int tct,
			byte[] dataMkey, int amount, int inputPinSign, byte cardLen, String buzzTitle, String scrollTitle,
			String loadTitle) {
		String digits = new String(encryptType);
		byte[] bcd = StringUtil.hexStringToBytes(digits.length() % 2 != 0 ? "0" + digits : digits);
		return packet(0xFC03000000L, tlv("FF09", cardLen), tlv("FF04", bcd), tlv("FF06", amount),
				tlv("FF05", inputPinSign), tlv("FF42", opFlag), tlv("FF44", dataLen), tlv("FF45", tct),
				tlv("FF40", dataMkey));
	}

	/**
	 * DF16 the online result, DF17 the issuer's field 55, 8A the response code, 89 the auth code.
	 */
	public AbstractPacket packetProcICOnlineResult(byte transResult, byte[] rspCode, String tmsFlag, String authData) {
		return packet(0xFC03010000L, tlv("DF16", transResult), tlv("DF17", rspCode), tlv("8A", tmsFlag),
				tlv("89", authData));
	}

	public AbstractPacket packetReadScriptResult() {
		return packet(0xFC03020000L);
	}

	public AbstractPacket packetDelScriptResult() {
		return packet(0xFC03020100L);
	}

	public AbstractPacket packetUpdateIdleScrollLine(String text) {
		return packet(0xFC03030000L, tlv("FF2B", text));
	}

	public AbstractPacket packetSetWorkMode(byte mode) {
		return packet(0xFC03050000L, tlv("DF01", mode));
	}

	public AbstractPacket packetUpdatePosParam(ZalteDexPosParam param) throws MPosException {
		if (param == null) {
			throw new MPosException(MPosResultCode.ERROR_PARAM);
		}
		return packet(0xFC03060000L, tlv("FF2C", param.tpdu), tlv("FF2D", param.batchNum),
				tlv("FF50", param.dateTime), tlv("DF11", param.printMerchantID),
				tlv("DF0F", param.merchantPersonalName), tlv("DF02", param.sourceID),
				tlv("DF03", param.additionalData), tlv("DF04", param.terminalID), tlv("FF52", param.merchantName),
				tlv("DF10", param.printRemark), tlv("FF51", param.merchantID));
	}

	/**
	 * FF11 the print count, DF05 trace number, FF2D batch, FF51 merchant, FF2E reference number,
	 * DF04 terminal, FF12 the print lines.
	 */
	public AbstractPacket packetElecSignAndPrint(ZalteDexElecSignParam param, int timeout,
			ArrayList<MPosPrintLine> lines) throws MPosException {
		if (param == null || lines == null) {
			throw new MPosException(MPosResultCode.ERROR_PARAM);
		}
		return packet(0xFC03070000L, tlv("FF11", timeout), tlv("DF05", param.transSN), tlv("FF2D", param.batchNum),
				tlv("FF51", param.custId), tlv("FF2E", param.referenceNum), tlv("DF04", param.terminalId),
				tlv("FF12", BasicReader.printData(lines)));
	}

	public AbstractPacket packetGetElecSignIdList() {
		return packet(0xFC03080000L);
	}

	public AbstractPacket packetGetElecSign(byte[] id) {
		return packet(0xFC03090000L, tlv("DF06", id));
	}

	public AbstractPacket packetDelElecSign(byte[] id) {
		return packet(0xFC030A0000L, tlv("DF06", id));
	}

	public AbstractPacket packetClearM15Keys() {
		return packet(0xFC03100000L);
	}
}
