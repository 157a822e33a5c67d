/*
 * Unchecked error thrown when the context is asked for its current state and none is set.
 */
package com.zaltedex.mpos.sdk.core.java.smc.statemachine;

public final class StateUndefinedException extends RuntimeException {
  private static final long serialVersionUID = 393216L;
  public StateUndefinedException() {
  }
  public StateUndefinedException(String s) {
    super(s);
  }
}
