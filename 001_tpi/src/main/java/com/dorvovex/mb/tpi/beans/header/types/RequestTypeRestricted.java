/*
 * A closed set of eight request-type names for the SOAP header, one for each request and response
 * of SMS and MMS submit and deliver, each a single shared instance with codes 0 to 7 in that
 * order. As in the message-type classes, the private constructor, the lookup table built after the
 * constants, valueOf and readResolve keep one instance per name, so == comparison holds.
 */
package com.dorvovex.mb.tpi.beans.header.types;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Values of the SOAP header element request-type; toString gives the value sent.
 */
@SuppressWarnings("all")
public class RequestTypeRestricted implements Serializable {
  public static final int SMSSUBMIT_REQ_TYPE = 0;

  public static final RequestTypeRestricted SMSSUBMIT_REQ = new RequestTypeRestricted(
      SMSSUBMIT_REQ_TYPE, "SMSSubmit_Req");

  public static final int SMSSUBMIT_RESP_TYPE = 1;

  public static final RequestTypeRestricted SMSSUBMIT_RESP = new RequestTypeRestricted(
      SMSSUBMIT_RESP_TYPE, "SMSSubmit_Resp");

  public static final int MMSSUBMIT_REQ_TYPE = 2;

  public static final RequestTypeRestricted MMSSUBMIT_REQ = new RequestTypeRestricted(
      MMSSUBMIT_REQ_TYPE, "MMSSubmit_Req");

  public static final int MMSSUBMIT_RESP_TYPE = 3;

  public static final RequestTypeRestricted MMSSUBMIT_RESP = new RequestTypeRestricted(
      MMSSUBMIT_RESP_TYPE, "MMSSubmit_Resp");

  public static final int SMSDELIVER_REQ_TYPE = 4;

  public static final RequestTypeRestricted SMSDELIVER_REQ = new RequestTypeRestricted(
      SMSDELIVER_REQ_TYPE, "SMSDeliver_Req");

  public static final int SMSDELIVER_RESP_TYPE = 5;

  public static final RequestTypeRestricted SMSDELIVER_RESP = new RequestTypeRestricted(
      SMSDELIVER_RESP_TYPE, "SMSDeliver_Resp");

  public static final int MMSDELIVER_REQ_TYPE = 6;

  public static final RequestTypeRestricted MMSDELIVER_REQ = new RequestTypeRestricted(
      MMSDELIVER_REQ_TYPE, "MMSDeliver_Req");

  public static final int MMSDELIVER_RESP_TYPE = 7;

  public static final RequestTypeRestricted MMSDELIVER_RESP = new RequestTypeRestricted(
      MMSDELIVER_RESP_TYPE, "MMSDeliver_Resp");

  /**
   * Must stay below the constants, which it holds.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  /**
   * Private, so the eight public constants are the only instances code can create.
   */
  private RequestTypeRestricted(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }

  /**
   * Each key must equal the name passed to that constant's constructor, or valueOf and readResolve
   * cannot find the constant; a new value needs both its declaration above and a line here.
   */
  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("SMSSubmit_Req", SMSSUBMIT_REQ);
      members.put("SMSSubmit_Resp", SMSSUBMIT_RESP);
      members.put("MMSSubmit_Req", MMSSUBMIT_REQ);
      members.put("MMSSubmit_Resp", MMSSUBMIT_RESP);
      members.put("SMSDeliver_Req", SMSDELIVER_REQ);
      members.put("SMSDeliver_Resp", SMSDELIVER_RESP);
      members.put("MMSDeliver_Req", MMSDELIVER_REQ);
      members.put("MMSDeliver_Resp", MMSDELIVER_RESP);
      return members;
  }

  // Returns the shared constant so deserialization keeps one instance per value.
  private java.lang.Object readResolve() {
      return valueOf(this.stringValue);
  }

  public String toString() {
      // String concatenation calls this, so "..." + SMSDELIVER_REQ + "..." inserts SMSDeliver_Req,
      // as the deliver test does when it builds its SOAP header by hand.
      return this.stringValue;
  }

  /**
   * Exact, case-sensitive lookup by name; null or an unknown name throws IllegalArgumentException.
   */
  public static RequestTypeRestricted valueOf(final String string) {
      Object obj = null;
      if (string != null) {
          // Matching is exact: "SMSDeliver_Req" finds SMSDELIVER_REQ, but "smsdeliver_req" or
          // "SMSDeliverReq" finds nothing and throws.
          obj = _memberTable.get(string);
      }
      if (obj == null) {
          String err = "'" + string + "' is not a valid RequestTypeRestricted";
          throw new IllegalArgumentException(err);
      }
      return (RequestTypeRestricted)obj;
  }

}
