/*
 * Carries the result for one recipient as an address, an integer state and its text, all through
 * plain accessors; the class gives no meaning to the state codes.
 */
package com.dorvovex.mb.tpi.beans.submit;

import java.io.Serializable;

@SuppressWarnings("all")
public class MessageState implements Serializable {
  private String _recipient;
  /**
   * Stays 0 until setState is called.
   */
  private int _state;
  private String _stateText;
  public String getRecipient()
  {
    return this._recipient;
  }
  public int getState()
  {
    return this._state;
  }
  public String getStateText()
  {
    return this._stateText;
  }
  public void setRecipient(final String recipient)
  {
    this._recipient= recipient;
  }
  public void setState(final int state)
  {
    this._state= state;
  }
  public void setStateText(final String stateText)
  {
    this._stateText= stateText;
  }
}
