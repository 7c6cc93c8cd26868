/*
 * Defines a fixed set of two MessageTypeMms instances, each with an int code and a name, and maps
 * names back to those instances. Name lookup and deserialization both go through the same table,
 * so each name resolves to one shared instance.
 */
package com.dorvovex.mb.tpi.beans.submit.types;

import java.io.Serializable;
import java.util.Hashtable;

@SuppressWarnings("all")
public class MessageTypeMms implements Serializable {
  public static final int MMSSUBMITREQUEST_TYPE = 0;

  public static final MessageTypeMms MMSSUBMITREQUEST = new MessageTypeMms(
      MMSSUBMITREQUEST_TYPE, "MMSSubmitRequest");

  public static final int MMSSUBMITRESPONSE_TYPE = 1;

  public static final MessageTypeMms MMSSUBMITRESPONSE = new MessageTypeMms(
      MMSSUBMITRESPONSE_TYPE, "MMSSubmitResponse");

  /**
   * Must stay below the constants, which it holds.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  private MessageTypeMms(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }

  /**
   * Hashtable rejects null values, so if this ran before the constants were built, put would throw
   * NullPointerException.
   */
  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("MMSSubmitRequest", MMSSUBMITREQUEST);
      members.put("MMSSubmitResponse", MMSSUBMITRESPONSE);
      return members;
  }

  // Returns the shared constant so deserialization keeps one instance per value.
  private java.lang.Object readResolve() {
      // If a stream carries a name that is not in the table, valueOf throws
      // IllegalArgumentException here.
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
          obj = _memberTable.get(string);
      }
      // Covers both a null argument and a miss; for example, valueOf("MMSSubmitResponse") returns
      // MMSSUBMITRESPONSE, and its toString gives the same name back.
      if (obj == null) {
          String err = "'" + string + "' is not a valid MessageTypeMms";
          throw new IllegalArgumentException(err);
      }
      return (MessageTypeMms)obj;
  }

}
