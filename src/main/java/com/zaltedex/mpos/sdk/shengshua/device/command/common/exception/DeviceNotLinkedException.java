package com.zaltedex.mpos.sdk.shengshua.device.command.common.exception;

/**
 * <pre>
 * Device is not linked.
 * </pre>
 */
public class DeviceNotLinkedException extends Exception {

}
