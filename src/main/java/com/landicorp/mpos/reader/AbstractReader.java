/*
 * Runs every device operation (open, close, data exchange, duplex send, firmware download, cancel)
 * as a Message on one background HandlerThread, handled in queue order by
 * CommunicationWithDeviceHandler. Results go back to the main thread through mMainHandler, either
 * to the listener fields or to the abstract processResultOn* hooks that subclasses implement.
 * CommunicationCallBackImp carries the library's asynchronous callbacks to those same hooks. init
 * must run first because it creates the thread and both handlers. openDevice then picks the
 * CommunicationManagerBase for the device's channel, and every later message uses that shared
 * manager.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReaderListeners.*;
import com.landicorp.mpos.reader.model.MPosContext;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses build packets (createInstructionPacker) and interpret replies through the abstract
 * hooks, while this base class owns the threading and the link to the communication library.
 */
abstract class AbstractReader {
	private static final String DEBUG_TAG = "AbstractReader";
	/**
	 * Used by request(AbstractPacket) and passed unchanged as msg.arg1, which becomes the timeout
	 * argument of the library's exchangeData.
	 */
	private static int DEFAULT_TIMEOUT = 20 * 1000;

	/**
	 * Null until openDevice is given a non-null DeviceInfo, and every handler branch checks for
	 * null before using it; a later openDevice with null DeviceInfo keeps the previous manager.
	 */
	private CommunicationManagerBase mCommunicationManager;
	/**
	 * Created by init; passed to the library on duplex open and on master-slave exchange so its
	 * callbacks reach the hooks.
	 */
	private CommunicationCallBackImp mCommunicationCallback;
	private Context mContext;
	private HandlerThread mCommunicationHandlerThread = null;
	/**
	 * Bound to the HandlerThread's looper, so everything queued here runs off the main thread and
	 * strictly one message at a time.
	 */
	private Handler mCommunicationHandler = null;
	private Handler mMainHandler = null;


	/**
	 * Reset to COMMAND_NONE on every init; this class only stores it, and subclasses read and
	 * write it through the accessors.
	 */
	protected long mCommandId = COMMAND_NONE;
	protected static final long COMMAND_NONE = 0;

	/**
	 * When true, sent and received frames are logged as hex, and setShowLog also turns on the
	 * library's Bluetooth logging.
	 */
	protected boolean isShowLog = false;

	public AbstractReader() {
	}

	public synchronized void init(Context context) {
		mContext = context;

		// Each call starts a new HandlerThread and replaces both handlers; openDevice(Context,
		// ...) calls init every time it is used. The old thread ends once the messages already
		// queued to it are handled.
		if (mCommunicationHandlerThread != null)
			mCommunicationHandlerThread.quitSafely();
		mCommunicationHandlerThread = new HandlerThread("CommunicationWithDeviceThread");
		mCommunicationHandlerThread.start();

		mCommunicationCallback = new CommunicationCallBackImp();
		mCommunicationHandler = new CommunicationWithDeviceHandler(mCommunicationHandlerThread.getLooper());
		// Bound to the main looper, so listener and hook calls posted through it run on the UI
		// thread.
		mMainHandler = new Handler(Looper.getMainLooper());
		mCommandId = COMMAND_NONE;
		Log.e(DEBUG_TAG, CommunicationManagerBase.getLibVersion());
		CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
		MPosContext.setContext(context);
	}

	/**
	 * Quits the looper immediately, unlike quitSafely in init, so messages still queued are
	 * discarded; init must have run, since the thread is dereferenced directly. Clearing
	 * mMainHandler makes postToMain drop any late library callback.
	 */
	public synchronized void uninit() {
		mCommunicationHandlerThread.getLooper().quit();
		mCommunicationHandler = null;
		mMainHandler = null;
		mContext = null;
	}

	public void setShowLog(boolean _isShowLog) {
		isShowLog = _isShowLog;
		BluetoothLog.setBluetoothLog(isShowLog);
	}

	public synchronized void startSearchDev(DeviceSearchListener listener, boolean searchUSB,
											boolean searchBluetooth, long timeout) {
		// Uses the Context stored by init, so init must come before searching.
		CommunicationManagerBase.searchDevices(listener, searchUSB, searchBluetooth, timeout, mContext);
	}

	/**
	 * Always asks the Bluetooth instance, whatever channel the currently opened device uses.
	 */
	public ArrayList<DeviceInfo> getBondedDevices() {
		return CommunicationManagerBase
				.getInstance(DeviceCommunicationChannel.BLUETOOTH, mContext)
				.getBondedDevices();
	}

	public synchronized void stopSearchDev() {
		CommunicationManagerBase.stopSearchDevices();
	}

	/**
	 * Called directly on the caller's thread instead of being queued, so it is not held behind an
	 * open already running on the communication thread.
	 */
	public void breakOpenProcess() {
		if (mCommunicationManager != null)
			mCommunicationManager.breakOpenProcess();
	}

	/**
	 * Master-slave open. The listener is stored before the message is queued; with a null
	 * DeviceInfo, msg.obj stays null and the handler reports openFail if no manager was selected
	 * earlier.
	 */
	public synchronized void openDevice(DeviceInfo deviceInfo, OpenDeviceListener listener) {
		openDeviceListener = listener;

		Message msg = Message.obtain();
		msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN;

		if (deviceInfo != null) {
			mCommunicationManager = CommunicationManagerBase.getInstance(
					deviceInfo.getDevChannel(), mContext);
			// The identifier travels as msg.obj and is cast back to String for the library's
			// openDevice.
			msg.obj = deviceInfo.getIdentifier();
		}

		mCommunicationHandler.sendMessage(msg);
	}

	/**
	 * Any mode other than the two tested leaves msg.what at the 0 that Message.obtain gives, which
	 * equals MESSAGE_TYPE_OPEN, so it falls back to a master-slave open.
	 */
	public synchronized void openDevice(
			CommunicationMode modeParam,
			DeviceInfo deviceInfo,
			OpenDeviceListener listener)
	{
		openDeviceListener = listener;
		Message msg = Message.obtain();
		if (CommunicationMode.MODE_MASTERSLAVE == modeParam) {
			msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN;
		} else if (CommunicationMode.MODE_DUPLEX == modeParam) {
			msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN_DUPLEX;
		}

		if (deviceInfo != null) {
			mCommunicationManager = CommunicationManagerBase.getInstance(
					deviceInfo.getDevChannel(), mContext);
			msg.obj = deviceInfo.getIdentifier();
		}

		mCommunicationHandler.sendMessage(msg);

	}

	public synchronized void openDevice(Context context, DeviceInfo deviceInfo, OpenDeviceListener listener) {
		// init builds a fresh thread and handlers, so the open message lands on the new thread.
		init(context);
		openDevice(deviceInfo, listener);
	}

	public boolean isConnected() {
		// Reports false while no manager has been selected.
		return mCommunicationManager == null ? false
				: mCommunicationManager.isConnected();
	}

	/**
	 * closeSucc is posted whenever a listener is set, even when no manager exists, since the
	 * library's close result is not checked.
	 */
	public synchronized void closeDevice(CloseDeviceListener listener) {
		closeDeviceListener = listener;
		Message msg = Message.obtain();
		msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_CLOSE;
		mCommunicationHandler.sendMessage(msg);
	}

	/**
	 * Queued behind any messages already waiting, so the library's cancelExchange runs only after
	 * they are handled; skipped silently when no handler exists.
	 */
	public synchronized void cancelExchange() {
		Message msg = Message.obtain();
		msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_CANCELTRADE;
		if (mCommunicationHandler != null)
			mCommunicationHandler.sendMessage(msg);
	}

	public synchronized void cancelTrade(CancelTradeListener listener) {
		cancelListener = listener;
		cancelExchange();
	}

	/**
	 * @category 发送数据到刷卡器，并将刷卡器返回的数据回传到接口接收方法中
	 */
	public void send(byte[] sendData, SendListener listener) {
		// Boxed into a List<Byte> because the library's exchangeData takes a list.
		List<Byte> tempSendList = new ArrayList<Byte>();
		for (int i = 0; i < sendData.length; i++) {
			tempSendList.add(sendData[i]);
		}
		sendListener = listener;

		Message msg = Message.obtain();
		msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_EXCHANGE_DUPLEX;
		msg.obj = tempSendList;
		// Passed unchanged as the second argument of the library's two-argument exchangeData; the
		// outcome arrives as sendSucc or sendFail on sendListener.
		msg.arg1 = 1;
		mCommunicationHandler.sendMessage(msg);

	}

	/**
	 * The path travels in the Bundle under "filepath" and the callback in msg.obj; nothing is
	 * reported if no manager is selected.
	 */
	public void updateFirmware(String fileName, DownloadCallback callback) {
		Message msg = Message.obtain();
		msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_DOWNLOAD;
		msg.obj = callback;

		Bundle b = new Bundle();
		b.putString("filepath", fileName);
		msg.setData(b);

		if (mCommunicationHandler != null)
			mCommunicationHandler.sendMessage(msg);
	}

	/**
	 * Any exception from building or queuing is reported as code 22, and here processResultOnError
	 * runs on the calling thread rather than through mMainHandler.
	 */
	protected void request(AbstractPacket packet) {
		try {
			request(packet, DEFAULT_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			processResultOnError(22,
					MPosResultCode.getDescription(22));
		}
	}

	protected void request(AbstractPacket packet, int timeout) {
		exchangeData(packet.toBytes(), timeout);
	}

	/**
	 * Converts the array to the list form the private overload queues; a null array throws before
	 * anything is queued.
	 */
	protected void exchangeData(byte[] sendData, int timeout) {
		List<Byte> tempSendList = new ArrayList<Byte>();
		for (int i = 0; i < sendData.length; i++) {
			tempSendList.add(sendData[i]);
		}
		exchangeData(tempSendList, timeout);
	}

	/**
	 * Each hook below is invoked on the main thread when reached through CommunicationCallBackImp
	 * or the handler; request(AbstractPacket) is the exception noted there.
	 */
	protected abstract void processResultOnSendOK();

	protected abstract void processResultOnReceive(byte[] recvData);

	protected abstract void processResultOnTimeout();

	protected abstract void processResultOnError(int 错误码, String 错误描述);

	protected abstract void processResultOnProgress(byte[] 已发送的分包);

	/**
	 * Bridges library callbacks to the abstract hooks; each hook runs on the main thread through
	 * mMainHandler; a callback that arrives after uninit has cleared it is dropped.
	 */
	private class CommunicationCallBackImp implements CommunicationCallBack {

		private void postToMain(Runnable r) {
			// Reads the field once into a local so an uninit clearing it between the null check
			// and post cannot cause a NullPointerException.
			Handler h = mMainHandler;
			if (h != null)
				h.post(r);
		}

		public void onError(int arg0, final String arg1) {
			if (isShowLog) Log.e("arg0==", arg0 + "");
			if (arg0 == 12 || arg0 == 13) {
				// error codes 12 and 13 are not reported
			} else {
				final int err = arg0;
				postToMain(new Runnable() {
					public void run() {
						processResultOnError(err, arg1);
					}
				});
			}
		}

		public void onProgress(final byte[] arg0) {
			postToMain(new Runnable() {
				public void run() {
					processResultOnProgress(arg0);
				}
			});
		}

		public void onReceive(final byte[] inBuf) {
			// Logs the raw frame on the library's callback thread before the hook is posted.
			if (isShowLog)
				Log.d(DEBUG_TAG, "Recv Data from M35:" + StringUtil.bytesToHexString(inBuf, inBuf.length));
			postToMain(new Runnable() {
				public void run() {
					processResultOnReceive(inBuf);
				}
			});
		}

		public void onSendOK() {
			postToMain(new Runnable() {
				public void run() {
					processResultOnSendOK();
				}
			});
		}

		public void onTimeout() {
			postToMain(new Runnable() {
				public void run() {
					processResultOnTimeout();
				}
			});
		}
	}

	/**
	 * Each branch does blocking library work here and then posts the outcome to mMainHandler.
	 */
	private class CommunicationWithDeviceHandler extends Handler {

		public final static int MESSAGE_TYPE_OPEN = 0;
		public final static int MESSAGE_TYPE_CLOSE = 1;
		public final static int MESSAGE_TYPE_EXCHANGE = 2;
		public final static int MESSAGE_TYPE_DOWNLOAD = 3;
		public final static int MESSAGE_TYPE_CANCELTRADE = 4;
		public final static int MESSAGE_TYPE_OPEN_DUPLEX = 5;
		public final static int MESSAGE_TYPE_EXCHANGE_DUPLEX = 6;

		public CommunicationWithDeviceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 处理open，close，exchangeData
		 */
		 public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TYPE_OPEN: {
				if (mCommunicationManager == null) {
					if (openDeviceListener != null) {
						// The Runnable reads openDeviceListener when it runs, not when posted, so
						// an openDevice call made in between changes which listener is told.
						mMainHandler.post(new Runnable() {
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
				} else {
					// A return of 0 counts as success; any other value leads to openFail. No
					// callback is registered on this path.
					if (mCommunicationManager.openDevice((String) msg.obj) == 0) {
						if (openDeviceListener != null)
							mMainHandler.post(new Runnable() {
								public void run() {
									openDeviceListener.openSucc();
								}
							});
					} else {
						if (openDeviceListener != null)
							mMainHandler.post(new Runnable() {
								public void run() {
									openDeviceListener.openFail();
								}
							});
					}
				}
			}
				break;
			case MESSAGE_TYPE_OPEN_DUPLEX: {
				if (mCommunicationManager == null) {
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
				} else {
					// Registers mCommunicationCallback in duplex mode, so data the device sends
					// later arrives through onReceive.
					if (mCommunicationManager.openDevice((String) msg.obj, mCommunicationCallback, CommunicationMode.MODE_DUPLEX) == 0) {
						if (openDeviceListener != null)
							mMainHandler.post(new Runnable() {
								public void run() {
									openDeviceListener.openSucc();
								}
							});
					} else {
						if (openDeviceListener != null)
							mMainHandler.post(new Runnable() {
								public void run() {
									openDeviceListener.openFail();
								}
							});
					}
				}
			}
			break;
			// The manager is closed but not cleared, so isConnected keeps asking it.
			case MESSAGE_TYPE_CLOSE:
				if (mCommunicationManager != null)
					mCommunicationManager.closeDevice();
				if (closeDeviceListener != null) {
					mMainHandler.post(new Runnable() {
						public void run() {
							closeDeviceListener.closeSucc();
						}
					});
				}
				break;
			case MESSAGE_TYPE_EXCHANGE:
				// This array is built only for the log line; the library receives the original
				// list.
				byte[] sendData = com.landicorp.robert.comm.util.StringUtil
						.ByteList2byteArray((List<Byte>) msg.obj);
				if (isShowLog)
					Log.d(DEBUG_TAG, "Send Data 2 M35:" + StringUtil.bytesToHexString(sendData, sendData.length));

				// Code 16 when no device was opened; code 18 when the library's exchangeData
				// returns non-zero. Both descriptions come from MPosResultCode and reach
				// processResultOnError.
				if (mCommunicationManager == null)
					mMainHandler.post(new Runnable() {
						public void run() {
							processResultOnError(
									16,
									MPosResultCode
											.getDescription(16));
						}
					});
				else {
					if (mCommunicationManager != null
							&& mCommunicationManager.exchangeData(
									(List<Byte>) msg.obj, msg.arg1,
									mCommunicationCallback) != 0) {
						mMainHandler.post(new Runnable() {
							public void run() {
								processResultOnError(
										18,
										MPosResultCode
												.getDescription(18));
							}
						});
					}
				}
				break;
			// Mirrors the exchange branch's codes 16 and 18 but reports them through sendListener.
			// No callback is passed, so replies rely on the one registered at duplex open.
			case MESSAGE_TYPE_EXCHANGE_DUPLEX: {
				byte[] buffer11 = com.landicorp.robert.comm.util.StringUtil
						.ByteList2byteArray((List<Byte>) msg.obj);
				if (isShowLog) Log.d(DEBUG_TAG, "Send Data 2 M35:" + StringUtil.bytesToHexString(buffer11, buffer11.length));

				if (mCommunicationManager == null) {
					if (sendListener != null) {
						mMainHandler.post(new Runnable() {

							public void run() {
								sendListener
										.sendFail(16);
							}

						});
					}

				} else {
					if (mCommunicationManager.exchangeData(
							(List<Byte>) msg.obj, msg.arg1) == 0) {
						if (sendListener != null)
							mMainHandler.post(new Runnable() {

								@Override
								public void run() {
									sendListener.sendSucc();
								}

							});
					} else {
						if (sendListener != null)
							mMainHandler.post(new Runnable() {

								@Override
								public void run() {
									sendListener.sendFail(18);
								}

							});
					}
				}
			}
			break;
			case MESSAGE_TYPE_DOWNLOAD:
				// Reads the path back from the Bundle key set by updateFirmware.
				String filePath1 = (String) msg.getData().get("filepath");

				if (mCommunicationManager != null)
					mCommunicationManager.downLoad(filePath1,
							(DownloadCallback) msg.obj);
				break;
			case MESSAGE_TYPE_CANCELTRADE:
				if (mCommunicationManager != null)
					mCommunicationManager.cancelExchange();
				break;
			}
		}
	}

	/**
	 * The timeout rides in msg.arg1; the handler passes it as the library's exchange timeout.
	 */
	private void exchangeData(List<Byte> sendData, int timeout) {
		Message msg = Message.obtain();
		msg.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_EXCHANGE;
		msg.obj = sendData;
		msg.arg1 = timeout;

		mCommunicationHandler.sendMessage(msg);
	}

	/**
	 * These accessors let subclasses read or replace shared state; a handler or thread set here
	 * bypasses what init builds.
	 */
	protected CommunicationManagerBase getmCommunicationManager() {
		return mCommunicationManager;
	}

	protected void setmCommunicationManager(CommunicationManagerBase mCommunicationManager) {
		this.mCommunicationManager = mCommunicationManager;
	}

	protected CommunicationCallBackImp getmCommunicationCallback() {
		return mCommunicationCallback;
	}

	protected void setmCommunicationCallback(CommunicationCallBackImp mCommunicationCallback) {
		this.mCommunicationCallback = mCommunicationCallback;
	}

	public Context getmContext() {
		return mContext;
	}

	protected void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	protected HandlerThread getmCommunicationHandlerThread() {
		return mCommunicationHandlerThread;
	}

	protected void setmCommunicationHandlerThread(
			HandlerThread mCommunicationHandlerThread) {
		this.mCommunicationHandlerThread = mCommunicationHandlerThread;
	}

	protected Handler getmCommunicationHandler() {
		return mCommunicationHandler;
	}

	protected void setmCommunicationHandler(Handler mCommunicationHandler) {
		this.mCommunicationHandler = mCommunicationHandler;
	}

	protected Handler getmMainHandler() {
		return mMainHandler;
	}

	protected void setmMainHandler(Handler mMainHandler) {
		this.mMainHandler = mMainHandler;
	}

	protected long getmCommandId() {
		return mCommandId;
	}

	protected void setmCommandId(long mCommandId) {
		this.mCommandId = mCommandId;
	}

	protected abstract BasicPacker createInstructionPacker();

	/**
	 * The handler invokes openDeviceListener, closeDeviceListener and sendListener; the other
	 * listener fields are protected slots that subclasses set and read for their own commands.
	 */
	protected OpenDeviceListener openDeviceListener;

	protected CloseDeviceListener closeDeviceListener;

	protected SendListener sendListener;

	protected CancelTradeListener cancelListener;

	protected SetDateTimeListener setDateTimeListener;

	protected GetDateTimeListener getDateTimeListener;

	protected ActiveM1CardListener activeM1CardListener;
	protected AuthM1CardListener authM1CardListener;
	protected CopyDataFromM1CardListener copyDataFromM1CardListener;
	protected ReadM1CardDataListener readM1CardDataListener;
	protected AddDataToM1CardListener addDataToM1CardListener;
	protected SubDataFromM1CardListener subDataFromM1CardListener;
	protected WriteM1CardDataListener writeM1CardDataListener;
	protected PowerUpICCardListener powerUpICCardListener;
	protected CheckICCardOnListener checkICCardOnListener;
	protected PowerOffW1CardListener powerOffW1CardListener;
	protected DisplayLinesListener displayLinesListener;
	protected ClearScreenListener clearScreenListener;
	protected GetCipherDataListener getCipherDataListener;
	protected UpdateMasterKeyListener updateMasterKeyListener;
	protected LoadQrCodePublicKeyListener loadQrCodePublicKeyListener;
	protected BeepListener beepListener;
	protected GetPANCipherListener getPANCipherListener;
	protected GetRandomCodeListener getRandomCodeListener;
	protected GetPANListener getPANListener;
	protected AddAidListener addAidListener;
	protected AddPubKeyCipherListener addPubKeyCipherListener;
	protected CreateQrCodeImageListener createQrCodeImageListener;
	protected CalcMacListener calcMacListener;
	protected CreateKeyPairListtener createKeyPairListtener;
	protected EncryptPinDataListener encryptPinDataListener;
	protected GetPrintStateListener getPrintStateListener;
	protected PrintListener printListener;
	protected PowerDownICCardListener powerDownICCardListener;
	protected GetDeviceKeyBoardListener keyBoardInputListener;
	protected GetTrackDataCipherListener getTrackDataCipherListener;
	protected GetSignatureDataListener getSignatureDataListener;

	protected FinalSelectListener finalSelectListener;
	protected DispatchServerAuthenDataListener dispatchServerAuthenDataListener;
	protected AcquireTerminalAuthenDataListener acquireTerminalAuthenDataListener;
	protected AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener;
	protected ConfigDolListener configDolListener;
	protected GetDolDataListener getDolDataListener;
	protected PackAndEncDataListener packAndEncDataListener;
	protected SetTerminalInfoListener setTerminalInfoListener;
	protected SetTLVListener setTLVListener;
	protected RequestRSAPinListener requestRSAPinListener;
	protected LoadTrackKeyListener loadTrackKeyListener;
	protected LoadX509CrtListener loadX509CrtListener;

	protected SendAPDUListener sendAPDUListener;
	protected SendCommandListnener sendCommandListnener;
	protected GetTrackDataPlainListener getTrackDataPlainListener;
	protected GetSignImageListener getSignImageListener;
	protected WaitingCardListener waitingCardListener;
	protected WaitingCardUnplugListener waitingCardUnplugListener;

	protected WaitForInputDataListener waitForInputDataListener;
	protected TestCommunicationLinkListener testCommunicationLinkListener;

	protected AddPubKeyListener addPubKeyListener;
	protected BackLightOffListener backLightOffListener;
	protected BackLightOnListener backLightOnListener;
	protected ClearAidsListener clearAidsListener;
	protected ClearPubKeysListener clearPubKeysListener;
	protected ClearReversalListener clearReversalListener;
	protected ClearScreenAndBackLightOffListener clearScreenAndBackLightOffListener;
	protected DeleteAidListener deleteAidListener;
	protected DeleteAllOfflineFlowListener deleteAllOfflineFlow;
	protected DeleteOfflineFlowListener deleteOfflineFlowListener;
	protected DeletePubKeyListener deletePubKeyListener;
	protected EMVCompleteListener eMVCompleteListener;
	protected EMVContinueTradeListener eMVContinueTradeListener;
	protected EMVProcessListener eMVProcessListener;
	protected EMVStopListener eMVStopListener;
	protected EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener;
	protected GetDeviceCapabilityListener getDeviceCapabilityListener;
	protected GetDeviceElectricityListener getDeviceElectricityListener;
	protected GetDeviceInfoListener getDeviceInfoListener;
	protected GetOfflineFlowNumListener getOfflineFlowNum;
	protected GetTaximeterDataListener getTaximeterDataListener;
	protected GetUserDataListener getTraceNOListener;
	protected InputPinListener inputPinListener;
	protected LightOffListener lightOffListener;
	protected LightOnListener lightOnListener;
	protected LoadMacKeyListener loadMacKeyListener;
	protected LoadMasterKeyListener loadMasterKeyListener;
	protected LoadPinKeyListener loadPinKeyListener;
	protected LoadSessionKeyListener loadSessionKeyListener;
	protected QpbocStartListener qpbocStartListener;
	protected QuerryKeyInfoListener querryKeyInfoListener;
	protected ReadOfflineFlowListener readOfflineFlowListener;
	protected ReadReversalListener readReversalListener;
	protected ResetDeviceListener resetDeviceListener;
	protected SetBackLightLevelListener setBackLightLevelListener;
	protected SetUserDataListener setTraceNOListener;
	protected StartEmvTradeListener startEmvTradeListener;
	protected WriteReversalListener writeReversalListener;

}
