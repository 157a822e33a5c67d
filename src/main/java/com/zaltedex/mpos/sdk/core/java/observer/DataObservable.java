package com.zaltedex.mpos.sdk.core.java.observer;

import java.util.Observable;

/**
 * A data source class as a controller to manage a list of <code>Observer</code>.<br/>
 */
public class DataObservable extends Observable {

  /**
   * Publishing a data to observers
   * 
   * @param data data for publishing
   */
  public void publish(Object data) {
    setChanged();
    notifyObservers(data);
  }
}
