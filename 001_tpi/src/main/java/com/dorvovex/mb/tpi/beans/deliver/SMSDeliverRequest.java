/*
 * Extends the common deliver request with the SMS message type and two text fields, dcs and udh,
 * stored as given without parsing.
 */
package com.dorvovex.mb.tpi.beans.deliver;

import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeSms;

@SuppressWarnings("all")
public class SMSDeliverRequest extends DeliverRequest {
  /**
   * Typed as MessageTypeSms, so only its two constants or null can be set.
   */
  private MessageTypeSms _messageType;
  private String _dcs;
  private String _udh;
  public String getDcs()
  {
    return this._dcs;
  }
  public MessageTypeSms getMessageType()
  {
    return this._messageType;
  }
  public String getUdh()
  {
    return this._udh;
  }
  public void setDcs(final String dcs)
  {
    this._dcs= dcs;
  }
  public void setMessageType(final MessageTypeSms messageType)
  {
    this._messageType= messageType;
  }
  public void setUdh(final String udh)
  {
    this._udh= udh;
  }
}
