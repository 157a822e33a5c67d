package com.zaltedex.mpos.sdk.core.java.command;

/**
 * A convenient interface when the execution on command is completed.
 */
public interface Callback {

  void onComplete(Object... parameters) throws Exception;

}
