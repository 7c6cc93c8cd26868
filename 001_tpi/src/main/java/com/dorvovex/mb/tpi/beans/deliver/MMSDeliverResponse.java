/*
 * Adds the MMS message type to the common deliver response; every other field comes from
 * DeliverResponse.
 */
package com.dorvovex.mb.tpi.beans.deliver;

import com.dorvovex.mb.tpi.beans.deliver.types.MessageTypeMms;

@SuppressWarnings("all")
public class MMSDeliverResponse extends DeliverResponse {
  private MessageTypeMms _messageType;
  public MessageTypeMms getMessageType()
  {
    return this._messageType;
  }
  public void setMessageType(final MessageTypeMms messageType)
  {
    this._messageType= messageType;
  }
}
