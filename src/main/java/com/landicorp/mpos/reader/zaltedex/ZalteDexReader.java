/*
 * Runs a card reader as one shared instance over a duplex link: each command method stores its
 * listener and a command id in mCommandId, builds a packet with ZalteDexPacker and sends it
 * through request, which puts a 16-byte header in front of it (first byte 0x00, payload length in
 * bytes 14 and 15). Replies come into processResultOnReceive. While a command id is pending, the
 * frame is checked, its status word is tested against 0x9000, and its TLV data is parsed and
 * handed to the listener for that id. With no command pending, frames whose first byte is 0x01 go
 * to the POS callback as 8583 data. After a command is sent, a timer reports a timeout if no reply
 * arrives within mTimeout, and finishing a command resets mCommandId to 0L, so only one command
 * can be pending at a time.
 */
package com.landicorp.mpos.reader.zaltedex;

import android.util.Log;

import com.landicorp.mpos.reader.AbstractPacket;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.MPosException;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.zaltedex.sync.ZalteDexPosCallBack;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

/**
 * 盛付通读卡器
 */
public class ZalteDexReader extends BasicReader {
	
	/**
	 * Tag for the logged command id and status word.
	 */
	private static final String DEBUG_TAG = "ZalteDexReader";
	
	/**
	 * Protected, so callers outside the package and subclasses get the instance through
	 * getInstance_2.
	 */
	protected ZalteDexReader(){
		
	}
	
	/**
	 * Delegates to getInstance_2, so both entry points return the same instance.
	 */
	public static BasicReader getInstance(){
		return getInstance_2();
	}
	
	public void setCommandTimeOut(int iTime){
		// Milliseconds used by the timer in processResultOnSendOK after every command is sent; the
		// timeout argument of each command method goes to request separately.
		this.mTimeout = iTime;
	}
	
	public synchronized int getWorkMode(){
		// Returns the value stored by openDevice; in this class only openDevice writes mWorkMode,
		// and setWorkMode does not change it.
		return mWorkMode;
	}
	
	public synchronized void openDevice(DeviceInfo linkType, int workMode, ZalteDexPosCallBack zalteDexPosCallBack, BasicReaderListeners.OpenDeviceListener listener){
		// The work mode and the POS callback are stored before the link is opened; the callback
		// receives 8583 frames that arrive with no command pending.
		mWorkMode = workMode;
		mZalteDexPosCallBack = zalteDexPosCallBack;
		// The link is always opened in duplex mode, whatever DeviceInfo is given.
		super.openDevice(CommunicationManagerBase.CommunicationMode.MODE_DUPLEX,linkType,listener);
	}
	
	@Override
	public void processError(int error){
		
		Log.e(DEBUG_TAG, "error mCommandId="+mCommandId);
		
		// The description is looked up once and passed, with the code, to whichever listener takes
		// the error.
		String msg =  MPosResultCode.getDescription(error);
		// Set only when a command-specific listener received the error.
		boolean isMatched = false;
		// An error goes to the listener of the pending command. If the command has no branch here,
		// or its listener is null, the base class handles it.
		if( mCommandId == ZALTEDEX_EXE_COMBINED_OPER ){
			if(mExeCombinedOperListener != null){
				mExeCombinedOperListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_PROC_IC_ONLINE_RESULT  ){
			if(mProcICOnlineResultListener != null){
				mProcICOnlineResultListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_READ_SCRIPT_RESULT  ){
			if(mReadScriptResultListener != null){
				mReadScriptResultListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_DELETE_SCRIPT_RESULT  ){
			if(mDelScriptResultListener != null){
				mDelScriptResultListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_UPDATE_SCROLL_LINE  ){
			if(mUpdateScrollLineListener != null){
				mUpdateScrollLineListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_SET_WORK_MODE  ){
			if(mSetWorkModeListener != null){
				mSetWorkModeListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_UPDATE_POS_PARAM  ){
			if(mUpdatePosParamListener != null){
				mUpdatePosParamListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_ELEC_SIGN_AND_PRINT  ){
			if(mElecSignAndPrintListener != null){
				mElecSignAndPrintListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_GET_ELEC_SIGN_ID_LIST  ){
			if(mGetElecSignIdListListener != null){
				mGetElecSignIdListListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_GET_ELEC_SIGN  ){
			if(mGetElecSignListener != null){
				mGetElecSignListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_DEL_ELEC_SIGN  ){
			if(mDelElecSignListener != null){
				mDelElecSignListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_INIT_DOWNLOAD_KEY  ){
			if(mInitDownloadKeyListener != null){
				mInitDownloadKeyListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_DOWNLOAD_KEY  ){
			if(mDownloadKeyListener != null){
				mDownloadKeyListener.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_GET_DEVICE_INFO  ){
			if(mGetDeviceInfoListener_ZalteDex != null){
				mGetDeviceInfoListener_ZalteDex.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_GET_TRACK_CIPHER  ){
			if(mGetTrackDataCipherListener_ZalteDex != null){
				mGetTrackDataCipherListener_ZalteDex.onError(error, msg);
				isMatched = true;
			}
		}
		else if( mCommandId == ZALTEDEX_CLEAR_M15_KEYS  ){
			if(mcLearM15KeysResultListener != null){
				mcLearM15KeysResultListener.onError(error, msg);
				isMatched = true;
			}
		}		
		// Ids outside the ZALTEDEX set, such as those set in getPIN and getPANCipher, also end up
		// here.
		if(!isMatched){
			super.processError(error);
		}
	}
	

	/**
	 * Command ids stored in mCommandId while a command is pending. processError and
	 * processResultOnReceive_Reader compare mCommandId against these ids to pick the listener or
	 * parser. 0L means nothing is pending, and -0x00FFL switches request and
	 * processResultOnReceive_Reader to unframed bytes.
	 */
	private static final long ZALTEDEX_EXE_COMBINED_OPER = 1082382090240L;
	private static final long ZALTEDEX_PROC_IC_ONLINE_RESULT = 1082382155776L;
	private static final long ZALTEDEX_READ_SCRIPT_RESULT = 1082382221312L;
	private static final long ZALTEDEX_DELETE_SCRIPT_RESULT = 1082382221568L;
	private static final long ZALTEDEX_UPDATE_SCROLL_LINE = 1082382286848L;
	private static final long ZALTEDEX_SET_WORK_MODE = 1082382417920L;
	private static final long ZALTEDEX_UPDATE_POS_PARAM = 1082382483456L;
	private static final long ZALTEDEX_ELEC_SIGN_AND_PRINT = 1082382548992L;

	private static final long ZALTEDEX_GET_ELEC_SIGN_ID_LIST = 1082382614528L;
	private static final long ZALTEDEX_GET_ELEC_SIGN = 1082382680064L;
	private static final long ZALTEDEX_DEL_ELEC_SIGN = 1082382745600L;
	private static final long ZALTEDEX_INIT_DOWNLOAD_KEY = 1082382876672L;
	private static final long ZALTEDEX_DOWNLOAD_KEY = 1082382942208L;
	private static final long ZALTEDEX_CLEAR_M15_KEYS = 1082383138816L;
	private static final long ZALTEDEX_GET_DEVICE_INFO = 1082398867200L;
	private static final long ZALTEDEX_GET_TRACK_CIPHER = 1082398867201L;


    /**
     * Created on the first call to getInstance_2 and reused after that.
     */
    private static ZalteDexReader mReader;

    /**
     * 盛付通读卡器静态单例获取方法
     * @return 盛付通读卡器单例
     */
    public static ZalteDexReader getInstance_2(){
        if(mReader == null){
            mReader = new ZalteDexReader();
            // Also stored in the base-class field mBasicReader, so base code refers to this same
            // object.
            mBasicReader = (BasicReader)mReader;
        }
        return mReader;
    }
	
	@Override
	public ZalteDexPacker createInstructionPacker() {
		return new ZalteDexPacker();
	}
	
	private ZalteDexPacker getPacker(){
		return (ZalteDexPacker)mInstructionPacker; 
	}
	

	/**
	 * 计算mac
	 * @param encryptType
	 * 			算法标识:0x00 - 单倍长；0x01 - 双倍长；0x02 - 三倍长
	 * @param macKey
     *          主密钥加密，普通密钥不用加密，三倍长算法的时候要求是32字节密钥明文
     * @param macData
     *          需要加密的数据(最大1024字节)
	 * @param timeout
	 * 			超时时间
	 * @param calcMacListener
	 * 			计算mac监听器
	 */	
	public synchronized void calcMAC(int encryptType, byte[] macKey,byte[] macData, int timeout,BasicReaderListeners.CalcMacListener calcMacListener  ){
		this.calcMacListener = calcMacListener	;
		// This command id is not among the ZALTEDEX ids, so both the reply and any error are
		// handled by the base class.
		mCommandId = 1097532047360L;
		try {
			// mTimeout, not this timeout, is what the timer in processResultOnSendOK uses.
			this.request( ((ZalteDexPacker)mInstructionPacker).packetCalcMAC(encryptType,macKey,macData), timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 获取设备信息
	 * 
	 * @param listener
	 * 			设备信息获取监听器
	 */
	public synchronized void getDeviceInfo(ZalteDexReaderListeners.GetDeviceInfoListener_ZalteDex listener){
		this.mGetDeviceInfoListener_ZalteDex = listener;
		// The reply is parsed by processResult_getDeviceInfo, and errors go to the same listener
		// through processError.
		mCommandId = ZALTEDEX_GET_DEVICE_INFO;
		try {
			// Uses the one-argument request, so no per-call timeout is given here.
			this.request( mInstructionPacker.packetGetDeviceInfo() );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取pin
	 * 
	 * @param pan
	 * 			帐号，12字节压缩bcd格式
     * @param panLen
     *          帐户的明文长度，长度 1 字节
     * @param pinKeySource
     *          密码键盘密钥类型： 0x00 - 主密钥 0x01 - 工作密钥
	 * @param pinKeyData
     *          pin密钥，主密钥加密
     *          长度为 0 表示用当前工作密钥；长度为0x10 或者0x18 表示需要用对应的密钥加密
	 * @param encryptType
	 * 			算法标识:0x00 - 单倍长；0x01 - 双倍长；0x02 - 三倍长
	 * @param timeout
	 * 			超时时间
     * @param given
     *          随机数 8 字节
	 * @param inputPinListener
	 * 			输入pin监听器
	 */	
	public synchronized void getPIN(byte[] pan,int panLen,byte[] pinKeySource,byte[] pinKeyData,int encryptType,int timeout,byte[] given,BasicReaderListeners.InputPinListener inputPinListener ){
		this.inputPinListener = inputPinListener	;
		// As with calcMAC, this id is handled by the base class both on reply and on error.
		mCommandId = 1097532112896L;
		try {
			this.request( getPacker().packetGetPIN(pan, panLen, pinKeySource, pinKeyData, encryptType, given), timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 获取磁道密文
	 * 
	 * @param keyId
	 * 			主密钥id,0x00表示工作密钥，其余表示主密钥ID
	 * @param signFile
	 * 			二进制电子签名文件
	 * @param mode
	 * 			模式
	 * @param timeout
	 * 			超时时间
	 * @param listener
	 * 			磁道密文获取监听器
	 */
	public synchronized void getTrackCipher(int keyId, byte[] signFile, int mode, int timeout,ZalteDexReaderListeners.GetTrackDataCipherListener_ZalteDex listener ){
		this.mGetTrackDataCipherListener_ZalteDex = listener;
		// The reply is parsed by processResult_getTrackCipher, which requires tag FF08.
		mCommandId = ZalteDexReader.ZALTEDEX_GET_TRACK_CIPHER;
		try {
			this.request( getPacker().packetGetTrackCipher(keyId, signFile, mode), timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 获取PAN密文
	 * 
	 * @param keyId
	 * 			主密钥id,0x00表示工作密钥，其余表示主密钥ID
	 * @param pan
	 * 			帐号，12字节压缩BCD格式
	 * @param timeout
	 * 			超时时间
	 * @param listener
	 * 					PAN密文获取监听器
	 */
	public synchronized void getPANCipher(int keyId, byte[] pan, int timeout,BasicReaderListeners.GetPANCipherListener listener ){
		this.getPANCipherListener = listener;
		// This id is not in the ZALTEDEX set either, so the base class handles the reply and any
		// error.
		mCommandId = 1097532244224L;
		try {
			this.request( getPacker().packetGetPANCipher(keyId, pan), timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Default for mWorkMode until openDevice stores the caller's value.
	 */
	private static final int WORKMODE_OFF_LINE = 0x01;
	
	int mWorkMode = WORKMODE_OFF_LINE;
	
	/**
	 * 初始化下载密钥
	 * 
	 * @param timeout
	 * 			超时时间
	 * @param listener
	 * 			初始化下载密钥监听器
	 */
	public synchronized void initDownloadKey( int timeout,ZalteDexReaderListeners.InitDownloadKeyListener listener  ){
		// The DF0B value in the reply is passed to this listener as the session key that
		// downloadKey needs.
		mInitDownloadKeyListener = listener;
		long dwInstruction = ZALTEDEX_INIT_DOWNLOAD_KEY;
		mCommandId = dwInstruction;
		// The packet is built before the try block, so an exception thrown while packing is not
		// caught here; the listener and id are already set by then.
		AbstractPacket packet = getPacker().packetInitDownloadKey();
		try {
			this.request( packet, timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 *  下载密钥
	 *  之前务必要先调用 initDownloadKey 获取 sessionKey
	 * 
	 * @param cipher
	 * 			下载密钥
	 * @param timeout
	 * 			超时时间
	 * @param listener
	 * 			下载密钥监听器
	 * @throws MPosException
	 */
	public synchronized void downloadKey( ZalteDexKeyCipher cipher, int timeout,ZalteDexReaderListeners.DownloadKeyListener listener  ) throws MPosException{
		mDownloadKeyListener = listener;
		long dwInstruction = ZALTEDEX_DOWNLOAD_KEY;
		mCommandId = dwInstruction;
		// Built outside the try block, so an MPosException from the packer reaches the caller, as
		// the throws clause declares.
		AbstractPacket packet = getPacker().packetDownloadKey(cipher);
		try {
			this.request( packet,  timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	

	/**
	 * 执行组合操作
	 * @param encryptType
	 * 				算法标志
	 * @param opFlag
	 * 				本次操作标志
	 * @param dataLen
	 * 			密钥长度
	 * @param tct
	 * 			终端识别码
	 * @param dataMkey
	 * 			主密钥加密的密钥密文/或者 TMK 加密卡号
	 * @param amount
	 * 			金额
	 * @param inputPinSign
	 * 			是否记录输密码的次数：0x00 - 不记录 0x01 - 记录 
	 * @param cardLen
	 * 			取几位卡号
	 * @param buzzTitle
	 * 			设备自定义文本。ANS 格式
	 * @param scrollTitle
	 * 			滚动行文本。ANS 格式
	 * @param loadTitle
	 * 			装载更新文本 。ANS 格式
	 * @param timeout
	 * 			超时时间
	 * @param listener
	 * 			执行组合操作监听器
	 */
	public synchronized void exeCombinedOper( byte[] encryptType,int opFlag,int dataLen,int tct,
		byte[] dataMkey,int amount,int inputPinSign,byte cardLen,
		String buzzTitle,String scrollTitle,String loadTitle,
		int timeout,ZalteDexReaderListeners.ExeCombinedOperListener listener){
		mExeCombinedOperListener = listener;
		mCommandId = ZALTEDEX_EXE_COMBINED_OPER;
		try {
			this.request( 
					getPacker().packetExeCombinedOper(
							encryptType, opFlag, dataLen, tct,
							dataMkey, amount, inputPinSign, cardLen,
							buzzTitle, scrollTitle,
							loadTitle), timeout );
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike most command methods, a packing or sending failure is reported here:
			// mCommandId still holds this command's id, so processError(22) reaches
			// mExeCombinedOperListener.
			processError(22);
			// Cleared only after processError, because processError picks the listener from
			// mCommandId.
			mCommandId = 0L;
		}
	}

	/**
	 * 处理后台返回的IC卡数据
	 * @param transResult
	 * 				交易结果状态码  ‘0’：交易成功 ‘1’：交易失败
	 * @param rspCode
	 * 				返回码  如: 00，33，35
	 * @param tmsFlag
	 * 				ＴＭＳ标志 0: 无更新 1: 有更新 1 字节
	 * @param authData
	 * 				外部认证数据  8字节二进制
	 * @param listener
	 * 				处理后台返回的ＩＣ卡数据监听器
	 */
	public synchronized void procICOnlineResult(byte transResult, byte[] rspCode, String tmsFlag, String authData,ZalteDexReaderListeners.ProcICOnlineResultListener listener ){
		this.mProcICOnlineResultListener = listener;
		mCommandId = ZALTEDEX_PROC_IC_ONLINE_RESULT;
		try {
			// No timeout argument is given to request.
			this.request( getPacker().packetProcICOnlineResult(transResult, rspCode, tmsFlag, authData) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 签名参数
	 * @param param
	 * 			签名参数
	 * @param timeout
	 * 			签名超时时间
	 * @param context
	 * 			打印参数
	 * @param printTimeout
	 * 			指令超时时间
	 * @param listener
	 * 			电子签名和打印监听器
	 * @throws MPosException 
	 */
	public synchronized void elecSignAndPrint( ZalteDexElecSignParam param,int timeout,ArrayList<MPosPrintLine> context,int printTimeout, ZalteDexReaderListeners.ElecSignAndPrintListener listener ) throws MPosException{
		mElecSignAndPrintListener = listener;
		mCommandId = ZALTEDEX_ELEC_SIGN_AND_PRINT;
		// timeout goes into the packet for the signing step; printTimeout is the command timeout
		// passed to request. Packing happens outside the try block, so MPosException reaches the
		// caller.
		AbstractPacket packet = getPacker().packetElecSignAndPrint(param, timeout, context);
		try {
			this.request(			
					packet,
					printTimeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除签名图片
	 * 
	 * @param elecSignId
	 * 			签名图片 ID
	 * @param timeout
	 * 			超时时间
	 * @param listener
	 * 			删除电子签名监听器
	 */
	public synchronized void delElecSign( byte[] elecSignId,int timeout,ZalteDexReaderListeners.DelElecSignListener listener ){
		this.mDelElecSignListener = listener;
		mCommandId = ZALTEDEX_DEL_ELEC_SIGN;
		try {
			this.request(getPacker().packetDelElecSign(elecSignId), timeout );
		} catch (Exception e) {
			e.printStackTrace();
			// As in exeCombinedOper, the failure goes to this listener as code 22 before the
			// pending id is cleared.
			processError(22);
			mCommandId = 0L;
		}
	}
	
	/**
	 * 获取签名图片
	 * 
	 * @param elecSignId
	 * 			签名图片 ID
	 * @param timeout
	 * 			超时时间
	 * @param listener
	 * 			获取签名图片监听器
	 */
	public synchronized void getElecSign( byte[] elecSignId,int timeout,ZalteDexReaderListeners.GetElecSignListener listener ){
		this.mGetElecSignListener = listener;
		mCommandId = ZALTEDEX_GET_ELEC_SIGN;
		try {
			this.request(getPacker().packetGetElecSign(elecSignId), timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 获取签名文件id列表
	 * 
	 * @param timeout
	 * 			 超时时间
	 * @param listener
	 * 			获取签名文件id列表监听器
	 */
	public synchronized void getElecSignIdList( int timeout,ZalteDexReaderListeners.GetElecSignIdListListener listener ){
		this.mGetElecSignIdListListener = listener;
		mCommandId = ZALTEDEX_GET_ELEC_SIGN_ID_LIST;
		try {
			this.request(getPacker().packetGetElecSignIdList(), timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 读脚本执行结果
	 * 
	 * @param listener
	 * 			读脚本执行结果监听器
	 */
	public synchronized void readScriptResult( ZalteDexReaderListeners.ReadScriptResultListener listener ){
		this.mReadScriptResultListener = listener;
		mCommandId = ZALTEDEX_READ_SCRIPT_RESULT;
		try {
			// The reply's DF15 status and DF12 data are parsed by processResult_readScriptResult.
			this.request(getPacker().packetReadScriptResult() );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除脚本执行结果
	 * 
	 * @param listener
	 * 			删除脚本执行结果监听器
	 */
	public synchronized void delScriptResult( ZalteDexReaderListeners.DelScriptResultListener listener ){
		this.mDelScriptResultListener = listener;
		mCommandId = ZALTEDEX_DELETE_SCRIPT_RESULT;
		try {
			// A 0x9000 reply carries no data; success is only signalled to the listener.
			this.request(getPacker().packetDelScriptResult() );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 清除M15密钥
	 * @param listener
	 * 					M15清除监听器
	 */
	public void clearM15Keys(ZalteDexReaderListeners.CLearM15KeysResultListener listener){
		this.mcLearM15KeysResultListener = listener;
		mCommandId = ZALTEDEX_CLEAR_M15_KEYS;
		try {
			// A successful reply only calls onClearM15KeysSucc; no data is read from it.
			this.request(getPacker().packetClearM15Keys() );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 更新滚动行
	 * 
	 * @param text
	 * 		滚动行文本
	 * @param timeout
	 * 		超时时间
	 * @param listener
	 * 		更新滚动行监听器
	 */
	public synchronized void updateIdleScrollLine(String text,int timeout,ZalteDexReaderListeners.UpdateScrollLineListener listener){
		this.mUpdateScrollLineListener = listener;
		mCommandId = ZALTEDEX_UPDATE_SCROLL_LINE;
		try {
			// A successful reply only calls onUpdateScrollLineSucc.
			this.request(getPacker().packetUpdateIdleScrollLine(text), timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	

		/**
		 * 设置设备工作模式
		 * 
		 * @param mode
		 * 		工作模式
		 * @param timeout
		 * 		超时时间
		 * @param listener
		 * 		设置设备工作模式监听器
		 */
		public synchronized void setWorkMode(byte mode,int timeout,ZalteDexReaderListeners.SetWorkModeListener listener){
			mSetWorkModeListener = listener;
			mCommandId = ZALTEDEX_SET_WORK_MODE;
			try {
				// The device is told the new mode, but mWorkMode keeps the value given to
				// openDevice.
				this.request(getPacker().packetSetWorkMode(mode), timeout );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * 更新盛付通公钥
	 * 
	 * @param param
	 * 		POS参数
	 * @param timeout
	 * 		超时时间
	 * @param listener
	 * 		跟新盛付通公钥监听器
	 * @throws MPosException
	 */
	public synchronized void updatePosParam( ZalteDexPosParam param,int timeout,ZalteDexReaderListeners.UpdatePosParamListener listener  ) throws MPosException{
		mUpdatePosParamListener = listener;
		mCommandId = ZALTEDEX_UPDATE_POS_PARAM;
		// Built before the try block, so an MPosException from the packer reaches the caller with
		// the listener and id already set.
		AbstractPacket packet = getPacker().packetUpdatePosParam(param);
		try {
			this.request( packet, timeout );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	

	
	
	/**
	 * 获取设备信息
	 */
	protected ZalteDexReaderListeners.GetDeviceInfoListener_ZalteDex mGetDeviceInfoListener_ZalteDex;
	
	/**
	 * 获取磁道密文监听器
	 */
	protected ZalteDexReaderListeners.GetTrackDataCipherListener_ZalteDex mGetTrackDataCipherListener_ZalteDex;

	/**
	 * 初始化下载密钥监听器
	 */
	protected ZalteDexReaderListeners.InitDownloadKeyListener mInitDownloadKeyListener;
	
	/**
	 * 下载密钥监听器
	 */
	protected ZalteDexReaderListeners.DownloadKeyListener mDownloadKeyListener;
	
	/**
	 * 执行组合操作监听器
	 */
	protected ZalteDexReaderListeners.ExeCombinedOperListener mExeCombinedOperListener;

	/**
	 * 处理后台返回的ＩＣ卡数据监听器
	 */
	protected ZalteDexReaderListeners.ProcICOnlineResultListener mProcICOnlineResultListener;
	

	/**
	 * 电子签名和打印监听器
	 */
	protected ZalteDexReaderListeners.ElecSignAndPrintListener mElecSignAndPrintListener;
	
	/**
	 * 删除电子签名监听器
	 */
	protected ZalteDexReaderListeners.DelElecSignListener mDelElecSignListener;
	
	/**
	 * 获取签名图片监听器
	 */
	protected ZalteDexReaderListeners.GetElecSignListener mGetElecSignListener;
	
	/**
	 * 获取签名文件id列表监听器
	 */
	protected ZalteDexReaderListeners.GetElecSignIdListListener mGetElecSignIdListListener;
	
	/**
	 * M15密钥清除监听器
	 */
	protected ZalteDexReaderListeners.CLearM15KeysResultListener mcLearM15KeysResultListener;
	/**
	 * 读脚本执行结果监听器
	 */
	protected ZalteDexReaderListeners.ReadScriptResultListener mReadScriptResultListener;

	/**
	 * 删除脚本执行结果监听器
	 */
	protected ZalteDexReaderListeners.DelScriptResultListener mDelScriptResultListener;
	
	/**
	 * 更新滚动行监听器
	 */
	protected ZalteDexReaderListeners.UpdateScrollLineListener mUpdateScrollLineListener;
	
	/**
	 * 设置设备工作模式监听器
	 */
	protected ZalteDexReaderListeners.SetWorkModeListener mSetWorkModeListener;
	
	
	/**
	 * 更新盛付通公钥监听器
	 */
	protected ZalteDexReaderListeners.UpdatePosParamListener mUpdatePosParamListener;

	/**
	 * Receives 8583 payloads from processResultOnReceive_Pos; set by openDevice.
	 */
	private ZalteDexPosCallBack mZalteDexPosCallBack = null;
	
	/**
	 * Reply timeout in milliseconds; 20000 gives 20 seconds.
	 */
	int mTimeout = 20000;
	
	/**
	 * Timer for the pending reply; it is cancelled on reply, error and timeout, and replaced after
	 * every send.
	 */
	Timer mTimer = null;
		
	private void processResult_getTrackCipher( byte data[] ){
		// Parses the reply's TLV data into a table keyed by upper-case tag.
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		
		BERTLV tlv = result.get("FF08".toUpperCase());
		if(tlv == null){
			// processError still finds ZALTEDEX_GET_TRACK_CIPHER pending, so the error goes to the
			// track cipher listener.
			processError(19);
		}
		else{
			mGetTrackDataCipherListener_ZalteDex.onGetTrackDataCipherSucc(tlv.getValueBytes());
		}		
	}
	
	public synchronized  void send8583( byte[] data , BasicReaderListeners.SendListener listener){
    	// The header mirrors the one in request, but byte 0 is 0x01 instead of 0x00;
    	// processResultOnReceive_Pos accepts only frames with that first byte.
    	byte[] sendBytes = new byte[16+data.length];
    	sendBytes[0] = 0x01;
    	for( int i=1;i<=13;i++ ){
    		sendBytes[i] = 0x00;
    	}
    	// Length is stored high byte first: 300 bytes gives 0x01 and 0x2C, in a 316-byte frame.
    	// The two bytes hold lengths up to 65535.
    	sendBytes[14] = (byte)(data.length/256);
    	sendBytes[15] = (byte)(data.length%256);
    	
    	System.arraycopy(data, 0, sendBytes, 16, data.length);
    	// Sent with super.send rather than request, and mCommandId is not set, so a reply that
    	// arrives while nothing is pending is routed to processResultOnReceive_Pos.
    	super.send(sendBytes, listener);
    }		
	
	/*
	 DF09 – 电子签名文件已满
	 DF0A – 密钥已下载
	 */
	private void processResult_getDeviceInfo( byte data[] ){
		ZalteDexDeviceInfo deviceInfo = new ZalteDexDeviceInfo();
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		BERTLV tlv = null;
		
		// Every device info tag is optional; a missing tag leaves its field at the default of
		// ZalteDexDeviceInfo.
		tlv = result.get("FF21".toUpperCase());
		if(tlv!=null){
			try {
				// US-ASCII is a charset every Java platform supports, so this catch is not
				// expected to run.
				deviceInfo.deviceSN =new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}		

		tlv = result.get("FF22".toUpperCase());
		if(tlv!=null){
			try {
				deviceInfo.pinpadSN =new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		tlv = result.get("FF26".toUpperCase());
		if(tlv!=null){
			try {
				deviceInfo.userSoftVer =new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		
		tlv = result.get("FF27".toUpperCase());
		if(tlv!=null){
			try {
				deviceInfo.ctrlSoftVer =new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}		

		tlv = result.get("FF28".toUpperCase());
		if(tlv!=null){
			try {
				deviceInfo.bootSoftVer =new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}			

		tlv = result.get("FF2A".toUpperCase());
		if(tlv!=null){
			try {
				deviceInfo.filesysSoftVer =new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}		

		tlv = result.get("FF29".toUpperCase());
		if(tlv!=null){
			try {
				deviceInfo.hardwareVer =new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}		

		tlv = result.get("DF09".toUpperCase());
		if(tlv!=null){
			// Only the first value byte is read: 0 gives false, any other value gives true.
			deviceInfo.isElecSignFileFull = tlv.getValueBytes()[0]==0?false:true;
		}
		
		tlv = result.get("DF0A".toUpperCase());
		if(tlv!=null){
			deviceInfo.isKeyDownload = tlv.getValueBytes()[0]==0?false:true;
		}
		
		// Called even when none of the tags were present, in which case every field keeps its
		// default.
		mGetDeviceInfoListener_ZalteDex.onGetDeviceInfoSucc(deviceInfo);	
	}
	
	private void processResult_initDownloadKey( byte data[] ){
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		
		BERTLV tlv = result.get("DF0B".toUpperCase());
		if(tlv==null){
			processError(19);
		}
		else{
			byte[] sessionKey = new byte[tlv.getValueBytes().length];
			// A copy of the DF0B value is handed out as the session key.
			System.arraycopy(tlv.getValueBytes(), 0, sessionKey, 0, tlv.getValueBytes().length);
			mInitDownloadKeyListener.onInitDownloadKeySucc(sessionKey);
		}		
	}	
	
	private void processResult_exeCombinedOper( byte data[] ){
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		byte[] mkeyCipher = null;
		byte[] amount = null;
		byte[] randData = null;
		byte[] track1PlainText = null;
		
		BERTLV tlv;
		// FF07, FF08 and FF0F are required and checked in this order; the first one missing
		// reports code 19 and returns, so the success callback is not made.
		tlv = result.get("FF07".toUpperCase());
		if( tlv!=null ){
			mkeyCipher = new byte[tlv.getValueBytes().length];
			System.arraycopy(tlv.getValueBytes(), 0, mkeyCipher, 0, tlv.getValueBytes().length);
		}
		else{
			processError(19);
			return;
		}
		
		tlv = result.get("FF08".toUpperCase());
		if( tlv!=null ){
			amount = new byte[tlv.getValueBytes().length];
			System.arraycopy(tlv.getValueBytes(), 0, amount, 0, tlv.getValueBytes().length);
		}
		else{
			processError(19);
			return;
		}
		
		tlv = result.get("FF0F".toUpperCase());
		if( tlv!=null ){
			randData = new byte[tlv.getValueBytes().length];
			System.arraycopy(tlv.getValueBytes(), 0, randData, 0, tlv.getValueBytes().length);
		}
		else{
			processError(19);
			return;
		}
		
		// DF12 is optional; if it is absent, track1PlainText stays null.
		tlv = result.get("DF12".toUpperCase());
		if( tlv!=null ){
			track1PlainText = new byte[tlv.getValueBytes().length];
			System.arraycopy(tlv.getValueBytes(), 0, track1PlainText, 0, tlv.getValueBytes().length);
		}
		
		tlv = result.get("5F34".toUpperCase());
		String cardNumSeq = null;
		if(
				tlv!=null
				&& tlv.getValueBytes() != null
				){
			// 5F34, 5F24 and FF03 are optional and decoded with the platform default charset; each
			// is null when absent.
			cardNumSeq = new String(tlv.getValueBytes());
		}
		

		tlv = result.get("5F24".toUpperCase());
		String expireDate = null;
		if(
			tlv!=null
			&& tlv.getValueBytes() != null
				){
			expireDate = new String(tlv.getValueBytes());
		}
		

		tlv = result.get("FF03".toUpperCase());
		String trackRandNum = null;
		if(
				tlv!=null
				&& tlv.getValueBytes() != null
				){
			trackRandNum = new String(tlv.getValueBytes());
		}		
	

		mExeCombinedOperListener.onExeCombinedOperSucc(
				mkeyCipher,
				amount,
				randData,
				track1PlainText,
				cardNumSeq,
				expireDate,
				trackRandNum);
	}
	
//	FF71 - 状态码
//	DF14 – 脚本数据
	private void processResult_procICOnlineResult( byte data[] ){
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		BERTLV tlv;
		
		tlv = result.get("FF71".toUpperCase());
		// FF71 must be exactly one byte long; its value 0 or 1 is passed on as retCode, and any
		// other value gives code 19.
		if(tlv!=null && tlv.getLength() == 1 ){
			byte retCode = tlv.getValueBytes()[0];
			
			byte[] scriptData = null;
			if(0 == retCode){
				
				tlv = result.get("DF14".toUpperCase());
				// With status 0, DF14 is optional: a missing or empty tag gives null script data.
				if( tlv == null || tlv.getLength() == 0 ){
					scriptData = null; 
				}
				else{
					scriptData = new byte[tlv.getValueBytes().length];
					System.arraycopy(tlv.getValueBytes(), 0, scriptData, 0, tlv.getValueBytes().length);
				}
			}
			else if( 1 == retCode ){
				
			}
			else{
				processError(19);
				return;
			}
			
			// With status 1, scriptData is still null when it reaches the listener.
			mProcICOnlineResultListener.onProcICOnlineResultSucc( retCode,scriptData );
		}
		else{
			processError(19);
		}	
	}
	
	private void processResult_readScriptResult( byte data[] ){
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		BERTLV tlv;
		
		tlv = result.get("DF15".toUpperCase());
		// DF15 must be exactly one byte. Status 0 requires DF12, status 1 passes null data, and
		// any other value gives code 19.
		if(tlv!=null && tlv.getLength() == 1 ){
			byte retCode = tlv.getValueBytes()[0];
			
			byte[] scriptData = null;
			if(0 == retCode){

				tlv = result.get("DF12".toUpperCase());
				// Unlike DF14 in procICOnlineResult, a missing DF12 here is an error, not null
				// data.
				if( tlv == null ){
					processError(19);
					return;
				}
				
				scriptData = new byte[tlv.getValueBytes().length];
				System.arraycopy(tlv.getValueBytes(), 0, scriptData, 0, tlv.getValueBytes().length);

			}
			else if( 1 == retCode ){
				
			}
			else{
				processError(19);
				return;
			}
			
			mReadScriptResultListener.onReadScriptResultSucc( scriptData );
		}
		else{
			processError(19);
		}	
	}	

	private void processResult_getElecSign( byte data[] ){
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		BERTLV tlv;
		
		tlv = result.get("DF08".toUpperCase());
		if(tlv == null){
			processError(19);
		}
		else{
			// The DF08 value is passed on unchanged.
			mGetElecSignListener.onGetElecSignSucc(tlv.getValueBytes());
		}
	}	
	
	private void processResult_getElecSignIDList( byte data[] ){
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		BERTLV tlv;
		
		// The DF07 value is one count byte followed by a 4-byte id per entry.
		tlv = result.get("DF07".toUpperCase());
		if(tlv == null){
			processError(19);
			return;
		}
		byte[] out = tlv.getValueBytes();
		if(out.length<=0){
			processError(19);
			return;
			
		}
		// The count is a signed byte, so values 0x80 and above become negative and fail the length
		// check below, which gives code 19.
		byte nCount = out[0];
		// For a count of 2 the value must be 9 bytes, with ids at offsets 1 to 4 and 5 to 8. A
		// count of 0 with a 1-byte value gives an empty list.
		if(out.length != 1+4*nCount){
			processError(19);
			return;			
		}
		
		ArrayList<byte[]> idList = new ArrayList<byte[]>();
		for(int i = 0;i<nCount;i++){
			byte[] temp = new byte[4];
			System.arraycopy(out, 1+i*4, temp, 0, 4);
			idList.add(temp);
		}
		
		
		mGetElecSignIdListListener.onGetElecSignIdListSucc(nCount,idList);
	}	
	
	
	private void processResult_elecSignAndPrint( byte data[] ){
		Hashtable<String, BERTLV> result = TlvUtils.parseTLV(data);
		BERTLV tlv;
		
		tlv = result.get("DF06".toUpperCase());
		if(tlv==null){
			processError(19);
		}
		else{
			// The DF06 value is passed on unchanged.
			mElecSignAndPrintListener.onElecSignAndPrintSucc(tlv.getValueBytes());
		}
	}	

	protected void processResultOnReceive_Reader(byte[] bytes) {
		// For the -0x00FFL id, request sent the packet without a header, so the whole frame goes
		// to the base class unparsed.
		if( mCommandId == -0x00FFL ){
			super.processResultOnReceive(bytes);
			return;
		}
		
		//解析前 16 个字节
    	if( bytes.length<16 ){
			processError(19);
			return;
    	}
		// Frames shorter than the 16-byte header, or with a first byte other than 0x00, are
		// rejected with code 19, which goes to the pending command's listener.
		if( bytes[0]!= 0x00 ){
			processError(19);
			return;
		}

		// The & 0xff masks read the bytes as unsigned. For example, 0x01 and 0x02 give 258, so the
		// frame must be exactly 274 bytes long.
		int appDataLen = (bytes[14]&0xff)*256+ (bytes[15]&0xff) ;
    	if( 16+appDataLen != bytes.length ){
			processError(19);
			return;
    	}
    	
    	// Payloads shorter than two bytes are rejected before unpacking.
    	if( appDataLen <2 ){
			processError(19);
			return;
    	}
    	
    	byte[] whatYouWantBytes = new byte[appDataLen];
    	System.arraycopy(bytes, 16, whatYouWantBytes, 0, appDataLen);

		// unpacketCmd is given the payload without the 16-byte header.
		BasicResponsePacket packet = mInstructionPacker.unpacketCmd(whatYouWantBytes);

		String str = "SW1:"+Integer.toHexString(packet.getSw1()&0xff)
				+ " SW2:"+Integer.toHexString(packet.getSw2()&0xff) 
				;
		Log.e(DEBUG_TAG, str);
		
		// SW1 0x90 and SW2 0x00 give 0x9000, which is success. SW1 0x6A and SW2 0x82 give 27266,
		// which is passed to processError as the error code.
		int retCode =  (int)(packet.getSw1()&0xff)*256+ (int)(packet.getSw2()&0xff) ;
		if( retCode !=  0x9000 ){
			processError(retCode);
		}
		else{
			// Commands with data go to a processResult_ parser; the others only signal success to
			// their listener.
			if( ZALTEDEX_EXE_COMBINED_OPER == mCommandId){
				processResult_exeCombinedOper(packet.getData());
			}
			else if( ZALTEDEX_PROC_IC_ONLINE_RESULT == mCommandId){
				processResult_procICOnlineResult(packet.getData());
			}
			else if( ZALTEDEX_READ_SCRIPT_RESULT == mCommandId){
				processResult_readScriptResult(packet.getData());
			}
			else if( ZALTEDEX_DELETE_SCRIPT_RESULT == mCommandId){
				mDelScriptResultListener.onDeleteScriptResultSucc();
			}
			else if( ZALTEDEX_UPDATE_SCROLL_LINE == mCommandId){
				mUpdateScrollLineListener.onUpdateScrollLineSucc();
			}
			else if( ZALTEDEX_SET_WORK_MODE == mCommandId){
				mSetWorkModeListener.onSetWorkModeSucc();
			}
			else if( ZALTEDEX_UPDATE_POS_PARAM == mCommandId){
				mUpdatePosParamListener.onUpdatePosParamSucc();
			}
			else if( ZALTEDEX_ELEC_SIGN_AND_PRINT == mCommandId){
				processResult_elecSignAndPrint(packet.getData());
			}
			else if( ZALTEDEX_GET_ELEC_SIGN_ID_LIST== mCommandId){
				processResult_getElecSignIDList(packet.getData());
			}
			else if(  ZALTEDEX_GET_ELEC_SIGN== mCommandId){
				processResult_getElecSign(packet.getData());
			}
			else if( ZALTEDEX_DEL_ELEC_SIGN== mCommandId){
				mDelElecSignListener.onDelElecSignSucc();
			}
			else if( ZALTEDEX_INIT_DOWNLOAD_KEY == mCommandId){
				processResult_initDownloadKey(packet.getData());
			}
			else if( ZALTEDEX_DOWNLOAD_KEY == mCommandId){
				mDownloadKeyListener.onDownloadKeySucc();
			}
			else if( ZALTEDEX_GET_DEVICE_INFO== mCommandId){
				processResult_getDeviceInfo(packet.getData());
			}
			else if( ZALTEDEX_GET_TRACK_CIPHER== mCommandId){
				processResult_getTrackCipher(packet.getData());
			}
			else if( ZALTEDEX_CLEAR_M15_KEYS== mCommandId){
				mcLearM15KeysResultListener.onClearM15KeysSucc();
			}
			
			else{
				// Other ids, such as the one set in calcMAC, give the base class the payload
				// without the header, not the full frame.
				super.processResultOnReceive(whatYouWantBytes);
			}
		}
	}
	
	protected void processResultOnReceive_Pos(byte[] bytes) {
    	// With no command pending there is no listener to report to, so bad frames are dropped
    	// silently.
    	if( bytes.length<16 ){
			return;
    	}
		if( bytes[0]!= 0x01 ){
			return;
		}

    	// Same length rule as for reader replies: 16 header bytes plus the length in bytes 14 and
    	// 15.
    	if( 16+(bytes[14]&0xff)*256+ (bytes[15]&0xff) != bytes.length ){
			return;
    	}
    	
		int appDataLen = (bytes[14]&0xff)*256+ (bytes[15]&0xff) ;
    	byte[] data = new byte[appDataLen];
    	System.arraycopy(bytes, 16, data, 0, appDataLen);
    	
    	// This needs the callback that was passed to openDevice.
    	mZalteDexPosCallBack.onReceive8583(data);
	}
	

	
	@Override
	public synchronized void processResultOnReceive(byte[] bytes) {
		if( mTimer != null ){
			// Cancelled first so the pending timeout task is not run after this reply is handled.
			mTimer.cancel();
		}
		
		if( 0L != mCommandId ){
			// The id is saved because a listener called during handling may start a new command on
			// this thread, since synchronized is reentrant. The id is cleared only if it is
			// unchanged, so that new command stays pending.
			long commandId = mCommandId;
			processResultOnReceive_Reader(bytes);
			if( mCommandId == commandId ){
				mCommandId = 0L;
			}
		}
		else{
			// No command is pending, so the frame is treated as 8583 data.
			processResultOnReceive_Pos(bytes);
		}
	}	
	
	@Override
	public synchronized void processResultOnError(int error,String errMsg){
		if( mTimer != null ){
			mTimer.cancel();
		}
		super.processResultOnError(error, errMsg);
		// Cleared after the base class has reported the error.
		mCommandId = 0L;
	}	
	@Override
	public synchronized void processResultOnSendOK(){
		// The timer runs only for pending commands, such as those sent through request; frames
		// from send8583 start no timer.
		if( 0L != mCommandId ){
			if( mTimer != null ){
				mTimer.cancel();
			}
			// A new Timer is made each time, because a cancelled java.util.Timer cannot schedule
			// again.
			mTimer = new Timer();
			mTimer.schedule(new java.util.TimerTask() {
				
				@Override
				public void run() {
					// Runs on the Timer's own thread; processResultOnTimeout is synchronized, so
					// it waits for any reply that is still being handled.
					if (synMethodThread != null) {
						synMethodThread.interrupt();
					}
					processResultOnTimeout();
				}
			}, mTimeout);
		}
	}
	
	@Override
	public synchronized void processResultOnTimeout() {
		if( mTimer != null ){
			mTimer.cancel();
		}
		// A timeout that arrives after a reply has already cleared the id reports nothing.
		if( 0L != mCommandId ){
			super.processResultOnTimeout();
			mCommandId = 0L;
		}
	}
	
	@Override
	protected void request( AbstractPacket packet, int timeout  ){
		byte[] data = packet.toBytes();
		
		// Every id except -0x00FFL gets the 16-byte header; that id's bytes are sent as they are.
		if( mCommandId != -0x00FFL){
	    	byte[] sendBytes = new byte[16+data.length];
	    	// First byte 0x00 marks a reader command, the value processResultOnReceive_Reader
	    	// expects in replies.
	    	sendBytes[0] = 0x00;
	    	for( int i=1;i<=13;i++ ){
	    		sendBytes[i] = 0x00;
	    	}
	    	// A 5-byte packet gives 0x00 and 0x05 here, in a 21-byte frame.
	    	sendBytes[14] = (byte)(data.length/256);
	    	sendBytes[15] = (byte)(data.length%256);
	    	
	    	System.arraycopy(data, 0, sendBytes, 16, data.length);
	    	data = sendBytes;
		}
    	
    	// The per-call timeout goes to exchangeData; the reply timer uses mTimeout.
    	this.exchangeData(data, timeout);
    	
	}	

}
