/*
 * Adds the SMS message type to the common deliver response; every other field comes from
 * DeliverResponse.
 */
package com.dorvovex.mb.tpi.beans.deliver;

import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeSms;

@SuppressWarnings("all")
public class SMSDeliverResponse extends DeliverResponse {
  private MessageTypeSms _messageType;
  public MessageTypeSms getMessageType()
  {
    return this._messageType;
  }
  public void setMessageType(final MessageTypeSms messageType)
  {
    this._messageType= messageType;
  }
}
