/*
 * Base Command that keeps a Callback, stored by setCallback, for subclasses to read.
 */
package com.zaltedex.mpos.sdk.core.java.command;

public abstract class AbstractCommand implements Command {

  protected Callback callback;

  public void setCallback(Callback callback) {
    this.callback = callback;
  }
}
