/*
 * Carries the answer to a deliver request as a serializable bean: the transaction id it replies
 * to, a numeric state with its text, the TPI version and a service category; the SMS and MMS
 * responses extend it with a message type.
 */
package com.dorvovex.mb.tpi.beans.deliver;

import java.io.Serializable;

@SuppressWarnings("all")
public class DeliverResponse implements Serializable {
  private String _transactionId;
  /**
   * A primitive, so it reads 0 until setState is called; the state text is a separate field and is
   * not derived from it.
   */
  private int _state;
  private String _stateText;
  private String _tpiVersion;
  private String _serviceCategory;
  public String getServiceCategory()
  {
    return this._serviceCategory;
  }
  public int getState()
  {
    return this._state;
  }
  public String getStateText()
  {
    return this._stateText;
  }
  public String getTpiVersion()
  {
    return this._tpiVersion;
  }
  public String getTransactionId()
  {
    return this._transactionId;
  }
  public void setServiceCategory(final String serviceCategory)
  {
    this._serviceCategory= serviceCategory;
  }
  public void setState(final int state)
  {
    this._state= state;
  }
  public void setStateText(final String stateText)
  {
    this._stateText= stateText;
  }
  public void setTpiVersion(final String tpiVersion)
  {
    this._tpiVersion= tpiVersion;
  }
  public void setTransactionId(final String transactionId)
  {
    this._transactionId= transactionId;
  }
}
