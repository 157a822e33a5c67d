/*
 * Builds a six-byte header: tag 0x60, id 0x21, one byte packing the terminal status and handling
 * codes, one packing the encryption label code with the sequence number, then flags and a reserved
 * byte that nothing sets, so it stays zero. Status, handling and label stay at NORMAL, NONE and
 * ENCRYPT; only sequence number and flags change.
 */
package com.zaltedex.mpos.sdk.core.java.posp.packet;

import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.sdk.core.java.posp.enums.EncryptionLabel;
import com.zaltedex.mpos.sdk.core.java.posp.enums.HandlingRequirements;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TerminalStatus;

import java.nio.ByteBuffer;

/**
 * 协议域
 */
public class MessageHeader {
	private byte protocolTag; // 固定 0x60->96
	private byte protocolId; // 0x21->33
	private TerminalStatus terminalStatus = TerminalStatus.NORMAL;
	private HandlingRequirements handlingRequirements = HandlingRequirements.NONE;

	private EncryptionLabel encryptionLabel = EncryptionLabel.ENCRYPT; // 加密标识
	
	private int sequenceNo;
	private byte flags;
	private byte reserved;
	public MessageHeader(){
		protocolTag = (byte) 0x60;
		protocolId = (byte) 0x21;
	}
	

	public void setSequenceNo(int sequenceNo2) {
		sequenceNo = sequenceNo2;
	}


	/**
	 * 标识
	 */
	public void setFlags(byte b) {
		flags = b;
	}
	
	public byte[] toBytes() {
		ByteBuffer headerBuf =ByteBuffer.allocate(6);
		headerBuf.put(protocolTag);
		headerBuf.put(protocolId);
		// The six-byte buffer fits only if the joined codes convert to exactly one byte.
		headerBuf.put(DesUtils.hexStringToBytes(terminalStatus.getCode()+handlingRequirements.getCode()));
		// sequenceNo is appended as a single hex digit (low 4 bits), so the pair stays one byte.
		headerBuf.put(DesUtils.hexStringToBytes(encryptionLabel.getCode()+Integer.toHexString(sequenceNo & 0x0F).toUpperCase()));

		headerBuf.put(flags);// 标识
		headerBuf.put(reserved);// 保留
		return headerBuf.array();
	}
}
