package com.zaltedex.mpos.sdk.core.java.command;

import android.content.Context;
import android.os.Bundle;

/**
 * This class offers a method of the implmentation of command pattern. <br/>
 * For asynchronous procession, callback will be needed.
 */
public interface Command {

  void execute(final Bundle parameters, final Callback callback) throws Exception;

  @Deprecated
  void handle(final Context context, final Object object);

}
