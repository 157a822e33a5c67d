/*
 * Keeps one pending transaction per terminal on external storage and reports whether it was
 * cleared. Saving copies the request through RequestFactory.copyRequest, serializes it with Gson
 * and writes it through TransFileHelper to trans/<terminalNo>, and also to trans/ic/<terminalNo>
 * for IC transactions. Loading reads the first line of the trans file and parses it back. Files
 * are emptied rather than deleted, and TransFileHelper.writeFile refuses to write into a non-empty
 * file, so a new save to the trans file succeeds only after the previous one was cleared.
 */
package com.zaltedex.mpos.sdk.core.java.data.transaction;

import android.os.Environment;

import com.google.gson.Gson;
import com.zaltedex.mpos.common.constant.AppConstants;
import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.SdCardUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.common.vo.KeyVal;
import com.zaltedex.mpos.sdk.core.java.observer.DataObservable;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.signfile.JsonHelper;
import com.zaltedex.mpos.sdk.core.java.signfile.TransFileHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stores and restores incomplete transaction requests as files on external storage.
 */
public class TransactionDataManager {

  /**
   * Static and separate from the singleton; every caller of getDataObservable gets this same
   * instance.
   */
  private static DataObservable dataObservable = new DataObservable();

  public static DataObservable getDataObservable() {
    return dataObservable;
  }

  private static TransactionDataManager instance = new TransactionDataManager();

  private TransactionDataManager() {

  }

  /**
   * repository object
   */
  public static TransactionDataManager getInstance() {

    return instance;
  }

  /**
   * Save object
   *
   * @param request
   * @return true:success,false:failed
   */
  public boolean saveTransaction(Request request) {

    AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "POSTransactionDataManager", "setTransactionInfo",
        "start");
    if (!SdCardUtils.isAvailable()) {
      AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "POSTransactionDataManager",
          "setTransactionInfo", "saveTxnFile: sdcard is not available");
      return false;
    }
    if (request == null) {
      AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "POSTransactionDataManager",
          "setTransactionInfo", "saveTxnFile: failed",
          new KeyVal("request", null));
      return false;
    }

    // A copy is serialized, so the stored JSON carries the shared placeholder PIN data and a
    // zeroed MAC. JSON of ten characters or fewer counts as failure, and the IC flag comes from
    // the original request.
    Request copyRequest = RequestFactory.copyRequest(request);
    String strRequestJson = new Gson().toJson(copyRequest);
    return (strRequestJson.length() > 10)
        && writeTransactionFile(copyRequest.getTerminalNo(), strRequestJson, request.isICTxn());
  }

  /**
   * Load object.
   *
   * @param terminalId
   * @return the object. null：not found
   */
  public Request loadTransaction(String terminalId) {

    AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "POSTransactionDataManager", "getNeedTransactionInfo",
        "start", new KeyVal("terminalId", terminalId));
    // A blank id gives null. Storage availability is not checked, and a missing or empty file also
    // gives null.
    if (StringUtils.isNotBlank(terminalId)) {

      Request request = readRequestFromFile(terminalId);
      return request;

    } else {

      return null;
    }
  }

  /**
   * Clears the transaction file of the terminal.
   *
   * @param terminalId terminal id
   * @return true when the file was cleared or no pending transaction needs it
   */
  public boolean clearIncompleteTransaction(String terminalId) {

    AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "POSTransactionDataManager",
        "clearIncompleteTransData", "start",
        new KeyVal("terminalId", terminalId));
    if (StringUtils.isBlank(terminalId) || !SdCardUtils.isAvailable()) {

      return false;
    }
    String fileName = TransFileHelper.getTransPath(terminalId);

    try {

      // Empties the file to zero bytes instead of deleting it, and throws FileNotFoundException
      // when the file does not exist.
      TransFileHelper.syncFile(fileName);

      AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "POSTransactionDataManager",
          "clearIncompleteTransData", "Remove txn file successful.",
          new KeyVal("fileName", fileName));

      return true;
    }
    catch (Exception e) {

      AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "POSTransactionDataManager",
          "clearIncompleteTransData", "Remove txn file failed.", e,
          new KeyVal("fileName", fileName));

      // Only a missing file can still count as success. The stored request is reloaded, and the
      // method returns true when nothing is stored or when the stored request is a TRANSFER or
      // REFUND. Any other failure, or any other stored code, falls through to false.
      if (e instanceof FileNotFoundException) {
        Request localRequest = loadTransaction(terminalId);

        if (localRequest == null) {

          return true;
        } else if (localRequest.getTransCode().equals(TransCode.TRANSFER)
            || localRequest.getTransCode().equals(TransCode.REFUND)) {

          return true;
        }
      }
    }

    return false;
  }

  /**
   * @param terminalNo 终端编号
   * @param content 文件内容
   * @param isEmvTxn 是否是芯片交易
   * @return 成功:true 失败:false
   */
  private boolean writeTransactionFile(String terminalNo, String content, boolean isEmvTxn) {

    try {

      AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "POSTransactionDataManager",
          "saveTransactionInfo", "start", new KeyVal("terminalNo", terminalNo));

      File txnPath = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_DIR);

      // The IC file is emptied first because writeFile writes only into an empty file. If the file
      // is missing, the exception is only logged and writeFile creates it.
      if (isEmvTxn) {
        File emvTxnPath = new File(txnPath, "trans/ic");
        try {
          TransFileHelper.syncFile(emvTxnPath.getAbsolutePath() + "/" + terminalNo);
        } catch (Exception emvEx) {
          AppLogger.error("POSTransactionDataManager",
              "save ic request data to file" + emvEx.getMessage());
        }
        // 序列化到文件
        TransFileHelper.writeFile(emvTxnPath.getAbsolutePath() + "/" + terminalNo, content);
      }

      // The result of the IC write is ignored; only the write to the plain trans file decides the
      // return value. That file is not emptied first, so the result is false while an earlier
      // transaction is still stored there.
      txnPath = new File(txnPath, "trans");
      String fileName = txnPath.getAbsolutePath() + "/" + terminalNo;
      return TransFileHelper.writeFile(fileName, content);

    } catch (Exception e) {

      String arg = null;

      // The loop body runs once because of the break: the message is logged and false is returned.
      do {

        arg = e.getMessage();
        AppLogger.errorNoTag(arg);
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "POSTransactionDataManager",
            "saveTransactionInfo", "fail", e);

        break;

      } while ((e != null) && (e instanceof Exception));

      return false;
    }
  }

  /**
   * @param terminalNo 终端编号
   * @return 文件中的交易请求, 没有时为null
   */
  private Request readRequestFromFile(String terminalNo) {

    String strContent = TransFileHelper.readTransFile(terminalNo);

    AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, "POSTransactionDataManager",
        "requestFromTransFile", "start", new KeyVal("terminalNo", terminalNo));

    Request request = null;

    // Blank or missing content yields null. Gson is tried first; if it throws, JsonHelper.fromJson
    // is tried, which returns null on malformed JSON instead of throwing. If both fail, null is
    // returned.
    if (!StringUtils.isBlank(strContent)) {
      try {
        Gson gson = new Gson();
        request = gson.fromJson(strContent, Request.class);
      } catch (Exception jsonException) {
        AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "POSTransactionDataManager",
            "requestFromTransFile", "convert content to json by Gson failed");
        try {

          request = JsonHelper.fromJson(strContent, Request.class);

        } catch (Exception jsonException2) {
          AppLogger.log(LogLevelEnum.ERROR, LogLabel.TRADE, "POSTransactionDataManager",
              "requestFromTransFile", "convert content to json by JSONHelper failed");
        }
      }

    }
    return request;
  }

  /**
   * @param termialno
   */
  public boolean deleteIcTransaction(String termialno) {

    try {
      // Empties rather than deletes the file; returns false when the IC file is missing or cannot
      // be opened.
      File txnPath = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_DIR);

      File emvTxnPath = new File(txnPath, "trans/ic");

      TransFileHelper.syncFile(emvTxnPath.getAbsolutePath() + "/" + termialno);

      return true;
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * @param request
   */
  public boolean saveIcTransaction(Request request) {

    boolean flag = false;
    if (SdCardUtils.isAvailable() && request != null) {
      Request copyRequest = RequestFactory.copyRequest(request);
      String strRequestJson = new Gson().toJson(copyRequest);
      if (strRequestJson.length() > 10) {
        try {
          File txnPath = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_DIR);

          File emvTxnPath = new File(txnPath, "trans/ic");
          // syncFile and writeFile share one try, so a missing IC file throws before writeFile
          // runs and the method returns false. The write happens only when the file already
          // exists, and exceptions are dropped without logging.
          TransFileHelper.syncFile(emvTxnPath.getAbsolutePath() + "/" + request.getTerminalNo());
          flag = TransFileHelper.writeFile(emvTxnPath.getAbsolutePath() + "/" + request.getTerminalNo(),
              strRequestJson);
        } catch (Exception emvEx) {

        }
      }
    }
    return flag;
  }
}
