/*
 * Base for state objects: holds an immutable name and integer id supplied by the subclass through
 * the protected constructor, and toString returns the name. Being Serializable, every subclass
 * inherits serialization.
 */
package com.zaltedex.mpos.sdk.core.java.smc.statemachine;

import java.io.Serializable;

public abstract class State implements Serializable {
  private static final long serialVersionUID = 393216L;

  public static final Integer TRANSITION_UNDEFINED = Integer.valueOf(0);
  public static final Integer TRANSITION_DEFINED_LOCALLY = Integer.valueOf(1);
  public static final Integer TRANSITION_DEFINED_DEFAULT = Integer.valueOf(2);

  private final String _name;
  private final int _id;

  protected State(String name, int id)
  {
    this._name = name;
    this._id = id;
  }

  public String getName() { return this._name; }
  public int getId() { return this._id; }
  public String toString() { return this._name; }
}
