/*
 * Abstract factory that keeps an Android Context for subclasses, which turn each CommandType into
 * a Command through createCommand.
 */
package com.zaltedex.mpos.sdk.core.java.command;

import android.content.Context;

import com.zaltedex.mpos.sdk.core.java.enums.CommandType;

public abstract class CommandFactory {

  protected Context context;

  public CommandFactory(Context context) {
    this.context = context;
  }

  public abstract Command createCommand(CommandType commandType);
}
