/*
 * A closed set of two message-type values, request and response, each a single shared instance
 * with a name and a number. The private constructor allows no others, valueOf maps a name back to
 * its instance, and readResolve swaps a deserialized copy for the shared one, so values can be
 * compared with ==.
 */
package com.dorvovex.mb.tpi.beans.deliver.types;

import java.io.Serializable;
import java.util.Hashtable;

@SuppressWarnings("all")
public class MessageTypeMms implements Serializable {
  public static final int MMSDELIVERREQUEST_TYPE = 0;

  public static final MessageTypeMms MMSDELIVERREQUEST = new MessageTypeMms(
      MMSDELIVERREQUEST_TYPE, "MMSDeliverRequest");

  public static final int MMSDELIVERRESPONSE_TYPE = 1;

  public static final MessageTypeMms MMSDELIVERRESPONSE = new MessageTypeMms(
      MMSDELIVERRESPONSE_TYPE, "MMSDeliverResponse");

  /**
   * Must stay below the constants, which it holds.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  /**
   * Private, so the two public constants are the only instances code can create.
   */
  private MessageTypeMms(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }

  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("MMSDeliverRequest", MMSDELIVERREQUEST);
      members.put("MMSDeliverResponse", MMSDELIVERRESPONSE);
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
  public static MessageTypeMms valueOf(final String string) {
      Object obj = null;
      if (string != null) {
          // For example "MMSDeliverResponse" finds MMSDELIVERRESPONSE, while "mmsdeliverresponse"
          // finds nothing and the error reads 'mmsdeliverresponse' is not a valid MessageTypeMms.
          obj = _memberTable.get(string);
      }
      if (obj == null) {
          String err = "'" + string + "' is not a valid MessageTypeMms";
          throw new IllegalArgumentException(err);
      }
      return (MessageTypeMms)obj;
  }

}
