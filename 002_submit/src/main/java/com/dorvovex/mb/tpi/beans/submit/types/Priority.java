/*
 * Limits a priority to the shared constants LOW, NORMAL and HIGH, with int codes 0, 1 and 2 and
 * the strings Low, Normal and High. valueOf, enumerate and readResolve all read one static table,
 * so instances can be compared with ==.
 */
package com.dorvovex.mb.tpi.beans.submit.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("all")
public class Priority implements Serializable {
  public static final int LOW_TYPE = 0;

  public static final Priority LOW = new Priority(LOW_TYPE, "Low");

  public static final int NORMAL_TYPE = 1;

  public static final Priority NORMAL = new Priority(NORMAL_TYPE, "Normal");

  public static final int HIGH_TYPE = 2;

  public static final Priority HIGH = new Priority(HIGH_TYPE, "High");

  /**
   * Filled only after LOW, NORMAL and HIGH exist, since it is declared below them.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  private Priority(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }


  public static Enumeration enumerate() {
      return _memberTable.elements();
  }



  /**
   * Returns the int code, which for every constant matches one of LOW_TYPE, NORMAL_TYPE or
   * HIGH_TYPE.
   */
  public int getType() {
      return this.type;
  }

  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("Low", LOW);
      members.put("Normal", NORMAL);
      members.put("High", HIGH);
      return members;
  }

  // Returns the shared constant so deserialization keeps one instance per value.
  private Object readResolve() {
      return valueOf(this.stringValue);
  }

  public String toString() {
      return this.stringValue;
  }

  /**
   * Exact match only: valueOf("High") gives HIGH, while valueOf("HIGH") or null throws
   * IllegalArgumentException naming the bad value.
   */
  public static Priority valueOf(final String string) {
      Object obj = null;
      if (string != null) {
          obj = _memberTable.get(string);
      }
      if (obj == null) {
          String err = "'" + string + "' is not a valid Priority";
          throw new IllegalArgumentException(err);
      }
      return (Priority)obj;
  }

}
