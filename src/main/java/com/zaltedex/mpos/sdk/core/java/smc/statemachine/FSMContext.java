package com.zaltedex.mpos.sdk.core.java.smc.statemachine;

import java.io.Serializable;

/**
 * Base of every state machine context: holds the current state and the name of the transition
 * being handled, so that a state with no handler can report it.
 */
public abstract class FSMContext implements Serializable {
  private static final long serialVersionUID = 393216L;

  protected State _state;
  protected String _transition;

  public FSMContext(State initState) {
    _state = initState;
    _transition = "";
  }

  public abstract void enterStartState();

  public State getState() {
    if (_state == null) {
      throw new StateUndefinedException();
    }
    return _state;
  }

  public void setState(State state) {
    _state = state;
  }

  public String getTransition() {
    return _transition;
  }
}
