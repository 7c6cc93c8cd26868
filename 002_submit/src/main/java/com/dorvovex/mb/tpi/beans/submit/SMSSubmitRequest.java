/*
 * Holds the data for an SMS submit on top of what SubmitRequest provides: sender, message type,
 * encoding-related strings, three optional numeric or boolean options and the recipient numbers.
 * Callers fill it through the setters and addRecipient. A reader uses the has methods to learn
 * which of the three primitive options were set.
 */
package com.dorvovex.mb.tpi.beans.submit;

import com.dorvovex.mb.tpi.beans.submit.types.MessageTypeSms;

import java.util.ArrayList;

@SuppressWarnings("all")
public class SMSSubmitRequest extends SubmitRequest {
  private MessageTypeSms _messageType;
  private String _from;
  private int _rplsm;
  /**
   * _rplsm and _messageClass are ints that default to 0, so hasRplsm and hasMessageClass are the
   * only way to tell an unset value from an explicit 0; _has_isText does the same for _isText.
   */
  private boolean _has_rplsm;
  private String _nokiaBinaryPort;
  private int _messageClass;
  private boolean _has_messageClass;
  private boolean _isText;
  private boolean _has_isText;
  private String _udh;
  private String _dcs;
  /**
   * Raw list of recipient numbers; only String objects may be stored in it.
   */
  private ArrayList _recipientList;
  public SMSSubmitRequest() {
    super();
    this._recipientList = new ArrayList();
  }
  public void addRecipient(final String vRecipient)
  {
    // Nothing checks the number, so null, empty and repeated values are all stored as given.
    this._recipientList.add(vRecipient);
  }
  public String getDcs()
  {
    return this._dcs;
  }
  public String getFrom()
  {
    return this._from;
  }
  public boolean getIsText()
  {
    return this._isText;
  }
  public int getMessageClass()
  {
    return this._messageClass;
  }
  public MessageTypeSms getMessageType()
  {
    return this._messageType;
  }
  public String getNokiaBinaryPort()
  {
    return this._nokiaBinaryPort;
  }
  /**
   * Builds a new array of the current entries.
   */
  public String[] getRecipient()
  {
    // With no recipients this returns an empty array; the cast holds because addRecipient only
    // accepts String.
    return (String[]) this._recipientList.toArray(new String[0]);
  }
  public int getRplsm()
  {
    return this._rplsm;
  }
  public String getUdh()
  {
    return this._udh;
  }
  public boolean hasIsText()
  {
    return this._has_isText;
  }
  public boolean hasMessageClass()
  {
    return this._has_messageClass;
  }
  public boolean hasRplsm()
  {
    return this._has_rplsm;
  }
  public void setDcs(final String dcs)
  {
    this._dcs= dcs;
  }
  public void setFrom(final String from)
  {
    this._from= from;
  }
  public void setIsText(final boolean isText)
  {
    this._isText= isText;
    this._has_isText= true;
  }
  public void setMessageClass(final int messageClass)
  {
    this._messageClass= messageClass;
    // For example, setMessageClass(0) leaves getMessageClass at 0 but turns hasMessageClass from
    // false to true; nothing here sets it back.
    this._has_messageClass= true;
  }
  public void setMessageType(final MessageTypeSms messageType)
  {
    this._messageType= messageType;
  }
  public void setNokiaBinaryPort(final String nokiaBinaryPort)
  {
    this._nokiaBinaryPort= nokiaBinaryPort;
  }
  public void setRplsm(final int rplsm)
  {
    this._rplsm= rplsm;
    this._has_rplsm= true;
  }
  public void setUdh(final String udh)
  {
    this._udh= udh;
  }
}
