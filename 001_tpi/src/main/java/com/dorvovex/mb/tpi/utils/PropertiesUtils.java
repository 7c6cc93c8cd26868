package com.dorvovex.mb.tpi.utils;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Utility Class, to read the properties from a Properties Object
 *
 */
public class PropertiesUtils {

  /** Logger */
  private static final Logger cLog = Logger.getLogger(PropertiesUtils.class);

  /**
   * Reads the String property from the properties
   *
   * @param pProperties The properties to read the property from
   * @param pPropertyKey The key of the desired property
   * @param pDefaultValue The value to return in case of missing Parameter
   * @return The value from the properties, or the default value
   */
  public static String getPropertyString(Properties pProperties,
                                 String     pPropertyKey,
                                 String     pDefaultValue) {

    String strVal = null;

    // Properties.getProperty also looks in the object's own defaults, so null here means the key
    // is missing from both. The value is returned as is, without trimming.
    strVal = pProperties.getProperty(pPropertyKey);
    if (strVal == null) {
      strVal = pDefaultValue;
      // Only a missing key falls back to the default. An empty value such as "key=" is present and
      // is returned as "".
      cLog.warn("No configuration provided for property, default will be used: " +
                "'" + pPropertyKey + "' " +
                "Default=" + "'" + pDefaultValue + "'");
    }

    cLog.debug("Configuration value: " +
               "Property='" + pPropertyKey + "' " +
               "Value='" + strVal + "'");

    return strVal;
  }

  /**
   * Reads the integer property from the properties
   *
   * @param pProperties The properties to read the property from
   * @param pPropertyKey The key of the desired property
   * @param pDefaultValue The value to return in case of missing Parameter
   * @return The value from the properties, the default value if missing, or 0 if invalid
   */
  public static int getPropertyInt(Properties pProperties,
                            String     pPropertyKey,
                            int        pDefaultValue) {

    // This initial 0 is what gets returned when the value cannot be parsed. The caller's default
    // is used only when the key is missing.
    int    intVal = 0;
    String strVal = null;

    strVal = pProperties.getProperty(pPropertyKey);
    if (strVal != null) {
      try {
        // Trimming lets " 42 " parse as 42. Values like "4.2", "" or "0x10" fail and leave 0.
        intVal = Integer.parseInt(strVal.trim());
      }
      catch(NumberFormatException ex) {
        cLog.warn("Invalid configuration provided for property: " +
                  "Property='" + pPropertyKey + "' " +
                  "Value='" + strVal + "'");

      }
    }
    else {
      // The default is used only when the key is absent, never for a malformed value.
      intVal = pDefaultValue;

      cLog.warn("No configuration provided for property, default will be used: " +
                "Property='" + pPropertyKey + "' " +
                "Default=" + "'" + intVal + "'");
    }

    cLog.debug("Configuration value: " +
               "Property='" + pPropertyKey + "' " +
               "Value='" + intVal + "'");

    return intVal;
  }

  /**
   * Reads the float property from the properties
   *
   * @param pProperties The properties to read the property from
   * @param pPropertyKey The key of the desired property
   * @param pDefaultValue The value to return in case of missing Parameter
   * @return The value from the properties, the default value if missing, or 0 if invalid
   */
  public static float getPropertyFloat(Properties pProperties,
                                String     pPropertyKey,
                                float      pDefaultValue) {

    // This initial 0 is the result for an unparsable value. The caller's default is not used in
    // that case.
    float floatVal = 0;
    String strVal = null;

    strVal = pProperties.getProperty(pPropertyKey);
    if (strVal != null) {
      try {
        // After trimming, Float.parseFloat also accepts forms such as "1e3" (1000.0), "NaN" and
        // "Infinity".
        floatVal = Float.parseFloat(strVal.trim());
      }
      catch(NumberFormatException ex) {
        cLog.warn("Invalid configuration provided for property: " +
                  "Property='" + pPropertyKey + "' " +
                  "Value='" + strVal + "'");

      }
    }
    else {
      floatVal = pDefaultValue;

      cLog.warn("No configuration provided for property, default will be used: " +
                "Property='" + pPropertyKey + "' " +
                "Default=" + "'" + floatVal + "'");
    }

    cLog.debug("Configuration value: " +
               "Property='" + pPropertyKey + "' " +
               "Value='" + floatVal + "'");

    return floatVal;
  }

  /**
   * Reads the boolean property from the properties
   *
   * @param pProperties The properties to read the property from
   * @param pPropertyKey The key of the desired property
   * @param pDefaultValue The value to return in case of missing Parameter
   * @return The value from the properties, or the default value
   */
  public static boolean getPropertyBoolean(Properties pProperties,
                                    String     pPropertyKey,
                                    boolean    pDefaultValue) {

    // This initial false is the result for any value other than "true".
    boolean booleanVal = false;
    String strVal = null;

    strVal = pProperties.getProperty(pPropertyKey);
    if (strVal != null) {
      try {
        // Boolean.parseBoolean gives true only for "true" in any letter case. "yes", "1" or ""
        // give false rather than the default.
        booleanVal = Boolean.parseBoolean(strVal.trim());
      }
      catch(NumberFormatException ex) {
        cLog.warn("Invalid configuration provided for property: " +
                  "Property='" + pPropertyKey + "' " +
                  "Value='" + strVal + "'");

      }
    }
    else {
      booleanVal = pDefaultValue;

      cLog.warn("No configuration provided for property, default will be used: " +
                "Property='" + pPropertyKey + "' " +
                "Default=" + "'" + booleanVal + "'");
    }

    cLog.debug("Configuration value: " +
               "Property='" + pPropertyKey + "' " +
               "Value='" + booleanVal + "'");

    return booleanVal;
  }

}
