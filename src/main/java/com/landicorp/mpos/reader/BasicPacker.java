package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the reader's command packets and splits its replies.
 */
public class BasicPacker {

	public AbstractPacket packet(long command, BERTLV... tlvs) {
		List<BERTLV> list = new ArrayList<BERTLV>();
		for (BERTLV tlv : tlvs) {
			if (tlv != null) {
				list.add(tlv);
			}
		}
		return new AbstractPacket(command, list);
	}

	public AbstractPacket packetGetDeviceInfo() {
		return packet(BasicReader.GET_DEVICE_INFO);
	}

	/**
	 * A reply payload is its TLV data followed by SW1 SW2.
	 */
	public BasicResponsePacket unpacketCmd(byte[] payload) {
		int n = payload.length;
		return new BasicResponsePacket(Arrays.copyOfRange(payload, 0, n - 2), payload[n - 2], payload[n - 1]);
	}
}
