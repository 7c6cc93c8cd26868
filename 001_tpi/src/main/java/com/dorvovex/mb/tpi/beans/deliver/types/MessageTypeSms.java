/*
 * A closed set of two SMS message-type values, request and response, each a single shared instance
 * with a name and a number. The private constructor allows no others, valueOf maps a name back to
 * its instance, and readResolve swaps a deserialized copy for the shared one, so values can be
 * compared with ==.
 */
package com.dorvovex.mb.tpi.beans.deliver.types;

import java.io.Serializable;
import java.util.Hashtable;

@SuppressWarnings("all")
public class MessageTypeSms implements Serializable {
  public static final int SMSDELIVERREQUEST_TYPE = 0;

  public static final MessageTypeSms SMSDELIVERREQUEST = new MessageTypeSms(
      SMSDELIVERREQUEST_TYPE, "SMSDeliverRequest");

  public static final int SMSDELIVERRESPONSE_TYPE = 1;

  public static final MessageTypeSms SMSDELIVERRESPONSE = new MessageTypeSms(
      SMSDELIVERRESPONSE_TYPE, "SMSDeliverResponse");

  /**
   * Must stay below the constants, which it holds.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  /**
   * Private, so the two public constants are the only instances code can create.
   */
  private MessageTypeSms(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }

  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("SMSDeliverRequest", SMSDELIVERREQUEST);
      members.put("SMSDeliverResponse", SMSDELIVERRESPONSE);
      return members;
  }

  // Returns the shared constant so deserialization keeps one instance per value.
  private java.lang.Object readResolve() {
      // If the stored name is not in the table, the IllegalArgumentException from valueOf ends the
      // deserialization.
      return valueOf(this.stringValue);
  }

  public String toString() {
      return this.stringValue;
  }

  /**
   * Exact, case-sensitive lookup by name; null or an unknown name throws IllegalArgumentException.
   */
  public static MessageTypeSms valueOf(final String string) {
      Object obj = null;
      if (string != null) {
          // For example "SMSDeliverRequest" finds SMSDELIVERREQUEST, while "SmsDeliverRequest"
          // finds nothing and the error reads 'SmsDeliverRequest' is not a valid MessageTypeSms.
          obj = _memberTable.get(string);
      }
      if (obj == null) {
          String err = "'" + string + "' is not a valid MessageTypeSms";
          throw new IllegalArgumentException(err);
      }
      return (MessageTypeSms)obj;
  }

}
