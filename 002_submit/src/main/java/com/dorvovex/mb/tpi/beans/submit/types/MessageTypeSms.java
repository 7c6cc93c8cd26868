/*
 * Defines a closed set of four named message kinds as shared constants, each carrying an int code
 * from 0 to 3 and the exact string used in XML. A static table maps each string to its constant,
 * so valueOf, enumerate and readResolve all resolve to the same instances and callers can compare
 * them with ==.
 */
package com.dorvovex.mb.tpi.beans.submit.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("all")
public class MessageTypeSms implements Serializable {
  public static final int SMSSUBMITREQUEST_TYPE = 0;

  public static final MessageTypeSms SMSSUBMITREQUEST = new MessageTypeSms(
      SMSSUBMITREQUEST_TYPE, "SMSSubmitRequest");

  public static final int SMSSUBMITRESPONSE_TYPE = 1;

  public static final MessageTypeSms SMSSUBMITRESPONSE = new MessageTypeSms(
      SMSSUBMITRESPONSE_TYPE, "SMSSubmitResponse");

  public static final int CUCSUBMITREQUEST_TYPE = 2;

  public static final MessageTypeSms CUCSUBMITREQUEST = new MessageTypeSms(
      CUCSUBMITREQUEST_TYPE, "CUCSubmitRequest");

  public static final int CUCSUBMITRESPONSE_TYPE = 3;

  public static final MessageTypeSms CUCSUBMITRESPONSE = new MessageTypeSms(
      CUCSUBMITRESPONSE_TYPE, "CUCSubmitResponse");

  /**
   * Declared after the four constants so init() runs once they exist; placed above them, init
   * would pass null to Hashtable.put and class loading would fail.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  private MessageTypeSms(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }


  /**
   * Hashtable order is not insertion order, so the constants need not come back in code order 0 to
   * 3.
   */
  public static Enumeration enumerate() {
      return _memberTable.elements();
  }



  public int getType() {
      return this.type;
  }

  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("SMSSubmitRequest", SMSSUBMITREQUEST);
      members.put("SMSSubmitResponse", SMSSUBMITRESPONSE);
      members.put("CUCSubmitRequest", CUCSUBMITREQUEST);
      members.put("CUCSubmitResponse", CUCSUBMITRESPONSE);
      return members;
  }

  // Returns the shared constant so deserialization keeps one instance per value.
  private java.lang.Object readResolve() {
      return valueOf(this.stringValue);
  }

  public String toString() {
      return this.stringValue;
  }

  /**
   * Lookup is exact and case-sensitive: valueOf("CUCSubmitRequest") returns CUCSUBMITREQUEST,
   * while null or "cucsubmitrequest" throws IllegalArgumentException quoting the bad value.
   */
  public static MessageTypeSms valueOf(final String string) {
      Object obj = null;
      if (string != null) {
          obj = _memberTable.get(string);
      }
      if (obj == null) {
          String err = "'" + string + "' is not a valid MessageTypeSms";
          throw new IllegalArgumentException(err);
      }
      return (MessageTypeSms)obj;
  }

}
