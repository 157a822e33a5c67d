/*
 * Decodes a raw POSP response with jPOS and PospPackager into a PospResponse, copying each present
 * field as a string or byte array and leaving absent fields null. Composite fields 48, 60 and 63
 * are split at fixed offsets after a minimum-length check, so short data fails with
 * PARSE_PACKAGE_FAIL rather than an index error. It also prepares two inputs for MAC checking: the
 * message repacked with field 64 zeroed, and a same-length copy of the raw bytes with the last
 * eight bytes zeroed.
 */
package com.zaltedex.mpos.sdk.core.java.posp;

import com.zaltedex.mpos.common.utils.StringUtils;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;

public class PospResponseParser {

    /**
     * Replaced on every parse call; after parse returns it holds the last message, with field 64
     * zeroed.
     */
    private ISOMsg isoMsg;

    public PospResponse parse(byte[] rawReponse) throws PospException {

        PospResponse response = new PospResponse();

        PospPackager packager = new PospPackager();

        isoMsg = new ISOMsg();
        isoMsg.setPackager(packager);
        try {
            isoMsg.unpack(rawReponse);

            //卡号
            response.setCardNo(getStringField(isoMsg, 2));

            //交易代码
            response.setDealCode(getStringField(isoMsg, 3));

            //交易金额
            response.setTransAmount(getStringField(isoMsg, 4));

            //系统跟踪号
            response.setTraceNo(getStringField(isoMsg, 11));

            //交易时间
            response.setTransTime(getStringField(isoMsg, 12));

            //交易日期
            response.setTransDate(getStringField(isoMsg, 13));

            //有效期
            response.setValidDate(getStringField(isoMsg, 14));

            //清算期
            response.setClearDate(getStringField(isoMsg, 15));

            //IC卡序列号
            response.setIcCardSn(getStringField(isoMsg, 23));

            //服务点条码
            response.setServiceCode(getStringField(isoMsg, 25));

            //受理方标识码
            response.setAcceptorLabel(getStringField(isoMsg, 32));

            //检索参考号
            response.setReferenceNo(getStringField(isoMsg, 37));

            //授权标识码
            response.setAuthCode(getStringField(isoMsg, 38));

            //应答码
            response.setResponseCode(getStringField(isoMsg, 39));

            //终端号
            response.setTerminalNo(getStringField(isoMsg, 41));

            //商户号
            response.setMerchantId(getStringField(isoMsg, 42));

            //卡标识
            response.setCardOrg(getStringField(isoMsg, 44));

            //附加数据
            String attachment = getStringField(isoMsg, 48);
            // Field 48 splits into protocol version (chars 0-1), trace number (2-17), which
            // replaces the value taken from field 11, and key info (from 18 on, empty when the
            // field is exactly 18 long).
            if (StringUtils.isNotBlank(attachment)) {
                checkLength(attachment.length(), 18);
                response.setAttachment(attachment);
                response.setProtocolVersion(attachment.substring(0, 2));
                //系统跟踪号
                response.setTraceNo(attachment.substring(2, 18));
                // 密钥信息
                response.setKeyInfo(attachment.substring(18));
            }

            //货币代码
            response.setCurrency(getStringField(isoMsg, 49));

            //安全控制信息
            response.setSecInfo(getStringField(isoMsg, 53));

            //IC卡数据域
            response.setDataBlock(getBytesField(isoMsg, 55));

            //交易类型和批次号
            String batchNo = getStringField(isoMsg, 60);
            if (StringUtils.isNotBlank(batchNo)) {
                // Needs two characters of transaction type plus six of batch number; anything
                // after index 8 is dropped.
                checkLength(batchNo.length(), 8);
                response.setTransType(batchNo.substring(0, 2));
                response.setBatchNo(batchNo.substring(2, 8));
            }

            //自定义域
            String ex = getStringField(isoMsg, 63);
            if (StringUtils.isNotBlank(ex)) {
                // Splits into a 3-character org code, two 20-character extension parts and the
                // remainder, which is empty when the field is exactly 43 long.
                checkLength(ex.length(), 43);
                response.setOrgCode(ex.substring(0, 3));
                response.setExt1(ex.substring(3, 23));
                response.setExt2(ex.substring(23, 43));
                response.setExt3(ex.substring(43));
            }

            //报文鉴别码
            response.setPayload(getBytesField(isoMsg, 64));

            // 64域置零后重新打包，用于校验MAC
            isoMsg.set(64, new byte[8]);
            // The received MAC has already been saved as payload before field 64 is overwritten
            // with eight zero bytes and the message repacked.
            response.setRawResponse(isoMsg.pack());

            // 原始报文，末尾8字节MAC置零
            checkLength(rawReponse.length, 8);
            // The new array starts zeroed, so copying all but the last eight bytes leaves those
            // eight as zeros at the same length, e.g. a 20-byte response yields 12 copied bytes
            // plus 8 zeros.
            byte[] mac = new byte[rawReponse.length];
            System.arraycopy(rawReponse, 0, mac, 0, rawReponse.length - 8);
            response.setMac(mac);

        } catch (ISOException e) {
            // Only ISOException is translated here; a PospException from checkLength propagates
            // directly, and other runtime exceptions are not caught.
            throw new PospException("解析POSP响应报文失败", PospException.PARSE_PACKAGE_FAIL);
        }
        return response;
    }

    private void checkLength(int length, int minLength) throws PospException {
        if (length < minLength) {
            throw new PospException("解析POSP响应报文失败", PospException.PARSE_PACKAGE_FAIL);
        }
    }

    /**
     * Absent fields give null rather than an exception, so each setter receives null for missing
     * fields.
     */
    private String getStringField(ISOMsg isoMsg, int fieldNumber) {
        return isoMsg.hasField(fieldNumber) ? isoMsg.getString(fieldNumber) : null;
    }

    private byte[] getBytesField(ISOMsg isoMsg, int fieldNumber) {
        return isoMsg.hasField(fieldNumber) ? isoMsg.getBytes(fieldNumber) : null;
    }
}
