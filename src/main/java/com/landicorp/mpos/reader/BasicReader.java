/*
 * Turns the reader's base commands into packets and routes each reply back to the caller's
 * listener. The state of the pending command is held in two shared fields, mListener and
 * mCommandId, so only one command can be matched at a time; a new command replaces both, and the
 * next reply is matched to whichever command was sent last. The MAC, PIN and PAN cipher commands
 * use separate listener fields that command() never sets.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.BasicReaderListeners.*;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The reader's base commands. Each stores its listener, sets mCommandId to its command (CLA INS P1
 * P2 shifted left by 8) and sends the packet; the reply payload (TLV data and SW1 SW2) comes back
 * to processResultOnReceive, which hands the listener the tags of that command. Errors, a status
 * word other than 9000 and timeouts go to the pending listener's onError.
 */
public abstract class BasicReader extends AbstractReader {
	protected static BasicReader mBasicReader;

	/**
	 * Each id is CLA INS P1 P2 followed by a zero byte; for example, 0xFF00040000 is CLA FF, INS
	 * 00, P1 04, P2 00. AbstractPacket.toBytes writes the bytes at shifts 32 down to 8 and drops
	 * the low zero byte.
	 */
	static final long GET_DEVICE_INFO = 0xFF00040000L;
	static final long TEST_LINK = 0xFF00000000L;
	static final long GET_CAPABILITY = 0xFF00020000L;
	static final long ENTER_FIRMWARE_UPDATE = 0xFF00060000L;
	static final long CALC_MAC = 0xFF8A020000L;
	static final long GET_PIN = 0xFF8A030000L;
	static final long GET_TRACK_PLAIN = 0xFF8A040000L;
	static final long GET_PAN_PLAIN = 0xFF8A050000L;
	/**
	 * Differs from GET_PAN_PLAIN only in P2, 01 instead of 00.
	 */
	static final long GET_PAN_CIPHER = 0xFF8A050100L;
	static final long DISPLAY_LINES = 0xFF05000000L;
	static final long CLEAR_SCREEN = 0xFF05010000L;
	static final long PRINT = 0xFF0B030000L;
	static final long WRITE_REVERSAL = 0xFF8C010000L;
	static final long CLEAR_REVERSAL = 0xFF8C020000L;
	static final long READ_REVERSAL = 0xFF8C030000L;
	static final long ADD_AID = 0xFF8E010000L;
	static final long CLEAR_AIDS = 0xFF8E020000L;
	static final long ADD_PUBKEY = 0xFF8E030000L;
	static final long CLEAR_PUBKEY = 0xFF8E040000L;

	/**
	 * Built once in the constructor; every command here is packed through it, and
	 * processResultOnReceive splits replies through it.
	 */
	protected BasicPacker mInstructionPacker;
	/** A caller blocked on a reply; the reply timer interrupts it on timeout. */
	protected Thread synMethodThread;
	/** Listener of the pending base command. */
	private OnErrorListener mListener;

	protected BasicReader() {
		mInstructionPacker = createInstructionPacker();
	}

	public static String getLibVersion() {
		return "BasicReader V1.0";
	}

	/**
	 * The charset for display text here and for the string TLVs in ZalteDexPacker.
	 */
	public static String getCharset() {
		return "GBK";
	}

	/**
	 * The listener and id are stored before request() so that processResultOnReceive and
	 * processError, which read them, see this command. Null TLVs are dropped by
	 * BasicPacker.packet.
	 */
	private synchronized void command(long id, OnErrorListener listener, BERTLV... tlvs) {
		mListener = listener;
		mCommandId = id;
		request(mInstructionPacker.packet(id, tlvs));
	}

	public void testCommunicationLink(TestCommunicationLinkListener listener) {
		command(TEST_LINK, listener);
	}

	public void getDeviceCapability(GetDeviceCapabilityListener listener) {
		command(GET_CAPABILITY, listener);
	}

	public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener listener) {
		command(ENTER_FIRMWARE_UPDATE, listener);
	}

	public void getTrackDataPlain(MPosTrackParameter param, GetTrackDataPlainListener listener) {
		// The time limit is sent as a single byte in FF1A.
		command(GET_TRACK_PLAIN, listener, new BERTLV("FF1A", new byte[] { param.getTimeout() }));
	}

	public void getPANPlain(PANParameter param, GetPANListener listener) {
		command(GET_PAN_PLAIN, listener, new BERTLV("FF05", new byte[] { param.getForceSwipe() }));
	}

	public void writeReversal(byte[] reversal, WriteReversalListener listener) {
		command(WRITE_REVERSAL, listener, new BERTLV("DF40", reversal));
	}

	public void clearReversal(ClearReversalListener listener) {
		command(CLEAR_REVERSAL, listener);
	}

	public void readReversal(ReadReversalListener listener) {
		command(READ_REVERSAL, listener);
	}

	public void clearScreen(ClearScreenListener listener) {
		command(CLEAR_SCREEN, listener);
	}

	/**
	 * FF13 holds the font size, the colour and the text in the reader's charset; FF16 the voice
	 * repeats and FF17 whether to speak.
	 */
	public void displayLines(int fontSize, int color, String text, boolean isVoice, int voiceRepeats,
			DisplayLinesListener listener) {
		// If GBK is unavailable, the platform's default charset is used instead.
		byte[] textBytes;
		try {
			textBytes = text.getBytes(getCharset());
		} catch (UnsupportedEncodingException e) {
			textBytes = text.getBytes();
		}
		// Two header bytes come before the text; for example, text "AB" gives fontSize, color,
		// 0x41, 0x42, which is 4 bytes.
		byte[] lines = new byte[2 + textBytes.length];
		lines[0] = (byte) fontSize;
		lines[1] = (byte) color;
		System.arraycopy(textBytes, 0, lines, 2, textBytes.length);
		// Values are cast to one byte, so only the low 8 bits are sent; for example, voiceRepeats
		// 300 is sent as 44.
		command(DISPLAY_LINES, listener, new BERTLV("FF13", lines),
				new BERTLV("FF16", new byte[] { (byte) voiceRepeats }),
				new BERTLV("FF17", new byte[] { (byte) (isVoice ? 1 : 0) }));
	}

	public void displayFormattedLines(ArrayList<MPosScreenLine> lines, boolean isVoice, int voiceRepeats,
			DisplayLinesListener listener) {
		command(DISPLAY_LINES, listener, new BERTLV("FF16", new byte[] { (byte) voiceRepeats }),
				new BERTLV("FF17", new byte[] { (byte) (isVoice ? 1 : 0) }));
	}

	/**
	 * FF11 holds the font size and FF12 the lines one after another.
	 */
	public synchronized void print(int fontSize, ArrayList<MPosPrintLine> lines, int timeout, PrintListener listener) {
		// Stores the same state as command() but sets it itself, because it must pass the caller's
		// timeout to request.
		mListener = listener;
		mCommandId = PRINT;
		request(mInstructionPacker.packet(PRINT, new BERTLV("FF11", new byte[] { (byte) fontSize }),
				new BERTLV("FF12", printData(lines))), timeout);
	}

	/**
	 * Joins each line's toBytes in list order; an empty list gives an empty array. ZalteDexPacker
	 * also uses this for the signature-and-print command.
	 */
	public static byte[] printData(ArrayList<MPosPrintLine> lines) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (MPosPrintLine line : lines) {
			byte[] b = line.toBytes();
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	public void AddAid(MPosAID aid, AddAidListener listener) {
		command(ADD_AID, listener);
	}

	/**
	 * The AID bytes are sent as given in DF20.
	 */
	public void AddAid(byte[] aid, AddAidListener listener) {
		command(ADD_AID, listener, new BERTLV("DF20", aid));
	}

	public void clearAids(ClearAidsListener listener) {
		command(CLEAR_AIDS, listener);
	}

	public void addPubKey(MPosAddPublicKeyParameter key, AddPubKeyListener listener) {
		command(ADD_PUBKEY, listener);
	}

	public void addPubKey(byte[] key, AddPubKeyListener listener) {
		command(ADD_PUBKEY, listener, new BERTLV("DF21", key));
	}

	/**
	 * The key index is sent as one byte in DF22.
	 */
	public void clearPubKey(byte index, ClearPubKeysListener listener) {
		command(CLEAR_PUBKEY, listener, new BERTLV("DF22", new byte[] { index }));
	}

	/**
	 * Sends the error to the listener of the pending command.
	 */
	public void processError(int error) {
		// The MAC, PIN and PAN cipher commands report errors to their own listener fields; every
		// other id goes to mListener. If the chosen listener is null, the error is dropped.
		OnErrorListener listener = mCommandId == CALC_MAC ? calcMacListener
				: mCommandId == GET_PIN ? inputPinListener
				: mCommandId == GET_PAN_CIPHER ? getPANCipherListener : mListener;
		if (listener != null) {
			listener.onError(error, MPosResultCode.getDescription(error));
		}
	}

	/**
	 * Returns null when the tag is absent; the bytes are decoded with the platform default
	 * charset, not GBK.
	 */
	private static String text(Hashtable<String, BERTLV> tlvs, String tag) {
		BERTLV tlv = tlvs.get(tag);
		return tlv == null ? null : new String(tlv.getValueBytes());
	}

	@Override
	public void processResultOnReceive(byte[] payload) {
		// The last two payload bytes become SW1 and SW2, and everything before them becomes the
		// TLV data.
		BasicResponsePacket packet = mInstructionPacker.unpacketCmd(payload);
		// Masking with 0xff stops 0x90 from sign-extending; for example, SW1 0x90 and SW2 0x00
		// give 144*256+0 = 0x9000. The bytes 8E 31 give PRINT_PAPER_OUT.
		int sw = (packet.getSw1() & 0xff) * 256 + (packet.getSw2() & 0xff);
		// The status word itself becomes the error code. MPosResultCode gives any code above 0xFF
		// the reader-error text unless it has a named case.
		if (sw != 0x9000) {
			processError(sw);
			return;
		}
		Hashtable<String, BERTLV> tlvs = TlvUtils.parseTLV(packet.getData());
		// The id is copied once so that every comparison below sees the same command. An id that
		// matches no branch produces no callback at all.
		long id = mCommandId;
		if (id == CALC_MAC || id == GET_PIN || id == GET_PAN_CIPHER || id == GET_CAPABILITY || id == GET_PAN_PLAIN
				|| id == READ_REVERSAL) {
			// Each of these six commands returns its result in one tag. If that tag is missing,
			// the pending listener receives PARSE_TERMINAL_RESPONSE_FAIL (19).
			String tag = id == CALC_MAC ? "FF0E" : id == GET_PIN ? "FF07" : id == GET_PAN_CIPHER ? "FF0F"
					: id == GET_CAPABILITY ? "FF2F" : id == GET_PAN_PLAIN ? "FF03" : "DF40";
			BERTLV tlv = tlvs.get(tag);
			if (tlv == null) {
				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				return;
			}
			byte[] v = tlv.getValueBytes();
			// The casts on mListener hold because command() stored the listener passed with this
			// same id.
			if (id == CALC_MAC) {
				calcMacListener.onCalcMacSucc(v);
			} else if (id == GET_PIN) {
				inputPinListener.onInputPinSucc(v);
			} else if (id == GET_PAN_CIPHER) {
				// The cipher is handed over as a hex string of its bytes.
				getPANCipherListener.onGetPANCipherSucc(StringUtil.bytesToHexString(v, v.length));
			} else if (id == GET_CAPABILITY) {
				((GetDeviceCapabilityListener) mListener).onGetDeviceCapabilitySucc(capability(v));
			} else if (id == GET_PAN_PLAIN) {
				((GetPANListener) mListener).onGetPANSucc(new String(v));
			} else {
				((ReadReversalListener) mListener).onReadReversalSucc(v);
			}
		} else if (id == GET_TRACK_PLAIN) {
			((GetTrackDataPlainListener) mListener).onGetTrackDataPlainSucc(text(tlvs, "FF31"), text(tlvs, "FF32"),
					text(tlvs, "FF33"));
		} else if (id == PRINT) {
			((PrintListener) mListener).onPrintSucc();
		} else if (id == DISPLAY_LINES) {
			((DisplayLinesListener) mListener).onDisplayLinesSucc();
		} else if (id == CLEAR_SCREEN) {
			((ClearScreenListener) mListener).onClearScreenSucc();
		} else if (id == TEST_LINK) {
			((TestCommunicationLinkListener) mListener).onTestCommunicationLinkSucc();
		} else if (id == ENTER_FIRMWARE_UPDATE) {
			((EnterFirmwareUpdateModeListener) mListener).onEnterFirmwareUpdateModeSucc();
		} else if (id == WRITE_REVERSAL) {
			((WriteReversalListener) mListener).onWriteReversalSucc();
		} else if (id == CLEAR_REVERSAL) {
			((ClearReversalListener) mListener).onClearReversalSucc();
		} else if (id == ADD_AID) {
			((AddAidListener) mListener).onAddAidSucc();
		} else if (id == CLEAR_AIDS) {
			((ClearAidsListener) mListener).onClearAidsSucc();
		} else if (id == ADD_PUBKEY) {
			((AddPubKeyListener) mListener).onAddPubKeySucc();
		} else if (id == CLEAR_PUBKEY) {
			((ClearPubKeysListener) mListener).onClearPubKeysSucc();
		}
	}

	/**
	 * One bit per feature over all bytes of FF2F: 0x80 audio, 0x40 Bluetooth, 0x20 USB, 0x10
	 * magnetic stripe, 0x08 IC, 0x04 contactless, 0x02 printer, 0x01 electronic signature.
	 */
	private static MPosCapability capability(byte[] value) {
		// All bytes are ORed together, so a bit set in any byte counts. For example, {0x40, 0x12}
		// gives 0x52, which means Bluetooth, magnetic stripe and printer. An empty value leaves
		// every flag false.
		int bits = 0;
		for (byte b : value) {
			bits |= b & 0xff;
		}
		MPosCapability c = new MPosCapability();
		c.isSupportAudio = (bits & 0x80) != 0;
		c.isSupportBlueTooth = (bits & 0x40) != 0;
		c.isSupportUSB = (bits & 0x20) != 0;
		c.isSupportMagCard = (bits & 0x10) != 0;
		c.isSupportICCard = (bits & 0x08) != 0;
		c.isSupportRFCard = (bits & 0x04) != 0;
		c.isSupportPrint = (bits & 0x02) != 0;
		c.isSupportElecSign = (bits & 0x01) != 0;
		return c;
	}

	@Override
	public void processResultOnTimeout() {
		// A reply timeout reaches the pending listener as TIMEOUT (3).
		processError(MPosResultCode.TIMEOUT);
	}

	@Override
	public void processResultOnError(int error, String errorMessage) {
		// The passed message is discarded, and the description is rebuilt from the code.
		processError(error);
	}

	/**
	 * Send completion and progress events produce no callback to the listeners.
	 */
	@Override
	public void processResultOnSendOK() {
	}

	@Override
	protected void processResultOnProgress(byte[] sent) {
	}
}
