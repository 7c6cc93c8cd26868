package com.dorvovex.mb.tpi.sim.beans.submit.types;

import java.io.Serializable;
import java.util.Hashtable;

@SuppressWarnings("all")
public class ReportType implements Serializable {
  public static final int DELIVERY_TYPE = 0;

  public static final ReportType DELIVERY = new ReportType(
      DELIVERY_TYPE, "delivery");

  public static final int READ_TYPE = 1;

  public static final ReportType READ = new ReportType(
      READ_TYPE, "read");

  /**
   * Must stay below the constants, which it holds.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;

  private String stringValue = null;


  private ReportType(final int type, final String value) {
      super();
      this.type = type;
      this.stringValue = value;
  }

  private static Hashtable init() {
      Hashtable members = new Hashtable();
      members.put("delivery", DELIVERY);
      members.put("read", READ);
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
   * Exact, case-sensitive lookup by name; null or an unknown name throws IllegalArgumentException.
   */
  public static ReportType valueOf(final String string) {
      Object obj = null;
      if (string != null) {
          obj = _memberTable.get(string);
      }
      if (obj == null) {
          String err = "'" + string + "' is not a valid ReportType";
          throw new IllegalArgumentException(err);
      }
      return (ReportType)obj;
  }

}
