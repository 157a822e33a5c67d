/*
 * The listeners are grouped under the BasicReaderListeners hierarchy. The success methods differ
 * only in their payload, which ranges from no values up to seven values for the combined
 * operation.
 */
package com.landicorp.mpos.reader.zaltedex;

import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.OnErrorListener;

import java.util.ArrayList;

/**
 * Callbacks for the ZalteDex reader commands. Each one adds a single success method on top of
 * OnErrorListener, so an implementer handles both outcomes.
 */
public interface ZalteDexReaderListeners extends BasicReaderListeners {

	public interface UpdatePosParamListener extends OnErrorListener {
		public void onUpdatePosParamSucc();
	}

	public interface SetWorkModeListener extends OnErrorListener {
		public void onSetWorkModeSucc();
	}

	public interface GetDeviceInfoListener_ZalteDex extends OnErrorListener {
		public void onGetDeviceInfoSucc(ZalteDexDeviceInfo info);
	}

	public interface DownloadKeyListener extends OnErrorListener {
		public void onDownloadKeySucc();
	}

	public interface InitDownloadKeyListener extends OnErrorListener {
		/**
		 * RN2 is delivered as a raw byte array, exactly as the initialization command returned it.
		 */
		public void onInitDownloadKeySucc(byte[] RN2);
	}

	public interface ExeCombinedOperListener extends OnErrorListener {
		/**
		 * The seven values arrive in declared order, as four byte arrays followed by three
		 * strings.
		 */
		public void onExeCombinedOperSucc(byte[] R2, byte[] C_R1,
				byte[] CheckValue, byte[] Encrypted_track_data,
				String timeNow, String control_info, String oth_service_data);
	}

	public interface GetTrackDataCipherListener_ZalteDex extends OnErrorListener {
		public abstract void onGetTrackDataCipherSucc(
				byte[] encrypted_track_data);
	}

	public interface GetElecSignIdListListener extends OnErrorListener {
		/**
		 * The count arrives as a Java byte, which is signed. A count above 127 therefore reads as
		 * negative unless it is masked with 0xFF.
		 */
		public abstract void onGetElecSignIdListSucc(
				byte electronic_signature_count, ArrayList<byte[]> elecsign_id);
	}

	public interface GetElecSignListener extends OnErrorListener {
		public abstract void onGetElecSignSucc(byte[] bitmap_data);
	}

	public interface DelElecSignListener extends OnErrorListener {
		public abstract void onDelElecSignSucc();
	}

	public interface ElecSignAndPrintListener extends OnErrorListener {
		public abstract void onElecSignAndPrintSucc(byte[] bitmap_data);
	}

	/**
	 * Member interfaces are implicitly static, and their methods are implicitly abstract. The
	 * explicit modifiers here and below change nothing compared with the other listeners.
	 */
	public static interface UpdateScrollLineListener extends OnErrorListener {

		public abstract void onUpdateScrollLineSucc();
	}

	public static interface ReadScriptResultListener extends OnErrorListener {

		public abstract void onReadScriptResultSucc(
				byte[] CardScriptResult);
	}

	public static interface DelScriptResultListener extends OnErrorListener {

		public abstract void onDeleteScriptResultSucc();
	}

	public interface ProcICOnlineResultListener extends OnErrorListener {
		/**
		 * The processing result arrives as a single signed byte, alongside a byte array passed
		 * through as received.
		 */
		public abstract void onProcICOnlineResultSucc(byte ProcResult,
				byte[] unpreedictNum);
	}

	public static interface CLearM15KeysResultListener extends OnErrorListener {

		public abstract void onClearM15KeysSucc();
	}
}
