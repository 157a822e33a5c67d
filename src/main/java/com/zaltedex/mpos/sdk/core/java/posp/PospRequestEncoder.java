/*
 * Turns a Request into a PacketMessage for the POSP host: encode builds a header from the
 * request's key group and PIN-confuse flag, then buildMessage fills an ISO 8583 message field by
 * field through jPOS and PospPackager. Which fields are set depends on the transaction code.
 * REVERSAL takes its processing code and field 60 type from the original transaction code, while
 * SCAN_QUERY and IC_SCRIPT_UPLOAD leave out some fields. The packed ISO bytes are prefixed with
 * the request code bytes to form the body, and any failure while building is logged and rethrown
 * as a PospException with BUILD_PACKAGE_FAIL.
 */
package com.zaltedex.mpos.sdk.core.java.posp;

import android.os.Build;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.DesUtils;
import com.zaltedex.mpos.common.utils.StringUtils;
import com.zaltedex.mpos.sdk.core.CoreVersion;
import com.zaltedex.mpos.sdk.core.java.enums.AttachmentKey;
import com.zaltedex.mpos.sdk.core.java.enums.BizCode;
import com.zaltedex.mpos.sdk.core.java.posp.packet.MessageHeader;
import com.zaltedex.mpos.sdk.core.java.posp.packet.PacketMessage;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;

import java.nio.ByteBuffer;

import org.jpos.iso.ISOBasePackager;
import org.jpos.iso.ISOMsg;

public class PospRequestEncoder {

    /**
     * Replaced with a fresh PospPackager on every encode call and read by buildMessage, so
     * buildMessage depends on encode having set it first; concurrent encode calls on one instance
     * share this field.
     */
    private ISOBasePackager packager = null;

    public PacketMessage encode(Request request) throws PospException {

        if (request.getTransCode() == TransCode.SCAN_QUERY) {
            AppLogger.debug("mio4kon", "组包中...注意这是扫码查询");
        }

        if (request.getTransCode() == TransCode.SCAN_CONSUME_CANCEL) {
            AppLogger.debug("mio4kon", "组包中...注意这是扫码撤销");
        }

        packager = new PospPackager();

        PacketMessage packetMessage = new PacketMessage();
        MessageHeader header = new MessageHeader();
        // The request's key group becomes the header sequence number and its PIN-confuse flag the
        // header flags; the header is serialized before the body is built.
        header.setSequenceNo(request.getKeyGroup());

        header.setFlags(request.getPinConfuse());

        packetMessage.setHeader(header.toBytes());
        // If body building throws PospException, no PacketMessage is returned.
        packetMessage.setBody(buildMessage(request));

        return packetMessage;
    }

    private byte[] buildMessage(Request request) throws PospException {

        ISOMsg isoMsg = new ISOMsg();
        isoMsg.setPackager(packager);
        try {
            // 账号信息
            if (request.getCardNo() != null) {
                // Field 2 is hex-encoded twice: the raw card bytes become a hex string, and that
                // string's ASCII bytes are hex-encoded again, e.g. bytes 0x62 0x22 give "6222",
                // whose ASCII bytes 0x36 0x32 0x32 0x32 give "36323232"; tracks 2 and 3 below use
                // the same scheme.
                String cardNoStr = DesUtils.bytesToHexString(request.getCardNo());
                isoMsg.set(2, DesUtils.bytesToHexString(cardNoStr.getBytes()));
            }

            // 交易类型
            if (request.getTransCode() == TransCode.REVERSAL) {// 冲销交易特殊处理
                // A reversal reuses the processing code of the transaction it reverses, so
                // originalTransCode must be set; a null there throws inside the try and surfaces
                // as BUILD_PACKAGE_FAIL.
                isoMsg.set(3, request.getOriginalTransCode().getDealCode());
            } else {
                isoMsg.set(3, request.getTransCode().getDealCode());
            }
            
            // 交易金额 不够的前面补零
            String amount = request.getTransAmount();
            // Left-pads the amount with zeros to 12 characters, e.g. "100" becomes "000000000100",
            // while a value of 12 or more characters is kept as is and a null amount fails here;
            // the padded value is written back, so the caller's Request is changed.
            int lenAmount = amount.length();
            for (int i = 12 - lenAmount; i > 0; i--) {
                amount = "0" + amount;
            }
            request.setTransAmount(amount);
            
            // Scan queries carry no field 4, though their amount is still padded and stored above.
            if (request.getTransCode() !=TransCode.SCAN_QUERY) {
            	isoMsg.set(4, request.getTransAmount());
			}
            
            // 流水号
            isoMsg.set(11, "000000");

            // 保留域
            setReservedFields(request, isoMsg);

            // 服务点输入方式
            isoMsg.set(22, request.getInputType());
            
            //IC卡序列号
            setIcCardSn(request, isoMsg);
            
            // 服务点条件码
            if (request.getTransCode() != TransCode.IC_SCRIPT_UPLOAD) {
                // IC script uploads omit field 25, and also fields 47 and 53 below.
                isoMsg.set(25, request.getServiceCode());
            }

            //二磁道数据
            if (request.getTrack2() != null) {
                String track2Str = DesUtils.bytesToHexString(request.getTrack2());
                isoMsg.set(35, DesUtils.bytesToHexString(track2Str.getBytes()));
            }

            //三磁道数据
            if (request.getTrack3() != null) {
                String track3Str = DesUtils.bytesToHexString(request.getTrack3());
                isoMsg.set(36, DesUtils.bytesToHexString(track3Str.getBytes()));
            }

            // 原检索参考号
            if (StringUtils.isNotBlank(request.getOriginalReferNo())) {
                // Only set when the original reference number is not blank.
                isoMsg.set(37, request.getOriginalReferNo());
            }

            //终端号
            isoMsg.set(41, request.getTerminalNo());

            //商户号
            isoMsg.set(42, request.getMerchantId());

            // 附加数据
            if (request.getTransCode() != TransCode.IC_SCRIPT_UPLOAD) {
                isoMsg.set(47, buildAttachment(request));
            }

            // 设备跟踪数据
            isoMsg.set(48, buildDeviceTraceData(request));
            
            // Scan queries also omit the currency code in field 49.
            if (request.getTransCode() != TransCode.SCAN_QUERY) {
            	 //货币代码
                isoMsg.set(49, request.getCurrency());
			}
           

            //PIN数据
            if (request.getPinData() != null && request.getPinData().length > 0
                    && !"FFFFFFFFFFFFFFFF".equals(DesUtils.bytesToHexString(request.getPinData()))) {
                // The PIN block is sent only when present, non-empty and its hex form is not
                // FFFFFFFFFFFFFFFF.
                isoMsg.set(52, request.getPinData());
            }

            //安全信息控制
            if (StringUtils.isNotBlank(request.getSecInfo())
            		&& request.getTransCode() != TransCode.IC_SCRIPT_UPLOAD) {
                isoMsg.set(53, request.getSecInfo());
            }
            
            // 55域IC卡数据域
            setIcCardData(request, isoMsg);

            // 批次号 60域
            setBatchField(request, isoMsg);

            // 原信息域 61域
            setOriginalBatchField(request, isoMsg);

            // MAC 用来数据完整性校验
            if (request.getMac() != null) {
                // Field 64 is copied as supplied in the request; no MAC is computed here.
                isoMsg.set(64, request.getMac());
            }

            //组装报文体
            byte[] dealCodeBytes = DesUtils.hexStringToBytes(request.getTransCode().getRequestCode());
            byte[] isoBytes = isoMsg.pack();
            ByteBuffer reqBuf = ByteBuffer.allocate(dealCodeBytes.length + isoBytes.length);
            reqBuf.put(dealCodeBytes);
            reqBuf.put(isoBytes);
            return reqBuf.array();

        } catch (Exception e) {
            // Any exception, including ISOException from pack and null-pointer failures from
            // missing request values, is logged with its cause and replaced by a PospException
            // with BUILD_PACKAGE_FAIL; the new exception does not carry the cause.
            AppLogger.errorWithCause("DatagramTransformer", "构建POSP报文失败", e);
            throw new PospException("构建POSP报文失败", PospException.BUILD_PACKAGE_FAIL);
        }

    }

    /**
     * Builds field 47 as key=value pairs joined by "|", starting with the MBC business code.
     * Coupon requests add coupon id and original amount, and transfer requests add target account,
     * bank code and holder name. These are followed by the outside order id when not blank, OS
     * name, OS release, brand, model, SDK version, city id, and pay type and pay code when not
     * blank. Null values are appended as the text "null", and keys appended without getCode() use
     * the enum's string form.
     */
    private String buildAttachment(Request request) {
        StringBuilder attachmentBuilder = new StringBuilder();
        attachmentBuilder.append(AttachmentKey.MBC.getCode())
                .append("=")
                .append(request.getBizCode());

        AppLogger.debug("mio4kon", "打印47域新加：cityid：" + request.getCityId());


        // Business codes are compared as decimal strings, matching how Request stores bizCode.
        if (String.valueOf(BizCode.COUPON.getCode()).equals(request.getBizCode())) {
            attachmentBuilder.append("|").append(AttachmentKey.CID.getCode()).append("=").append(request.getCouponId());
            attachmentBuilder.append("|").append(AttachmentKey.AMT.getCode()).append("=").append(request.getOriginalTransAmount());


        } else if (String.valueOf(BizCode.TRANSFER.getCode()).equals(request.getBizCode())) {
            attachmentBuilder.append("|").append(AttachmentKey.TA.getCode()).append("=").append(request.getTargetAccount());
            attachmentBuilder.append("|").append(AttachmentKey.TBC.getCode()).append("=").append(request.getTargetBankCode());
            attachmentBuilder.append("|").append(AttachmentKey.CHN.getCode()).append("=").append(request.getTargetHolderName());
        }

        if (StringUtils.isNotBlank(request.getOutsideOrderId())) {
            attachmentBuilder.append("|").append(AttachmentKey.OI)
                    .append("=").append(request.getOutsideOrderId());
        }

        attachmentBuilder.append("|").append(AttachmentKey.OSN).append("=").append("Android");
        attachmentBuilder.append("|").append(AttachmentKey.OSV).append("=").append(Build.VERSION.RELEASE);
        attachmentBuilder.append("|").append(AttachmentKey.BRD).append("=").append(Build.BRAND);
        attachmentBuilder.append("|").append(AttachmentKey.MDL).append("=").append(Build.MODEL);
        attachmentBuilder.append("|").append(AttachmentKey.MPV).append("=").append(CoreVersion.version);

        attachmentBuilder.append("|").append(AttachmentKey.ML.getCode()).append("=").append(request.getCityId());

        if (StringUtils.isNotBlank(request.getPayType())) {//交易方式
            attachmentBuilder.append("|").append(AttachmentKey.TXNWAY).append("=").append(request.getPayType());
        }

        if (StringUtils.isNotBlank(request.getPayCode())) {//微信支付码
            attachmentBuilder.append("|").append(AttachmentKey.WXCODE).append("=").append(request.getPayCode());
        }

        return attachmentBuilder.toString();
    }

    /**
     * Field 48 is device type, then trace number, then the original trace number, or sixteen zeros
     * when that is blank; with the Request defaults "02" and "000000" and no original trace, this
     * gives "02000000" followed by sixteen zeros.
     */
    private String buildDeviceTraceData(Request request) {
        String deviceTraceData = request.getDeviceType() + request.getTraceNo();
        if (StringUtils.isNotBlank(request.getOriginalTraceNo())) {
            deviceTraceData += request.getOriginalTraceNo();
        } else {
            deviceTraceData += "0000000000000000";
        }

        return deviceTraceData;
    }

    private void setReservedFields(Request request, ISOMsg isoMsg) {
    }

    //设置IC卡序列号
    private void setIcCardSn(Request request, ISOMsg isoMsg) {

        // Field 23 is set only when the IC card serial number is non-null.
        if (request.getICCardSN() != null)
            isoMsg.set(23, request.getICCardSN());
    }


    //设置IC域
    private void setIcCardData(Request request, ISOMsg isoMsg) {

        // Field 55 carries IC data only for consume, scan consume, script upload, reversal and
        // scan query, and only when that data is non-null; any other code leaves it unset.
        switch (request.getTransCode()) {

            case CONSUME:
            case SCAN_CONSUME:
            case IC_SCRIPT_UPLOAD:
            case REVERSAL:
            case SCAN_QUERY:
		        if (request.getICCardDataFiled() != null
                        ) {
                    isoMsg.set(55, request.getICCardDataFiled());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds field 60 from a transaction type and the batch number, with the type chosen by
     * transaction code; codes not listed leave field 60 unset.
     */
    private void setBatchField(Request request, ISOMsg isoMsg) {
        String batchFeild = null;
        switch (request.getTransCode()) {
            case CONSUME:
            case SCAN_CONSUME:
            case SCAN_QUERY:
            case CONSUME_CANCEL:
            case REFUND:
            case SCAN_CONSUME_CANCEL:
                // For example, type "22" with batch "000001" gives "22000001"; an IC transaction
                // (serial number and IC data both set) appends "000", "5" and "0", giving
                // "2200000100050".
                batchFeild = String.format("%s%s", request.getTransCode().getTransType(), request.getBatchNo());
                if (request.isICTxn()) {
                    batchFeild = String.format("%s%s%s%s", batchFeild, "000", "5", "0");
                }
                break;

            case IC_SCRIPT_UPLOAD:
                // Script uploads wrap the batch number in a fixed "00" prefix and a fixed "951500"
                // suffix instead of using a transaction type.
                batchFeild = String.format("%s%s%s", "00", request.getBatchNo(), "951500");
                break;
            case REVERSAL:
                // Reversals use the original transaction's type, consistent with field 3.
                batchFeild = String.format("%s%s", request.getOriginalTransCode().getTransType(), request.getBatchNo());
                if (request.isICTxn()) {
                    batchFeild = String.format("%s%s%s%s", batchFeild, "000", "5", "0");
                }
                break;
            default:
                break;
        }
        if (batchFeild != null) {
            isoMsg.set(60, batchFeild);
        }

    }

    /**
     * Field 61 is the original batch number plus six zeros, and for script upload, reversal, scan
     * query and refund also the original transaction date. Because Request defaults
     * originalBatchNo to "000000", field 61 is sent unless the caller blanks it; e.g. batch
     * "000123" and date "0315" on a refund give "0001230000000315".
     */
    private void setOriginalBatchField(Request request, ISOMsg isoMsg) {
        String origBatchFiled;
        if (StringUtils.isNotBlank(request.getOriginalBatchNo())) {
            //原批次号
            origBatchFiled = request.getOriginalBatchNo();
            //原凭证号
            origBatchFiled += "000000";
            //原交易日期
            switch (request.getTransCode()) {
                case IC_SCRIPT_UPLOAD:
                case REVERSAL:
                case SCAN_QUERY:
                case REFUND:
                    origBatchFiled += request.getOriginalTransDate();
                    break;
                default:
                    break;
            }

            isoMsg.set(61, origBatchFiled);
        }
    }
}
