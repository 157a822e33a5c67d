/*
 * Builds transaction requests with default values, copies them field by field, and derives a
 * checksum from batch number, trace number and data. createRequest fills in the given identifiers,
 * time-based batch and trace numbers, and a randomly chosen key group. copyRequest keeps the
 * identifying and card fields but resets PIN data and MAC, and TransactionDataManager serializes
 * these copies rather than the caller's request.
 */
package com.zaltedex.mpos.sdk.core.java.data.transaction;

import com.zaltedex.mpos.common.utils.DateUtils;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.java.posp.Request;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;

import java.util.Random;

/**
 * Builds and copies <code>Request</code> objects for transactions.
 */
public class RequestFactory {

  static byte[] temp = new byte[] { 1, 2, 3, 4 };
  /**
   * Every request built or copied here stores this same array object, so changing its contents
   * changes all of them.
   */
  static byte[] pinData = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 };

  /**
   * Construct a <code>Request</code> with minimum fields filled
   * 
   * @param merchantId
   * @param terminalNo
   * @param transAmount
   * @param transCode
   * @return a <code>Request</code> or null if merchantId / terminalNo / transAmount is empty
   */
  public static Request createRequest(String merchantId, String terminalNo, String transAmount,
                                      TransCode transCode) {

    // A blank merchantId, terminalNo or transAmount yields null; transCode is not checked.
    if (StringUtils.isNotBlank(merchantId)
        && StringUtils.isNotBlank(terminalNo)
        && StringUtils.isNotBlank(transAmount)) {

      Request request = new Request();
      request.setTransCode(transCode);
      request.setTransAmount(transAmount);
      request.setTerminalNo(terminalNo);
      request.setMerchantId(merchantId);
      request.setCurrency("156");
      request.setSecInfo("2600000000000000");
      request.setMac(new byte[8]);
      request.setPinData(pinData);
      String strBatchNo = DateUtils.formatTimestamp(System.currentTimeMillis(), "yyMMdd");
      // The trace number is "000" plus the epoch milliseconds, so calls made in the same
      // millisecond can share one.
      String strTransNo = "000" + Long.toString(System.currentTimeMillis());
      int keyGroup = new Random(System.currentTimeMillis()).nextInt();
      // random select one key group
      keyGroup %= temp.length;
      // nextInt may be negative, so the remainder falls in -3..3 and Math.abs maps it to a valid
      // index 0..3. Example: -7 % 4 = -3, abs gives 3, and temp[3] is 4.
      keyGroup = Math.abs(keyGroup);
      request.setBatchNo(strBatchNo);
      request.setTraceNo(strTransNo);
      // Drops the year from the yyMMdd batch number, leaving MMdd.
      request.setTransDate(strBatchNo.substring(2));
      request.setKeyGroup(temp[keyGroup]);

      return request;
    }

    return null;
  }

  public static Request copyRequest(Request request) {

    if (request == null) {
      return null;
    }

    Request copyRequest = new Request();
    // PIN data is not copied from the source; the copy gets the shared array and, below, a fresh
    // all-zero MAC.
    copyRequest.setPinData(pinData);
    copyRequest.setBatchNo(request.getBatchNo());
    copyRequest.setCardNo(request.getCardNo());
    copyRequest.setCurrency(request.getCurrency());
    copyRequest.setDeviceType(request.getDeviceType());
    copyRequest.setInputType(request.getInputType());
    copyRequest.setKeyGroup(request.getKeyGroup());
    copyRequest.setMerchantId(request.getMerchantId());
    copyRequest.setTerminalNo(request.getTerminalNo());
    copyRequest.setTraceNo(request.getTraceNo());
    copyRequest.setTransAmount(request.getTransAmount());
    copyRequest.setTransCode(request.getTransCode());
    copyRequest.setTransDate(request.getTransDate());
    copyRequest.setSecInfo(request.getSecInfo());
    copyRequest.setMac(new byte[8]);
    copyRequest.setBizCode(request.getBizCode());
    copyRequest.setCouponId(request.getCouponId());
    copyRequest.setOriginalTransAmount(request.getOriginalTransAmount());

    copyRequest.setICCardSN(request.getICCardSN());
    copyRequest.setOriginalReferNo(request.getOriginalReferNo());
    copyRequest.setOriginalICCardSN(request.getOriginalICCardSN());
    // 芯片卡有效期
    copyRequest.setICExpireDate(request.getICExpireDate());
    copyRequest.setPayType(request.getPayType());
    return copyRequest;
  }

  /**
   * A null or whitespace-only batchNo or traceNo gives null; dataStr is not checked. Otherwise the
   * default-charset bytes of the concatenation go to DesUtils.xorChecksum, and its hex result is
   * turned back into bytes.
   */
  static public byte[] computeMac(String batchNo, String traceNo, String dataStr) {
    if ((batchNo == null) || (batchNo.trim().length() == 0)) {
      return null;
    }
    if ((traceNo == null) || (traceNo.trim().length() == 0)) {
      return null;
    }

    return DesUtils.hexStringToBytes(DesUtils.xorChecksum((batchNo + traceNo + dataStr).getBytes()));
  }
}
