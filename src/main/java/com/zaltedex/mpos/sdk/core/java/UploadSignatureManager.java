/*
 * Uploads stored electronic signatures to the payment server one id at a time. For each id it
 * fetches the signature bytes through a device command, sends them with the primary POSP client
 * (falling back to the secondary one), validates the response MAC through another command, checks
 * the response flag, and on success deletes the stored signature. Commands report back through
 * small callback classes that write into this object's signData and uploadOk fields or into
 * caller-held one-element arrays. Each result is read as soon as execute returns. TxnManager's
 * listener and POSP clients must be set before any upload.
 */
package com.zaltedex.mpos.sdk.core.java;

import android.os.Bundle;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;
import com.zaltedex.mpos.sdk.core.java.enums.POSErrorType;
import com.zaltedex.mpos.sdk.core.java.posp.PospException;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.HexEncoder;
import com.zaltedex.mpos.sdk.core.java.posp.encoding.PospClient;

import java.util.ArrayList;

/**
 * 上传电子签名文件管理器
 */
public class UploadSignatureManager
{
	//******************************* 字段 *******************************//

	/**
	 * 电子签名Bundle key
	 */
	public static String elecSignIdKey = "elecSignId";
	
	/**
	 * Created lazily by getInstance. The public constructor still lets callers make separate
	 * instances, each with its own signData and uploadOk.
	 */
	private static UploadSignatureManager instance;
	
	/**
	 * 本次上传的电子签名 byte数组
	 */
	byte[] signData = null;
	
	/**
	 * MAC校验是否通过
	 */
	boolean uploadOk = false;
	
	//******************************* 构造函数 *******************************//
	public UploadSignatureManager()
	{
		
	}
	
	//******************************* 成员访问 *******************************//
	public static UploadSignatureManager getInstance()
	{
		if(instance == null)
		{
			instance = new UploadSignatureManager();
		}
		
		return instance;
	}
	
	//******************************* 成员方法 ******************************//


	/**
	 * 通过电子签名id上传签名文件到服务器
	 * 
	 * @param elecSignId 电子签名id
	 * @return true ：上传成功， 否则false
	 */
	public boolean uploadSignatureById(byte[] elecSignId)
	{
		// Only a validated MAC plus a success flag makes this true. A null response, a failed MAC
		// check, any other flag, or an exception before that point returns false.
		boolean result = false;
		
		AppLogger.debugFormatted("UploadSignatureManager", "uploadSignatureById: id={}", DesUtils.bytesToHexString(elecSignId));
		try {
			Thread.sleep(500);
			//获得签名数据文件
			byte[] uploadSignatureByte = fetchSignData(elecSignId);
			AppLogger.debug("UploadSignatureManager", "uploadSignatureById, get sign data, OK");

			//上传电子签名文件到服务器
			PospClient.ExchangeResponse response;
			response = uploadSignatureToServer(uploadSignatureByte);

			if(response == null){
				AppLogger.debug("UploadSignatureManager", "uploadSignatureById, response＝null");
				return result;
			}

			//验证mac是否准确
			boolean validateMac = validateMac(response.mode, response.data, response.mac);
			AppLogger.debugFormatted("UploadSignatureManager", "uploadSignatureById, validateMac={}", validateMac);
			if( validateMac)
			{
				// The flag bytes are hex-encoded and compared as a string with the SUCCESS error
				// code.
				String hexFlag = HexEncoder.toHex(response.flag);				
				//判断电子签名文件是否上传成功
				if(POSErrorType.SUCCESS.getCode().equals(hexFlag))
				{
					// Set before the deletion step, so an exception thrown while deleting still
					// returns true. The deletion outcome is only logged.
					result = true;
					
					AppLogger.debug("UploadSignatureManager", "uploadSignatureById, isUploadOk=OK");
				
					//删除电子签名临时文件
					Thread.sleep(500);
					boolean delElecSign_ok = deleteElecSign(elecSignId);	
					AppLogger.debugFormatted("UploadSignatureManager", "uploadSignatureById, delElecSign={}", delElecSign_ok);
					
					result = true;
				}
				else
				{
					result = false;
				}
				
			}
			else
			{
				result = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppLogger.debugFormatted("UploadSignatureManager", "uploadSignatureById, id={0}, res={1}", DesUtils.bytesToHexString(elecSignId), result);
		return result;	
	}
	
	/**
	 * 发送签名文件到服务器，主连接失败时改用备用连接
	 * @param uploadSignatureByte 电子签名文件内容
	 * @return 服务器响应，失败时为null
	 */
	private PospClient.ExchangeResponse uploadSignatureToServer(byte[] uploadSignatureByte)
	{
		AppLogger.debug("UploadSignatureManager", "uploadSignatureToServer");
		
		PospClient.ExchangeResponse response = null;
		
		try
		{
			response = TxnManager.getPrimaryPosp().exchange(uploadSignatureByte);
			AppLogger.debug("UploadSignatureManager", "uploadSignatureToServer: OK");
		}
		catch (PospException e) {
			AppLogger.debugFormatted("UploadSignatureManager", e.getMessage());
			// Only exception code 2 retries on the secondary client; any other code leaves the
			// response null.
			if (e.getExceptionCode() == 2) {
				PospClient posp = TxnManager.getSecondaryPosp();
				try {
					response = posp.exchange(uploadSignatureByte);
					AppLogger.debug("UploadSignatureManager", "uploadSignatureToServer: OK");					
				}
				catch(PospException _e) {
					AppLogger.log(LogLevelEnum.ERROR, 
							LogLabel.TRADE, 
							"UploadSignatureManager",
							"uploadSignatureToServer", 
							"上传签名文件到服务器失败", 
							_e);
					// A null response makes uploadSignatureById return false without validating.
					response = null;
				}
			}
		}
		
		return response;
	}
	
	/**
	 * 通过电子签名start到数量上传签名文件到服务器
	 * 
	 * @param uploadCount 上传数量（若为null，则全部上传）
	 * @return true：处理完成，否则false
	 */
	public boolean uploadSignatureByNo(Integer uploadCount)
	{
		boolean result = false;
		boolean isUploadOk = true;;
		
		try 
		{
			//获得电子签名id列表
			ArrayList<byte[]> elecSignIdList = getElecSignIds();
			
			//上传数量处理
			if(uploadCount == null)
			{
				uploadCount = elecSignIdList.size();
			}

			//上传电子签名文件
			for(int i=0; i<uploadCount; ++i)
			{
				isUploadOk = uploadSignatureById(elecSignIdList.get(i));
				// A failed upload is only logged. The loop goes on, and the return value does not
				// change.
				if(isUploadOk == false)
				{
					AppLogger.debugFormatted("UploadSignatureManager", "uploadSignatureByNo, {0}th={1} ", i, isUploadOk);
				}
			}
			// True means the loop finished, not that every signature uploaded. A count of 0 or
			// less uploads nothing and still returns true.
			result = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}

	private boolean validateMac(byte mode, byte[] data, byte[] mac) throws Exception
	{
		AppLogger.debug("UploadSignatureManager", "uploadSignature->validateMac");
		// Cleared first, so a true left by an earlier call is not reported when the callback does
		// not answer "YES".
		uploadOk = false;
		Command command =  TxnManager.getListener().createCommand(CommandType.VALIDATE_MAC);
		Bundle bundle = new Bundle();
		// The MAC goes under preMacPlain, the response data under voucherId, and the mode byte
		// under securityIndex.
		bundle.putByteArray("preMacPlain", mac);
		bundle.putByteArray("voucherId", data);
		bundle.putByte("securityIndex", mode);
		command.execute(bundle, new ValidateMacCallback(this));
		
		AppLogger.debugFormatted("UploadSignatureManager", "uploadSignature->validateMac: OK={}", uploadOk);
		// Reflects the callback only if it ran before execute returned.
		return uploadOk;
	}
	
	/**
	 * 获得电子签名id
	 * @return 电子签名id集合
	 * @throws Exception
	 */
	private ArrayList<byte[]> getElecSignIds() throws Exception
	{
		// The one-element array lets the callback hand the list back. It stays null if the
		// callback gets no result.
		final ArrayList<byte[]>[] list = new ArrayList[1];
		list[0] = null;
		
		CommandFactory factory = TxnManager.getListener();
		factory.createCommand(CommandType.GET_ELECSIGN_ID_LIST)
					.execute((Bundle)null, new SignIdListCallback(this, list));
		
		return list[0];
	}
	
	/**
	 * 通过电子签名Id获得签名文件的byte内容
	 * @param elecSignId 电子签名id
	 * @return 电子签名byte数组
	 * @throws Exception
	 */
	private byte[] fetchSignData(byte[] elecSignId) throws Exception
	{
		Command cmd = TxnManager.getListener().createCommand(CommandType.GET_ELECSIGN);
		
		Bundle params = new Bundle();
		params.putByteArray(elecSignIdKey, elecSignId);
		// signData is cleared first, so if the callback does not set it, an exception is thrown
		// instead of returning data from the previous call.
		signData = null;
		cmd.execute(params, new SignDataCallback(this));
		
		if(signData == null)
		{
			throw new Exception("no sign data for id " + DesUtils.bytesToHexString(elecSignId));
		}
		
		return signData;
	}
	
	/**
	 * 删除电子签名id指定的电子签名文件
	 * @param elecSignId 电子签名id
	 * @return true：删除成功, 否则false
	 * @throws Exception
	 */
	private boolean deleteElecSign(byte[] elecSignId) throws Exception
	{
		String id = DesUtils.bytesToHexString(elecSignId);
		
		AppLogger.debugFormatted("UploadSignatureManager", "uploadSignature->delElecSign: id={}", id);
		
		Command cmd2 = TxnManager.getListener().createCommand(CommandType.DEL_ELECSIGN);
		
		Bundle params = new Bundle();
		params.putByteArray(elecSignIdKey, elecSignId);
		
		// Stays false unless the callback reports the Integer 0.
		final boolean[] result = new boolean[1];
		result[0] = false;
		
		cmd2.execute(params, new DeleteSignCallback(this, result));
		AppLogger.debugFormatted("UploadSignatureManager", "uploadSignature->delElecSign: id={}, OK={1}", id, result[0]);
		
		return result[0];
	}
}
