/*
 * Checked exception for failures when building or parsing POSP messages; it can carry an integer
 * code, and the shown encoder and parser raise it with BUILD_PACKAGE_FAIL or PARSE_PACKAGE_FAIL so
 * callers can tell the two apart.
 */
package com.zaltedex.mpos.sdk.core.java.posp;

public class PospException extends Exception {

    private static final long serialVersionUID = -1252619413290878623L;

    /**
     * 连接超时异常
     */
    public static final int CONNECT_TIMEOUT = 2;

    /**
     * 组包异常
     */
    public static final int BUILD_PACKAGE_FAIL =  153;

    /**
     * 拆包异常
     */
    public static final int PARSE_PACKAGE_FAIL =  409;

    /**
     * Set only by the (message, code) constructor; every other constructor leaves it at 0.
     */
    private int exceptionCode = 0;

    public PospException() {
        super();
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public PospException(String message) {
        super(message);
    }

    public PospException(String message,int exceptionCode) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public PospException(String message, Throwable cause) {
        super(message, cause);
    }

    public PospException(Throwable cause) {
        super(cause);
    }
}
