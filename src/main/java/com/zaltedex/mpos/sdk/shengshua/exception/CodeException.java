/*
 * Carries a numeric status code as a checked exception and turns it into Chinese message text on
 * demand. The constants form two groups: general codes from 0 down to -6, and network or
 * authentication codes from -101 down to -104. getMessage maps each listed code to fixed text.
 */
package com.zaltedex.mpos.sdk.shengshua.exception;

/**
 * 错误码异常信息
 *
 */
public class CodeException extends Exception {
    /**
     * 成功
     */
    public static final int S_OK = 0;
    /**
     * 设备出错
     */
    public static final int S_DEVICE_FAILURE = -1;

    /**
     * 密码错误
     */
    public static final int S_INVALID_PASSWORD = -2;

    /**
     * 内存不足
     */
    public static final int S_NOT_ENOUGH_MEMORY = -3;
    /**
     * 错误证书
     */
    public static final int S_INVALID_CERTIFICATE = -4;
    /**
     * 非法参数
     */
    public static final int S_INVALID_PARAMETER = -5;
    /**
     * 未知错误
     */
    public static final int S_UNKOWN_ERROR = -6;

    /**
     * 网络错误
     */
    public static final int S_NETWORK_UNREACHABLE = -101;

    /**
     * 鉴权错误
     */
    public static final int S_INVALID_IDENTITY_CODE = -102;
    /**
     * 证书下载错误
     */
    public static final int S_CERTIFICATE_DOWNLOAD_FAILED = -103;

    /**
     * 密码长度非法
     */
    public static final int S_PINLENGTH_ILLEGAL = -104;

    /**
     * Only getMessage assigns this field; no constructor sets it, so it stays null until
     * getMessage runs.
     */
    private String error_message;

    private int error_code;

    /**
     * Leaves error_code at its default 0, which getMessage reports with the success text for S_OK.
     */
    public CodeException() {

    }

    /**
     * The code is stored as given; nothing limits it to the listed constants.
     */
    public CodeException(int error_code) {
        this.error_code = error_code;
    }

    /**
     * Rebuilds the text from error_code on every call. A code outside the listed constants hits
     * the default branch and leaves error_message unassigned. Because nothing else writes that
     * field, such a code returns null.
     */
    @Override
    public String getMessage() {
        switch (error_code) {
            case S_OK:
                error_message = "成功";
                break;
            case S_DEVICE_FAILURE:
                error_message = "设备出错";
                break;
            case S_INVALID_PASSWORD:
                error_message = "密码错误";
                break;
            case S_NOT_ENOUGH_MEMORY:
                error_message = "内存不够";
                break;
            case S_INVALID_CERTIFICATE:
                error_message = "错误证书";
                break;
            case S_INVALID_PARAMETER:
                error_message = "非法参数";
                break;
            case S_UNKOWN_ERROR:
                error_message = "未知错误";
                break;
            case S_NETWORK_UNREACHABLE:// 网络错误
                error_message = "网络错误";
                break;
            case S_INVALID_IDENTITY_CODE:// 鉴权失败
                error_message = "认证错误";
                break;
            case S_CERTIFICATE_DOWNLOAD_FAILED:
                error_message = "证书下载错误";
                break;
            case S_PINLENGTH_ILLEGAL:
                error_message = "密码长度非法";
                break;
            default:
                break;
        }
        return error_message;
    }
}
