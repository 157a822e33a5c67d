/*
 * Unchecked error raised when a state receives an outcome it has no handler for; the message
 * carries the state and transition.
 */
package com.zaltedex.mpos.sdk.core.java.smc.statemachine;

public final class TransitionUndefinedException extends RuntimeException {
  private static final long serialVersionUID = 393216L;
  public TransitionUndefinedException() {
  }
  public TransitionUndefinedException(String s) {
    super(s);
  }
}
