/*
 * Groups the callback interfaces and result enums for reader operations; each listener has a
 * success method that carries that operation's result, if it has one. All but OpenDeviceListener,
 * CloseDeviceListener and SendListener extend OnErrorListener and inherit its error callback.
 * Those three report failure through their own methods or not at all. Nested types of an interface
 * are implicitly public and static, so the explicit public on a few of them changes nothing.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosKeyBoardData;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.UserData;

public interface BasicReaderListeners {

	/**
	 * Failure is a bare openFail with no error detail.
	 */
	interface OpenDeviceListener {
		void openSucc();

		void openFail();
	}

	/**
	 * Has no failure callback at all.
	 */
	interface CloseDeviceListener {
		void closeSucc();
	}

	interface SendListener {
		void sendSucc();

		/**
		 * Failure carries only an int code, whose values are not defined here.
		 */
		void sendFail(int errorCode);
	}

	interface BeepListener extends OnErrorListener {
		void onBeepSucc();
	}

	/**
	 * Besides the final card type, text progress can arrive through onProgressMsg, and errors come
	 * through the inherited callback.
	 */
	interface WaitingCardListener extends OnErrorListener {
		void onWaitingCardSucc(CardType cardType);
		void onProgressMsg(String msg);
	}

	/**
	 * Holds single card kinds only; WaitCardType below also lists combinations.
	 */
	enum CardType {
		MAGNETIC_CARD, // 磁条卡
		IC_CARD, // ic卡
		RF_CARD, // 非接卡
	}

    interface CancelTradeListener  extends OnErrorListener {
        void onCancelTradeSucc();
    }

    interface UpdateFirmwareListener extends OnErrorListener {

        /**
         * progress and state are plain ints with no range defined here; completion comes as a
         * separate call.
         */
        void onDownloadProgress(int progress, int state);

        void onDownloadComplete();
    }

	interface GetDeviceInfoListener extends OnErrorListener {
		void onGetDeviceInfoSucc(MPosDeviceInfo mposDeviceInfo);
	}

	interface GetPrintStateListener extends OnErrorListener {
		void onGetPrintStateSucc(PrintState printState);
	}

	interface PrintListener extends OnErrorListener {
		void onPrintSucc();
	}

	interface BackLightOnListener extends OnErrorListener {
		void onBackLightOnSucc();
	}

	interface BackLightOffListener extends OnErrorListener {
		void onBackLightOffSucc();
	}

	/**
	 * Reported through GetPrintStateListener; per their notes, the two battery states warn that
	 * printing may fail rather than forbid it.
	 */
	enum PrintState {
		PRINT_NORMAL, //机器正常，允许打印。
		OUT_OF_PAPER, //机器缺纸。
		PRINT_BUSY, //打印忙。
		NOT_RESPONSE, //打印机无应答。
		PRINT_ERROR, //打印机当前不允许打印。
		LOW_BATTERY, //电池电量低，打印可能失败。
		NO_BATTERY; //无电池，打印可能失败。
	}

	interface GetDeviceElectricityListener extends OnErrorListener {
		void onGetDeviceElectricitySucc(DeviceElectricity electricity);
	}

	/**
	 * Declared from a bad battery up to a full one, so ordinal order follows charge level, and
	 * reordering would change any ordinal comparison.
	 */
	enum DeviceElectricity {
		BAD_BATTERY, //坏电池
		NEED_CHARGE, //电池电量严重不足，请立即冲电
		LOW_BATTERY, //电池电量低，请及时充电
		NORMAL_BATTERY, //电池电量正常
		HIGH_BATTERY, //电池电量较高
		FULL_BATTERY; //电池电量很充足
	}

	/**
	 * Like the other key-loading listeners below, it carries no result value; failures come
	 * through the inherited error callback.
	 */
	interface LoadMasterKeyListener extends OnErrorListener {
		void onLoadMasterKeySucc();
	}

	interface LoadSessionKeyListener extends OnErrorListener {
		void onLoadSessionKeySucc();
	}

	interface LoadPinKeyListener extends OnErrorListener {
		void onLoadPinKeySucc();
	}

	interface LoadTrackKeyListener extends OnErrorListener {
		void onLoadTrackKeySucc();
	}

    interface LoadMacKeyListener extends OnErrorListener {
        void onLoadMacKeySucc();
    }

    interface LoadX509CrtListener  extends OnErrorListener{
        void onLoadX509CrtSucc();
    }

	interface WaitingCardUnplugListener extends OnErrorListener {
		void onWaitingCardUnplugSucc();
	}

	interface GetDateTimeListener extends OnErrorListener {
		/**
		 * Date and time arrive as one String whose format is not defined here.
		 */
		void onGetDateTimeSucc(String dateTime);
	}

	interface SetDateTimeListener extends OnErrorListener {
		void onSetDateTimeSucc();
	}

	interface FinalSelectListener extends OnErrorListener {
		void onFinalSelectSucc(MPosSelectApplicationResult mposSelectApplicationResult);
	}

	interface GetUserDataListener extends OnErrorListener {
		/**
		 * Success delivers a single String named keyStatus.
		 */
		void onGetUserDataSucc(String keyStatus);
	}

	interface SetUserDataListener extends OnErrorListener {
		void onSetUserDataSucc();
	}

	interface AcquireTerminalAuthenDataListener extends OnErrorListener {
		/**
		 * The authentication data here and the key-load request data below arrive as raw byte
		 * arrays.
		 */
		void onAcquireTerminalAuthenDataSucc(byte[] info);
	}

	interface AcquireKeyLoadRequestDataListener extends OnErrorListener {
		void onAcquireKeyLoadRequestDataSucc(byte[] requestData);
	}

	interface DispatchServerAuthenDataListener extends OnErrorListener {
		void onDispatchServerAuthenDataSucc();
	}

	interface CalcMacListener extends OnErrorListener {
		/**
		 * The MAC arrives as raw bytes.
		 */
		void onCalcMacSucc(byte[] mac);
	}

	interface GetRandomCodeListener extends OnErrorListener {
		void onGetRandomCodeSucc(String randomCode);
	}

	interface GetPANListener extends OnErrorListener {
		void onGetPANSucc(String pan);
	}

	interface GetTrackDataPlainListener extends OnErrorListener {
		/**
		 * Plain track data comes as three Strings, one per track; the cipher variant below passes
		 * four.
		 */
		void onGetTrackDataPlainSucc(String trackData1, String trackData2, String trackData3);
	}

	interface InputPinListener extends OnErrorListener {
		/**
		 * Delivers only the encrypted PIN block, as bytes.
		 */
		void onInputPinSucc(byte[] encryptedPinBlock);
	}

	interface AddAidListener extends OnErrorListener {
		void onAddAidSucc();
	}

	interface AddPubKeyListener extends OnErrorListener {
		void onAddPubKeySucc();
	}

	interface DeleteAidListener extends OnErrorListener {
		void onDeleteAidSucc();
	}

	interface DeletePubKeyListener extends OnErrorListener {
		void onDeletePubKeySucc();
	}

	interface ConfigDolListener extends OnErrorListener {
		void onConfigDolSucc();
	}

	interface ClearAidsListener extends OnErrorListener {
		void onClearAidsSucc();
	}

	interface ClearPubKeysListener extends OnErrorListener {
		void onClearPubKeysSucc();
	}

	interface RequestRSAPinListener extends OnErrorListener {
		void onRequestRSAPinSucc(byte[] rsaPinBytes);
	}

	interface UpdateMasterKeyListener extends OnErrorListener {
		void onUpdateMasterKeySucc();
	}

    interface SendAPDUListener extends OnErrorListener {
        /**
         * The response APDU arrives as raw bytes.
         */
        void onSendAPDUSucc(byte[] respAPDU);
    }

	interface ResetDeviceListener extends OnErrorListener {
		void onResetDeviceSucc();
	}

	interface LightOnListener extends OnErrorListener {
		void onLightOnSucc();

	}

	interface LightOffListener extends OnErrorListener {
		void onLightOffSucc();

	}

	interface ClearScreenListener extends OnErrorListener {
		void onClearScreenSucc();
	}

	interface ClearScreenAndBackLightOffListener extends OnErrorListener {

		void onClearScreenAndBackLightOffSucc();
	}

	interface DisplayLinesListener extends OnErrorListener {
		void onDisplayLinesSucc();

	}

	interface SendCommandListnener extends OnErrorListener {
		/**
		 * The response arrives as a String.
		 */
		void onSendCommandSucc(String response);

	}

	interface GetPANCipherListener extends OnErrorListener {
		void onGetPANCipherSucc(String pan);

	}

	interface GetTrackDataCipherListener extends OnErrorListener {
		/**
		 * Passes four Strings, one more than the plain-track callback.
		 */
		void onGetTrackDataCipherSucc(String trackData1, String trackData2, String trackData3, String trackData4);
	}

	interface EMVContinueTradeListener extends OnErrorListener {
		/**
		 * EMV step results arrive as model objects: StartEmvTradeListener gets the application
		 * selection, and EMVProcessListener and EMVCompleteListener get their own result types.
		 */
		void onEMVContinueTradeSucc(MPosEMVContinueTradeResult mposEMVContinueTradeResult);

	}

	interface StartEmvTradeListener extends OnErrorListener {
        void onStartEmvTradeSucc(MPosSelectApplicationResult selectApplicationResult);

    }

	interface EMVProcessListener extends OnErrorListener {
		void onEMVProcessSucc(MPosEMVProcessResult result);

	}
	interface EMVStopListener extends OnErrorListener {
		void onEMVStopSucc();

	}

	interface EMVCompleteListener extends OnErrorListener {
		void onEMVCompleteSucc(MPosEMVCompleteResult result);
	}

	interface SetTLVListener extends OnErrorListener {
		void onSetTLVSucc();
	}

	interface GetSignatureDataListener extends OnErrorListener {

		/**
		 * This callback has no Succ suffix; its String parameter is named tag_DF48.
		 */
		void onGetSignatureData(String tag_DF48);
	}

	interface EnterFirmwareUpdateModeListener extends OnErrorListener {
		void onEnterFirmwareUpdateModeSucc();
	}

	interface SetTerminalInfoListener extends OnErrorListener {
		void onSetTerminalInfoSucc();
	}

	interface GetCipherDataListener extends OnErrorListener {
		void onGetCipherData(byte[] value);
	}

	interface CheckICCardOnListener extends OnErrorListener {
		/**
		 * The single boolean onOrOFF is the whole result.
		 */
		void onCheckICCardOnSucc(boolean onOrOFF);
	}

	interface GetDolDataListener extends OnErrorListener {
		void onGetDolDataSucc(byte[] value);
	}

	interface EncryptPinDataListener extends OnErrorListener {
		void onEncryptPinSucc(String encryptData);
	}

	interface GetDeviceCapabilityListener extends OnErrorListener {
		/**
		 * The explicit public on this method is redundant for an interface member.
		 */
		public void onGetDeviceCapabilitySucc(MPosCapability capability);
	}

	interface PowerUpICCardListener extends OnErrorListener {
		void onPowerUpICCardSucc(String value);
	}

	interface PowerDownICCardListener extends OnErrorListener {
		void onPowerDownICCardSucc();
	}

	interface ActiveM1CardListener extends OnErrorListener {
		/**
		 * Passes cardNumberString, uidString and atqaString, in that order.
		 */
		void onActiveM1CardSucc(String cardNumberString, String uidString, String atqaString);
	}

	interface AuthM1CardListener extends OnErrorListener {
		void onAuthM1CardSucc();
	}

	interface ReadM1CardDataListener extends OnErrorListener {
		void onReadM1CardDataSucc(String dataString);
	}

	interface WriteM1CardDataListener extends OnErrorListener {
		void onWriteM1CardDataSucc();
	}

	interface AddDataToM1CardListener extends OnErrorListener {
		void onAddDataToM1CardSucc();
	}

	interface SubDataFromM1CardListener extends OnErrorListener {
		void onSubDataFromM1CardSucc();
	}

	interface CopyDataFromM1CardListener extends OnErrorListener {
		void onCopyDataFromM1CardSucc();
	}

	interface TestCommunicationLinkListener extends OnErrorListener {
		void onTestCommunicationLinkSucc();
	}

	interface PackAndEncDataListener extends OnErrorListener {
		void onPackAndEncData(byte[] encData);
	}

	interface AddPubKeyCipherListener extends OnErrorListener {
		void onAddPubKeyCipherSucc(byte[] idStr);
	}

	interface CreateKeyPairListtener extends OnErrorListener {
		/**
		 * The public key arrives as a String through a method named like the interface.
		 */
		void onCreateKeyPairListtener(String pubKey);
	}

	interface WaitForInputDataListener extends OnErrorListener {
		void onWaitForInputDataSucc(String str);
	}

	interface QuerryKeyInfoListener extends OnErrorListener {
		/**
		 * The index is a boxed Byte, so unlike a primitive it can be null.
		 */
		void onQuerryKeyInfoSucc(QuerryMasterKeyResult queryMasterKeyResult, Byte mIndex);
	}

	/**
	 * The only two answers QuerryKeyInfoListener can report.
	 */
	enum QuerryMasterKeyResult {
		HAS_MATERKEY, // 有主密钥
		NO_MASTERKEY, // 没有主密钥
	}

	interface QpbocStartListener extends OnErrorListener {
		void onQpbocStartSucc(QpbocStartTrade method);
	}

	/**
	 * FAILURE folds the several causes in its note into one value, so the callback cannot tell
	 * them apart.
	 */
	enum QpbocStartTrade {
		OFFLINE_APPROVE, // 离线批准
		OFFLINE_REFUSE, // 离线拒绝
		TURN_ONLINE, // 转联机
		TURN_PAYOFF, // 转银联
		FAILURE, // 获取应用列表失败/用户取消/密码输入错误/交易终止/后续终端输入缺少必备参数/无应用/应用被阻塞
	}

	interface ReadOfflineFlowListener extends OnErrorListener {
		void onReadOfflineFlowSucc(MPosQpbocReadFlowResult record);
	}

	interface GetOfflineFlowNumListener extends OnErrorListener {
		/**
		 * The count arrives as an int.
		 */
		void onGetOfflineFlowNum(int num);
	}

	interface DeleteOfflineFlowListener extends OnErrorListener {
		void onDeleteOfflineFlow();
	}

	interface DeleteAllOfflineFlowListener extends OnErrorListener {
		void onDeleteAllOfflineFlow();
	}

	interface ClearReversalListener extends OnErrorListener {
		void onClearReversalSucc();
	}

	interface WriteReversalListener extends OnErrorListener {
		void onWriteReversalSucc();
	}

	interface ReadReversalListener extends OnErrorListener {
		/**
		 * The reversal record arrives as raw bytes.
		 */
		void onReadReversalSucc(byte[] record);
	}

	// == 二维码
	interface LoadQrCodePublicKeyListener extends OnErrorListener {
		void onLoadQrCodePublicKeySucc();
	}

	interface CreateQrCodeImageListener extends OnErrorListener {
		void onCreateQrCodeImageSucc();
	}

	/**
	 * Separate from UpdateMasterKeyListener, and its callback has no Succ suffix; both extend
	 * OnErrorListener.
	 */
	public interface UpdateMasterKey extends OnErrorListener {
		void onUpdateMasterKey();
	}

	/**
	 * Lists card kinds to wait for, including combinations such as MAGNETIC_IC_CARD_RFCARD,
	 * whereas CardType reports a single kind.
	 */
	enum WaitCardType {
		MAGNETIC_CARD, IC_CARD,
		MAGNETIC_IC_CARD, RF_CARD, MAGNETIC_IC_CARD_RFCARD
	}

	interface PowerOffW1CardListener extends OnErrorListener {
		void onPowerOffW1CardSucc();
	}

	public interface GetDeviceKeyBoardListener extends OnErrorListener {
		/**
		 * Keyboard data arrives as one MPosKeyBoardData object.
		 */
		void onGetDeviceKeyBoardSucc(MPosKeyBoardData data);
	}

	public interface SetBackLightLevelListener extends OnErrorListener {
		void onSetBackLightLevelSucc();
	}

	public interface GetSignImageListener extends OnErrorListener {

		/**
		 * The signature image arrives as raw bytes; no image format is defined here.
		 */
		void onGetSignImageSucc(byte[] signImage);
	}

	public interface GetTaximeterDataListener extends OnErrorListener{

		/**
		 * The data arrives as a UserData model object.
		 */
		void onGetTaximeterDataSucc(UserData userData);
	}

}
