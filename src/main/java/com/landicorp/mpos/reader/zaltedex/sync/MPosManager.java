/*
 * Turns the asynchronous card-reader API into blocking calls that return one MPosManagerResult
 * each, and tracks which link (audio jack or Bluetooth), address and work mode are open. A caller
 * opens the device with openDevice, which picks the channel, opens the link, then either switches
 * the reader into reader mode or pushes POS parameters and switches it into POS mode. Commands
 * such as PIN entry, track and PAN reads, MAC calculation, display, print, key download, EMV AID
 * and public-key loading, electronic signatures and reversal storage all reuse the one condition
 * and result slot. Callback helpers at the end fill the result and release the waiting caller, and
 * closeDevice resets the recorded link state.
 */
package com.landicorp.mpos.reader.zaltedex.sync;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.BasicReaderListeners.AddAidListener;
import com.landicorp.mpos.reader.BasicReaderListeners.AddPubKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CalcMacListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearAidsListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearPubKeysListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearReversalListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearScreenListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CloseDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.DisplayLinesListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EnterFirmwareUpdateModeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetDeviceCapabilityListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetPANCipherListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetPANListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetTrackDataPlainListener;
import com.landicorp.mpos.reader.BasicReaderListeners.InputPinListener;
import com.landicorp.mpos.reader.BasicReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.PrintListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ReadReversalListener;
import com.landicorp.mpos.reader.BasicReaderListeners.TestCommunicationLinkListener;
import com.landicorp.mpos.reader.BasicReaderListeners.WriteReversalListener;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosException;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.reader.zaltedex.ZalteDexDeviceInfo;
import com.landicorp.mpos.reader.zaltedex.ZalteDexElecSignParam;
import com.landicorp.mpos.reader.zaltedex.ZalteDexKeyCipher;
import com.landicorp.mpos.reader.zaltedex.ZalteDexPosParam;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReader;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners.CLearM15KeysResultListener;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners.ElecSignAndPrintListener;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners.GetDeviceInfoListener_ZalteDex;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners.SetWorkModeListener;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners.UpdatePosParamListener;
import com.landicorp.mpos.reader.zaltedex.ZalteDexReaderListeners.UpdateScrollLineListener;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Blocking front end over the asynchronous ZalteDexReader, kept as one process-wide instance. Each
 * command closes mOperBlockCondition, issues the reader call with a listener, then blocks until
 * that listener stores mOperResult and opens the condition. Every public command is synchronized,
 * so only one command is in flight and the shared mOperResult belongs to it.
 */
public class MPosManager {

	/**
	 * Device type codes accepted by openDevice and switchWorkMode; any other value is rejected
	 * with result 1 before the reader is touched.
	 */
	public static final int DEVICE_AUDIO = 0;
	public static final int DEVICE_BLUETOOTH = 1;

	/**
	 * Marks that no link is open; closeDevice does nothing and isDeviceOpen returns false while
	 * mCurrentDevice holds this value.
	 */
	private static final int DEVICE_NONE = -1;

	/**
	 * Work mode before any successful open and after closeDevice; the public modes map to the
	 * bytes 0 and 1 sent by setWorkMode.
	 */
	private static final int MODE_NONE = -1;
	public static final int MODE_READER = 0;
	public static final int MODE_POS = 1;

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MPosManager mInstance = null;
	/**
	 * Shared reader taken from ZalteDexReader.getInstance_2 and initialised once in the
	 * constructor; every command goes through it.
	 */
	private ZalteDexReader mReader = null;

	/**
	 * Package-visible so the callback helpers and anonymous listeners can open it; it is closed
	 * before each command is issued and again after the wait ends.
	 */
	ConditionVariable mOperBlockCondition = null;
	/**
	 * Written by the listener thread just before the condition opens, then read by the caller
	 * after block() returns; it is replaced, not reset, so it holds the last result until the next
	 * callback.
	 */
	MPosManagerResult mOperResult = null;

	private final String TAG = "MPosManager";

	private final String VERSION = "V2.05_20140904";

	/**
	 * Joins this layer's version with the versions reported by BasicReader and
	 * CommunicationManagerBase, one per line.
	 */
	public String getLibVersion() {
		return "AsyncCommandLib : " + VERSION + "\n" 
				+ "SyncCommandLib : " + BasicReader.getLibVersion() + "\n" 
				+ "CommunicationLib :" + CommunicationManagerBase.getLibVersion();
	}

	/**
	 * Set only after a successful low-level open and cleared by closeDevice; getDeviceType returns
	 * it directly.
	 */
	private int mCurrentDevice = DEVICE_NONE;
	private int mCurrentWorkMode = MODE_NONE;
	private String mCurrentDeviceAddress = null;

	/**
	 * The Context is used only on the first call, when the reader is initialised with it; later
	 * calls return the same instance and ignore their argument.
	 */
	public static synchronized MPosManager getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new MPosManager(context);
		}
		return mInstance;
	}

	private MPosManager(Context context) {
		// Starts closed, so a block() issued before any callback would wait until a listener opens
		// it.
		mOperBlockCondition = new ConditionVariable(false);

		mCurrentDevice = DEVICE_NONE;
		
		mReader = ZalteDexReader.getInstance_2();
		
		mCurrentWorkMode = MODE_NONE;
		// Initialised last, after the condition and state fields exist.
		mReader.init(context);
	}

	/**
	 * Sends a raw message through the reader and waits for its send callback; a null request
	 * returns result 1 immediately without blocking.
	 */
	public synchronized MPosManagerResult send8583(byte[] req) {
		if (null == req) {
			return new MPosManagerResult(1);
		} else {
			// Closing first discards any open state left from an earlier command, so block() below
			// waits for this command's own callback instead of returning at once with a stale
			// result.
			mOperBlockCondition.close();
			mReader.send8583(req, new BasicReaderListeners.SendListener() {

				@Override
				public void sendSucc() {
					_onSucc();
				}

				@Override
				public void sendFail(int reason) {
					_onError(reason);
				}
			});

			Log.d(TAG, "send8583: block, wait for result");
			// If the reader calls back on this same thread before this point, the condition is
			// already open and block() returns immediately, so synchronous and asynchronous
			// callbacks both work.
			mOperBlockCondition.block();
			// Closed again so the condition is shut when the next command starts.
			mOperBlockCondition.close();
			Log.d(TAG, "send8583: awake, return result");

			return mOperResult;
		}
	}

	/**
	 * Validates the type and mode, opens the link, then configures the mode: reader mode sends
	 * setWorkMode(0) and returns its result as is; POS mode runs updatePosParam, then
	 * setWorkMode(1), and returns a fresh result 0 only when both succeed. Any failing step's
	 * result is returned and the later steps are skipped.
	 */
	public synchronized MPosManagerResult openDevice(int deviceType,
			String deviceAddress, int workMode, ZalteDexPosParam posParam, ZalteDexPosCallBack callBack) {
		if ( ! (deviceType == DEVICE_BLUETOOTH || deviceType == DEVICE_AUDIO)) {
			return new MPosManagerResult(1);
		} else if ( ! (workMode == MODE_READER || workMode == MODE_POS)) {
			return new MPosManagerResult(1);
		} else {
			MPosManagerResult result = openDevice(deviceType, deviceAddress, workMode, callBack);
			// The recorded device, address and mode are already updated by the inner open at this
			// point, so a later failure of updatePosParam or setWorkMode still leaves them set.
			if (result.result == 0) {
				if (workMode == MODE_READER) {
					result = setWorkMode((byte) 0);
				} else {
					result = updatePosParam(posParam);
					if (result.result == 0) {
						result = setWorkMode((byte) 1);
						if (result.result == 0) {
							return new MPosManagerResult(0);
						}
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * Reopens the device with the requested mode, except when both the current and the requested
	 * mode are reader mode, which returns 0 without any device traffic. A POS-to-POS request still
	 * goes through a full open and pushes posParam again.
	 */
	public synchronized MPosManagerResult switchWorkMode(int deviceType,
			String deviceAddress, int workMode, ZalteDexPosParam posParam, ZalteDexPosCallBack callBack) {
		if ( ! (deviceType == DEVICE_BLUETOOTH || deviceType == DEVICE_AUDIO)) {
			return new MPosManagerResult(1);
		} else if ( ! (workMode == MODE_READER || workMode == MODE_POS)) {
			return new MPosManagerResult(1);
		} else if (mCurrentWorkMode == MODE_READER && workMode == MODE_READER) {
			return new MPosManagerResult(0);
		} else {
			return openDevice(deviceType, deviceAddress, workMode, posParam, callBack);
		}
	}
	
	/**
	 * Builds the DeviceInfo for the chosen channel, opens it and waits. Only Bluetooth gets an
	 * identifier, so the address is ignored for the audio jack. A failed open is reported with
	 * code 17, described through MPosResultCode, and the device fields are updated only when the
	 * result is 0.
	 */
	private synchronized MPosManagerResult openDevice(int deviceType,
			String deviceAddress, int workMode, ZalteDexPosCallBack callBack) {

		Log.d(TAG, "openDevice: deviceType = " + deviceType + " , address = "
				+ deviceAddress);

		DeviceInfo deviceInfo = new DeviceInfo();
		if (deviceType == DEVICE_AUDIO) {
			deviceInfo.setDevChannel(DeviceCommunicationChannel.AUDIOJACK);
		} else if (DEVICE_BLUETOOTH == deviceType) {
			deviceInfo.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
			deviceInfo.setIdentifier(deviceAddress);
		} else {
			return new MPosManagerResult(1);
		}
		mOperBlockCondition.close();

		// The work mode and POS callback are handed to the reader along with the channel; the mode
		// itself is not switched here but by setWorkMode in the public openDevice.
		mReader.openDevice(deviceInfo, workMode, callBack,
				new OpenDeviceListener() {

					@Override
					public void openSucc() {
						_onSucc();
					}

					@Override
					public void openFail() {
						_onError(17);
					}
				});

		Log.d(TAG, "openDevice: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "openDevice: awake, return result");

		// Failure keeps the previous device, address and mode, so a failed reopen reports what was
		// open before.
		if (0 == mOperResult.result) {
			mCurrentDevice = deviceType;
			mCurrentDeviceAddress = deviceAddress;
			mCurrentWorkMode = workMode;
		}

		Log.d(TAG, "openDevice: result " + Integer.toHexString(mOperResult.result)
				+ mOperResult.resultDescription);
		return mOperResult;
	}

	/**
	 * Closes only when a device is recorded; with DEVICE_NONE it returns without calling the
	 * reader. The close listener has no failure callback, so the wait ends only when the reader
	 * reports closeSucc.
	 */
	public synchronized void closeDevice(boolean force) {
		Log.d(TAG, "closeDevice");

		switch (mCurrentDevice) {
		case DEVICE_AUDIO:
		case DEVICE_BLUETOOTH:
			mOperBlockCondition.close();
			mReader.closeDevice(new CloseDeviceListener() {

				@Override
				public void closeSucc() {
					_onSucc();
				}
			});
			mOperBlockCondition.block();
			mOperBlockCondition.close();
			// State is cleared only after the close callback, so getDeviceType and
			// getDeviceAddress keep the old values while the close is in progress.
			mCurrentDeviceAddress = null;
			mCurrentDevice = DEVICE_NONE;
			mCurrentWorkMode = MODE_NONE;
			break;
		default:
			break;
		}

	}

	public String getDeviceAddress() {
		return mCurrentDeviceAddress;
	}

	public int getDeviceType() {
		return mCurrentDevice;
	}
	
	/**
	 * Uses a fixed 5000 ms for both the reader's command timeout and the timeout passed with the
	 * mode byte; the mode is 0 for reader and 1 for POS as sent by openDevice.
	 */
	private synchronized MPosManagerResult setWorkMode(byte mode) {
		Log.d(TAG, "switchWorkMode: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.setWorkMode(mode, 5000, new SetWorkModeListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onSetWorkModeSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, "switchWorkMode: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "switchWorkMode: awake, return result");

		return mOperResult;
	}

	/**
	 * The timeout is given in seconds and converted to milliseconds, for example 5 becomes 5000;
	 * values above about 2,147,483 seconds overflow the int product, as in every command below
	 * that multiplies by 1000.
	 */
	public synchronized MPosManagerResult getDeviceCapability(int timeout) {
		Log.d(TAG, "getDeviceCapability: enter");

		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.getDeviceCapability(new GetDeviceCapabilityListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onGetDeviceCapabilitySucc(MPosCapability caps) {
				// The capability object from the reader is stored in the result as received.
				mOperResult = new MPosManagerResult(0);
				mOperResult.capability = caps;
				mOperBlockCondition.open();
			}
		});

		Log.d(TAG, "getDeviceCapability: block, wait for result");

		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getDeviceCapability: awake, return result");

		return mOperResult;
	}

	/**
	 * Sends POS parameters with a fixed 10 s timeout. An MPosException thrown while the request is
	 * built or sent returns a result with its error code straight away, before block(), because no
	 * listener callback will come to open the condition.
	 */
	public synchronized MPosManagerResult updatePosParam(ZalteDexPosParam posParam) {
		Log.d(TAG, "updatePosParam: enter");

		mOperBlockCondition.close();
		try {

			mReader.setCommandTimeOut(10000);
			mReader.updatePosParam(posParam, 10000,
					new UpdatePosParamListener() {

						@Override
						public void onError(int errorCode, String errorMessage) {
							_onError(errorCode, errorMessage);
						}

						@Override
						public void onUpdatePosParamSucc() {
							_onSucc();
						}
					});
		} catch (MPosException e) {
			return new MPosManagerResult(e.getErrorCode());
		}

		Log.d(TAG, "updatePosParam: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "updatePosParam: awake, return result");

		return mOperResult;
	}

	/**
	 * Reads device identity and version data with a fixed 5 s timeout and copies each field into a
	 * new String in the result.
	 */
	public synchronized MPosManagerResult getDeviceInfo() {
		Log.d(TAG, "getDeviceInfo: enter");

		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.getDeviceInfo(new GetDeviceInfoListener_ZalteDex() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onGetDeviceInfoSucc(ZalteDexDeviceInfo deviceInfo) {
				mOperResult = new MPosManagerResult(0);
				mOperResult.deviceSN = new String(deviceInfo.deviceSN);
				mOperResult.pinpadSN = new String(deviceInfo.pinpadSN);
				mOperResult.userSoftVer = new String(deviceInfo.userSoftVer);
				mOperResult.ctrlSoftVer = new String(deviceInfo.ctrlSoftVer);
				mOperResult.bootSoftVer = new String(deviceInfo.bootSoftVer);
				mOperResult.filesysSoftVer = new String(
						deviceInfo.filesysSoftVer);
				mOperResult.hardwareVer = new String(deviceInfo.hardwareVer);
				mOperResult.isElecSignFileFull = deviceInfo.isElecSignFileFull;
				mOperResult.isKeyDownload = deviceInfo.isKeyDownload;

				// Also builds two display summaries: four software versions joined by newlines,
				// and the hardware version followed by a newline.
				mOperResult.softwareInfo = "BOOT VESION : " + mOperResult.bootSoftVer
						+ "\nCTRL VERSION : " + mOperResult.ctrlSoftVer
						+ "\nUSER VERSION： " + mOperResult.userSoftVer
						+ "\nFILESYS VERSION : " + mOperResult.filesysSoftVer;
				mOperResult.harewareInfo = "HARDWARE VERSION : " + mOperResult.hardwareVer + "\n";
				mOperBlockCondition.open();
			}
		});

		Log.d(TAG, "getDeviceInfo: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getDeviceInfo: awake, return result");

		return mOperResult;
	}

	/**
	 * Sends the idle scroll text with a fixed 5 s timeout; on success the result is a plain code
	 * 0.
	 */
	public synchronized MPosManagerResult updateIdleScrollLine(String sline) {
		Log.d(TAG, "updateIdleScrollLine: enter");
		mOperBlockCondition.close();
		try {
			// keeps the encoding handler below valid
			if (false) {
				throw new UnsupportedEncodingException();
			}
			mReader.setCommandTimeOut(5000);
			mReader.updateIdleScrollLine(sline, 5000,
					new UpdateScrollLineListener() {

						@Override
						public void onError(int errorCode, String errorMessage) {
							_onError(errorCode, errorMessage);
						}

						@Override
						public void onUpdateScrollLineSucc() {
							_onSucc();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new MPosManagerResult(1);
		}

		Log.d(TAG, "updateIdleScrollLine: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "updateIdleScrollLine: awake, return result");

		return mOperResult;
	}

	/**
	 * Stores a reversal record on the device; the array is passed to the reader unchanged.
	 */
	public synchronized MPosManagerResult writeReversal(byte[] reversal,
			int timeout) {
		Log.d(TAG, "writeReversal: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.writeReversal(reversal, new WriteReversalListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onWriteReversalSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, "writeReversal: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "writeReversal: awake, return result");

		return mOperResult;
	}

	/**
	 * Clears the stored reversal on the device; on success the result is a plain code 0.
	 */
	public synchronized MPosManagerResult clearReversal(int timeout) {
		Log.d(TAG, "clearReversal: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.clearReversal(new ClearReversalListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onClearReversalSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, "clearReversal: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "clearReversal: awake, return result");

		return mOperResult;
	}

	/**
	 * Reads the stored reversal; the returned bytes are copied into a new array so the result does
	 * not share the reader's buffer.
	 */
	public synchronized MPosManagerResult readReversal(int timeout) {
		Log.d(TAG, "readReversal: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.readReversal(new ReadReversalListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onReadReversalSucc(byte[] reversal) {
				mOperResult = new MPosManagerResult(0);
				mOperResult.reversal = new byte[reversal.length];
				System.arraycopy(reversal, 0, mOperResult.reversal, 0,
						reversal.length);
				mOperBlockCondition.open();
			}
		});

		Log.d(TAG, "readReversal: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "readReversal: awake, return result");

		return mOperResult;
	}
	

	/**
	 * 如果设备未打开，返回false
	 */
	public synchronized boolean isDeviceOpen() {
		// Once a device is recorded, the answer comes from the reader's live connection state, so
		// this can return false while getDeviceType still reports a device.
		if (DEVICE_NONE == mCurrentDevice) {
			return false;
		} else {
			return mReader.isConnected();
		}
	}

	/**
	 * Asks the reader to cancel its current exchange; this method takes the same lock as every
	 * command method.
	 */
	public synchronized void cancel() {
		mReader.cancelExchange();
	}

	/**
	 * Reads plain track data and returns all three tracks as given by the reader, any of which may
	 * be null.
	 */
	public synchronized MPosManagerResult getTrack(byte trackMode, int timeout) {
		Log.d(TAG, "getTrack: enter");

		mOperBlockCondition.close();

		MPosTrackParameter param = new MPosTrackParameter();
		param.setTimeout(trackMode);

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.getTrackDataPlain(param, new GetTrackDataPlainListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onGetTrackDataPlainSucc(String track1, String track2,
					String track3) {
				mOperResult = new MPosManagerResult(0);
				mOperResult.track1 = track1;
				mOperResult.track2 = track2;
				mOperResult.track3 = track3;
				mOperBlockCondition.open();
			}
		});

		Log.d(TAG, "getTrack: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getTrack: awake, return result");

		return mOperResult;
	}

	/**
	 * Requests the plain PAN with the force-swipe flag set to 1 and returns it as a new String.
	 */
	public synchronized MPosManagerResult getPAN(int timeout) {
		Log.d(TAG, "getPAN: enter");

		mOperBlockCondition.close();

		PANParameter param = new PANParameter();
		param.setForceSwipe((byte) 0x01);

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.getPANPlain(param, new GetPANListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onGetPANSucc(String pan) {
				mOperResult = new MPosManagerResult(0);
				mOperResult.PAN = new String(pan);
				mOperBlockCondition.open();
			}
		});

		Log.d(TAG, "getPAN: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getPAN: awake, return result");

		return mOperResult;
	}

	/**
	 * Checks the link by a round trip to the device; success carries only code 0.
	 */
	private synchronized MPosManagerResult testCommunicationLink(int timeout) {
		Log.d(TAG, "testCommunicationLink: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.testCommunicationLink(new TestCommunicationLinkListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onTestCommunicationLinkSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, "testCommunicationLink: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "testCommunicationLink: awake, return result");

		return mOperResult;
	}

	/**
	 * timeoutSeconds is converted once and used both as the reader's command timeout and as the
	 * print call's own timeout.
	 */
	public synchronized MPosManagerResult print(int fontSize, ArrayList<MPosPrintLine> lines, int timeoutSeconds) {
		Log.d(TAG, "print: enter");
		mOperBlockCondition.close();
		mReader.setCommandTimeOut(timeoutSeconds * 1000);

		mReader.print(fontSize, lines, timeoutSeconds * 1000, new PrintListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onPrintSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, "print: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "print: awake, return result");

		return mOperResult;
	}

	// 电子签名和打印
	public synchronized MPosManagerResult elecSignAndPrint(ZalteDexElecSignParam elecSignRecord, int signType, ArrayList<MPosPrintLine> lines, int timeoutSeconds) {
		Log.d(TAG, "elecSignAndPrint: enter");
		mOperBlockCondition.close();
		try {
			mReader.setCommandTimeOut(timeoutSeconds * 1000);
			mReader.elecSignAndPrint(elecSignRecord, signType, lines, timeoutSeconds * 1000, new ElecSignAndPrintListener() {

						@Override
						public void onError(int errorCode, String errorMessage) {
							_onError(errorCode, errorMessage);
						}

						@Override
						public void onElecSignAndPrintSucc(byte[] id) {
							mOperResult = new MPosManagerResult(0);
							mOperResult.elecSignId = new byte[id.length];
							System.arraycopy(id, 0, mOperResult.elecSignId, 0, id.length);
							mOperBlockCondition.open();
						}
					});
		} catch (MPosException e) {
			return new MPosManagerResult(e.getErrorCode());
		}
		Log.d(TAG, "elecSignAndPrint: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "elecSignAndPrint: awake, return result");

		return mOperResult;
	}
	@SuppressWarnings("unused")
	private synchronized MPosManagerResult getTerminalParam(int paramId) {
		MPosManagerResult result = new MPosManagerResult(2);

		return result;
	}

	/**
	 * Clears the device screen; success carries only code 0.
	 */
	public synchronized MPosManagerResult clearScreen(int timeoutSeconds) {
		Log.d(TAG, "clearScreen: enter");
		mOperBlockCondition.close();
		mReader.setCommandTimeOut(timeoutSeconds * 1000);
		mReader.clearScreen(new ClearScreenListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onClearScreenSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, "clearScreen: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "clearScreen: awake, return result");

		return mOperResult;
	}

	/**
	 * Shows preformatted lines, optionally with voice repeated voiceRepeats times; the reader
	 * applies the rendering.
	 */
	public synchronized MPosManagerResult displayFormattedLines(
			ArrayList<MPosScreenLine> lines, boolean isVoice, int voiceRepeats,
			int timeoutSeconds) {
		Log.d(TAG, "displayFormattedLines: enter");

		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeoutSeconds * 1000);
		mReader.displayFormattedLines(lines, isVoice, voiceRepeats,
				new DisplayLinesListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onDisplayLinesSucc() {
						_onSucc();
					}
				});

		Log.d(TAG, "displayFormattedLines: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "displayFormattedLines: awake, return result");

		return mOperResult;
	}

	/**
	 * Shows a single text with the given font size and colour, with the same voice options as
	 * displayFormattedLines.
	 */
	public synchronized MPosManagerResult displayLines(int fontSize,
			int color, String text, boolean isVoice, int voiceRepeats,
			int timeoutSeconds) {
		Log.d(TAG, "displayLines: enter");

		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeoutSeconds * 1000);
		mReader.displayLines(fontSize, color, text, isVoice, voiceRepeats,
				new DisplayLinesListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onDisplayLinesSucc() {
						_onSucc();
					}
				});

		Log.d(TAG, "displayLines: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "displayLines: awake, return result");

		return mOperResult;
	}

	/**
	 * Requests PIN entry with the given algorithm, key and PAN, passing null for the extra byte
	 * array argument; the encrypted PIN block is copied into the result.
	 */
	public synchronized MPosManagerResult getPIN(byte[] bankTradeId,
			int algorithm, byte[] key, byte[] pan, int type, int timeout) {
		Log.d(TAG, "getPIN: enter");

		mOperBlockCondition.close();
		mReader.setCommandTimeOut(timeout * 1000);

		mReader.getPIN(bankTradeId, algorithm, key, pan, type, timeout * 1000,
				null, new InputPinListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onInputPinSucc(byte[] encryptedPin) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.PIN = new byte[encryptedPin.length];
						System.arraycopy(encryptedPin, 0, mOperResult.PIN, 0,
								encryptedPin.length);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "getPIN: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getPIN: awake, return result");

		return mOperResult;
	}

	/**
	 * Uses the same reader getPIN call with algorithm 0 and a null PAN, passing the iv array
	 * instead; the result holds a copy of the encrypted block.
	 */
	public synchronized MPosManagerResult 	encPIN(byte[] bankTradeId,
										   byte[] key, int type, int timeout,
										   byte[] iv) {
		Log.e(TAG, "getPIN: ente----------------------r");

		mOperBlockCondition.close();
		mReader.setCommandTimeOut(timeout * 1000);

		mReader.getPIN(bankTradeId, 0, key, null, type, timeout * 1000,
				iv, new InputPinListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onInputPinSucc(byte[] encryptedPin) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.PIN = new byte[encryptedPin.length];
						System.arraycopy(encryptedPin, 0, mOperResult.PIN, 0,
								encryptedPin.length);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "getPIN: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getPIN: awake, return result");

		return mOperResult;
	}
	
	/**
	 * Reads an encrypted PAN under the given domain and key; the reader returns hex text, which
	 * StringUtil.hexStr2Bytes converts before a copy is stored in PANCipher.
	 */
	public synchronized MPosManagerResult getPANCipher(int domain, byte[] key,
			int timeout) {
		Log.d(TAG, "getPANCipher: enter");

		mOperBlockCondition.close();
		mReader.setCommandTimeOut(timeout * 1000);
		mReader.getPANCipher(domain, key, timeout * 1000,
				new GetPANCipherListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onGetPANCipherSucc(String PANCipherText) {
						mOperResult = new MPosManagerResult(0);
						byte[] temp = StringUtil.hexStr2Bytes(PANCipherText);
						mOperResult.PANCipher = new byte[temp.length];
						System.arraycopy(temp, 0, mOperResult.PANCipher, 0,
								temp.length);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "getPANCipher: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getPANCipher: awake, return result");

		return mOperResult;
	}

	/**
	 * Starts a key download session; the bytes returned by the reader are copied into the result's
	 * R1 field for use when building the key cipher passed to downloadKey.
	 */
	public synchronized MPosManagerResult initDownloadKey(int timeout) {
		Log.d(TAG, "initDownloadKey: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.initDownloadKey(timeout * 1000,
				new ZalteDexReaderListeners.InitDownloadKeyListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onInitDownloadKeySucc(byte[] RI) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.R1 = new byte[RI.length];
						System.arraycopy(RI, 0, mOperResult.R1, 0, RI.length);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "initDownloadKey: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "initDownloadKey: awake, return result");

		return mOperResult;
	}

	/**
	 * Sends the key cipher; an MPosException raised while sending returns its error code without
	 * blocking, as in updatePosParam.
	 */
	public synchronized MPosManagerResult downloadKey(
			ZalteDexKeyCipher keyCipher, int timeout) {
		Log.d(TAG, "downloadKey: enter");
		mOperBlockCondition.close();
		try {
			mReader.setCommandTimeOut(timeout * 1000);
			mReader.downloadKey(keyCipher, timeout * 1000,
					new ZalteDexReaderListeners.DownloadKeyListener() {

						@Override
						public void onError(int errorCode, String errorMessage) {
							_onError(errorCode, errorMessage);
						}

						@Override
						public void onDownloadKeySucc() {
							_onSucc();
						}
					});
		} catch (MPosException e) {
			return new MPosManagerResult(e.getErrorCode());
		}

		Log.d(TAG, "downloadKey: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "downloadKey: awake, return result");

		return mOperResult;
	}

	/**
	 * Lists stored signature ids; the list is copied into a new ArrayList, but the byte arrays
	 * inside are the reader's own objects.
	 */
	public synchronized MPosManagerResult getElecSignIdList(int timeout) {
		Log.d(TAG, "getElecSignIdList: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.getElecSignIdList(timeout * 1000,
				new ZalteDexReaderListeners.GetElecSignIdListListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onGetElecSignIdListSucc(
							byte idCount,
							ArrayList<byte[]> idList) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.elecSignIdCount = idCount;
						mOperResult.elecSignIdList = new ArrayList<byte[]>(
								idList);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "getElecSignIdList: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getElecSignIdList: awake, return result");

		return mOperResult;
	}

	/**
	 * Fetches one stored signature record by id and returns a copy of its bytes.
	 */
	public synchronized MPosManagerResult getElecSign(byte[] id, int timeout) {
		Log.d(TAG, "getElecSign: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.getElecSign(id, timeout * 1000,
				new ZalteDexReaderListeners.GetElecSignListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onGetElecSignSucc(byte[] record) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.elecSignRecord = new byte[record.length];
						System.arraycopy(record, 0, mOperResult.elecSignRecord,
								0, record.length);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "getElecSign: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getElecSign: awake, return result");

		return mOperResult;
	}

	/**
	 * Deletes one stored signature record by id; success carries only code 0.
	 */
	public synchronized MPosManagerResult delElecSign(byte[] id, int timeout) {
		Log.d(TAG, "delElecSign: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.delElecSign(id, timeout * 1000,
				new ZalteDexReaderListeners.DelElecSignListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onDelElecSignSucc() {
						_onSucc();
					}
				});

		Log.d(TAG, "delElecSign: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "delElecSign: awake, return result");

		return mOperResult;
	}

	/**
	 * Reads encrypted track data for the given key index, key and check value and returns a copy
	 * of the cipher bytes.
	 */
	public synchronized MPosManagerResult getTrackCipher(int keyId, byte[] key,
			int kcv, int timeout) {
		Log.d(TAG, "getTrackCipher: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.getTrackCipher(keyId, key, kcv, timeout * 1000,
				new ZalteDexReaderListeners.GetTrackDataCipherListener_ZalteDex() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onGetTrackDataCipherSucc(byte[] trackCipher) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.trackCipher = new byte[trackCipher.length];
						System.arraycopy(trackCipher, 0,
								mOperResult.trackCipher, 0, trackCipher.length);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "getTrackCipher: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "getTrackCipher: awake, return result");

		return mOperResult;
	}

	/**
	 * Computes a MAC over data under the given domain and key and returns a copy of the MAC bytes.
	 */
	public synchronized MPosManagerResult calcMAC(int domain, byte[] key,
			byte[] data, int timeout) {
		Log.d(TAG, "calcMAC: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.calcMAC(domain, key, data, timeout * 1000,
				new CalcMacListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onCalcMacSucc(byte[] mac) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.MAC = new byte[mac.length];
						System.arraycopy(mac, 0, mOperResult.MAC, 0, mac.length);
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "calcMAC: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "calcMAC: awake, return result");

		return mOperResult;
	}

	/**
	 * Runs the combined card, PIN and EMV flow in one device command and collects all outputs into
	 * a single result.
	 */
	public synchronized MPosManagerResult exeCombinedOper(byte[] transData,
			int timeLimit, int allowOfflinePin, int pinLen, byte[] aid,
			int pinKeyType, int pinKeyIndex, byte forceOnline,
			String date, String cashAmount , String Amount, int timeout) {
		Log.d(TAG, "exeEombinedOper_ZalteDex: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(timeout * 1000);
		mReader.exeCombinedOper(transData, timeLimit, allowOfflinePin, pinLen,
				aid, pinKeyType, pinKeyIndex, forceOnline, date,cashAmount, Amount, timeout*1000,
				new ZalteDexReaderListeners.ExeCombinedOperListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onExeCombinedOperSucc(byte[] encryptedPin,
							byte[] trackDataCipher, byte[] panDataCipher,
							byte[] field55, String field55Len, String cashAmount,String Amount) {
						mOperResult = new MPosManagerResult(0);
						// The PIN, track cipher and PAN cipher arrays are dereferenced without a
						// null check, so the reader must deliver all three; only field55 and the
						// string values are optional.
						mOperResult.PIN = new byte[encryptedPin.length];
						System.arraycopy(encryptedPin, 0, mOperResult.PIN, 0,
								encryptedPin.length);
						mOperResult.trackCipher = new byte[trackDataCipher.length];
						System.arraycopy(trackDataCipher, 0,
								mOperResult.trackCipher, 0,
								trackDataCipher.length);
						mOperResult.PANCipher = new byte[panDataCipher.length];
						System.arraycopy(panDataCipher, 0,
								mOperResult.PANCipher, 0, panDataCipher.length);
						if (field55 != null) {
							mOperResult.field55 = new byte[field55.length];
							System.arraycopy(field55, 0, mOperResult.field55, 0,
									field55.length);
						}
						if (cashAmount != null) {
							mOperResult.icExpireDate = new String(cashAmount);
						}
						if (field55Len != null) {
							mOperResult.panSn = new String(field55Len);
						}
						if (Amount != null) {
							mOperResult.PAN = Amount;
						}
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, "exeEombinedOper_ZalteDex: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "exeEombinedOper_ZalteDex: awake, return result");

		return mOperResult;
	}

	/**
	 * Sends the host's authorisation outcome and issuer data to the card with a fixed 30 s
	 * timeout; the result holds the EMV result byte and, when supplied, a copy of the returned
	 * field55 as printData.
	 */
	public synchronized MPosManagerResult procICOnlineResult(byte isAuthOK,
			byte[] issuerAuthData, String field55, String field55Len) {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(30*1000);
		mReader.procICOnlineResult(isAuthOK, issuerAuthData, field55, field55Len,
				new ZalteDexReaderListeners.ProcICOnlineResultListener() {

					@Override
					public void onError(int errorCode, String errorMessage) {
						_onError(errorCode, errorMessage);
					}

					@Override
					public void onProcICOnlineResultSucc(byte emvResult,
							byte[] field55) {
						mOperResult = new MPosManagerResult(0);
						mOperResult.emvResult = emvResult;
						// Cleared explicitly so a missing field55 leaves printData null rather
						// than relying on the result's default.
						mOperResult.printData = null;
						if (field55 != null) {
							mOperResult.printData = new byte[field55.length];
							System.arraycopy(field55, 0, mOperResult.printData,
									0, field55.length);
						}
						mOperBlockCondition.open();
					}
				});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");

		return mOperResult;
	}

	/**
	 * Deletes the stored script result on the device with a fixed 5 s timeout; success carries
	 * only code 0.
	 */
	public synchronized MPosManagerResult delScriptResult() {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.delScriptResult(new ZalteDexReaderListeners.DelScriptResultListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onDeleteScriptResultSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");

		return mOperResult;
	}

	/**
	 * Reads the stored script result; a null field55 from the reader yields a result with field55
	 * null and code 0.
	 */
	public synchronized MPosManagerResult readScriptResult() {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.readScriptResult(new ZalteDexReaderListeners.ReadScriptResultListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode, errorMessage);
			}

			@Override
			public void onReadScriptResultSucc(byte[] field55) {
				mOperResult = new MPosManagerResult(0);
				if (field55 == null) {
					mOperResult.field55 = null;
				} else {
					mOperResult.field55 = new byte[field55.length];
					System.arraycopy(field55, 0, mOperResult.field55, 0,
							field55.length);
				}
				mOperBlockCondition.open();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");

		return mOperResult;
	}

	/**
	 * Errors here go through the single-argument _onError, so the reader's message is dropped and
	 * the description comes from MPosResultCode instead; the same holds for the AID, public-key
	 * and M15 commands below.
	 */
	public synchronized MPosManagerResult enterFirmwareUpdateMode() {
		Log.d(TAG, "enterFirmwareUpdateMode: enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.enterFirmwareUpdateMode(new EnterFirmwareUpdateModeListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}

			@Override
			public void onEnterFirmwareUpdateModeSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, "enterFirmwareUpdateMode: block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, "enterFirmwareUpdateMode: awake, return result");

		return mOperResult;
	}

	/**
	 * Hands the file and callback straight to the reader without the condition, so this returns
	 * without a result and progress is reported only through DownloadCallback.
	 */
	public synchronized void updateFirmware(String filePath,
			DownloadCallback callBack) {
		mReader.updateFirmware(filePath, callBack);
	}

	/**
	 * Loads one AID from its structured form with a fixed 5 s timeout.
	 */
	public synchronized MPosManagerResult AddAid(MPosAID aid) {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.AddAid(aid, new AddAidListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}

			@Override
			public void onAddAidSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");
		return mOperResult;
	}

	/**
	 * Loads one AID already encoded as bytes; otherwise identical to the structured overload.
	 */
	public synchronized MPosManagerResult AddAid(byte[] aid) {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.AddAid(aid, new AddAidListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}

			@Override
			public void onAddAidSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");
		return mOperResult;
	}

	/**
	 * Removes all AIDs from the device; success carries only code 0.
	 */
	public synchronized MPosManagerResult clearAids() {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.clearAids(new ClearAidsListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}

			@Override
			public void onClearAidsSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");

		return mOperResult;
	}

	/**
	 * Loads one public key from its parameter object with a fixed 5 s timeout.
	 */
	public synchronized MPosManagerResult addPubKey(
			MPosAddPublicKeyParameter key) {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.addPubKey(key, new AddPubKeyListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}

			@Override
			public void onAddPubKeySucc() {
				_onSucc();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");
		return mOperResult;
	}

	/**
	 * Loads one public key already encoded as bytes; otherwise identical to the parameter
	 * overload.
	 */
	public synchronized MPosManagerResult addPubKey(byte[] key) {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.addPubKey(key, new AddPubKeyListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}

			@Override
			public void onAddPubKeySucc() {
				_onSucc();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");

		return mOperResult;
	}

	/**
	 * Clears public keys, passing 0x00 as the reader's selector argument.
	 */
	public synchronized MPosManagerResult clearPubKey() {
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.clearPubKey((byte) 0x00, new ClearPubKeysListener() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}

			@Override
			public void onClearPubKeysSucc() {
				_onSucc();
			}
		});

		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");

		return mOperResult;
	}
	
	/**
	 * Clears the M15 keys with a fixed 5 s timeout; success carries only code 0.
	 */
	public synchronized MPosManagerResult clearM15Keys(){
		Log.d(TAG, getMethodName() + ": enter");
		mOperBlockCondition.close();

		mReader.setCommandTimeOut(5000);
		mReader.clearM15Keys(new CLearM15KeysResultListener() {
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				_onError(errorCode);
			}
			
			@Override
			public void onClearM15KeysSucc() {
				_onSucc();
				
			}
		});
		Log.d(TAG, getMethodName() + ": block, wait for result");
		mOperBlockCondition.block();
		mOperBlockCondition.close();
		Log.d(TAG, getMethodName() + ": awake, return result");
		return mOperResult;
	}

	/**
	 * The result is stored before open() so the woken caller reads this command's value rather
	 * than the previous one.
	 */
	final void _onSucc() {
		mOperResult = new MPosManagerResult(0);
		mOperBlockCondition.open();
	}

	/**
	 * Looks up the description for the code in MPosResultCode, for example code 17 from a failed
	 * open gets that code's text.
	 */
	final void _onError(int result) {
		mOperResult = new MPosManagerResult(result,
				MPosResultCode.getDescription(result));
		mOperBlockCondition.open();
	}

	/**
	 * Keeps the reader's own error message as the description.
	 */
	final void _onError(int result, String resultDescription) {
		mOperResult = new MPosManagerResult(result,
				resultDescription);
		mOperBlockCondition.open();
	}

	/**
	 * Takes a fixed frame of the current thread's stack trace to name the command being logged;
	 * adding a call layer between a command and this helper changes which method name appears in
	 * the log.
	 */
	private String getMethodName() {
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		return stackTraceElements[3].getMethodName();
	}
}
