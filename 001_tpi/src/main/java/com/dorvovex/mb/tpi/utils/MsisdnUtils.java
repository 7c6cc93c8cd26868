/*
 * Converts a mobile number written in any of ten recognised shapes into one of six output formats.
 * SCM numbers have nine national digits starting 76 to 79 and country code 41; TFL numbers have
 * seven national digits starting 77 and country code 423. Each can be written bare, with a leading
 * zero, or with its country code bare, after "+" or after "00". getMsisdn dispatches on the format
 * constant to a private converter, which rewrites the prefix according to the matching pattern or
 * throws IllegalArgumentException. The MBS format chains two converters.
 */
package com.dorvovex.mb.tpi.utils;

import java.util.regex.Pattern;

/**
 * Converter for different msisdn notations.<br>
 * <br>
 * Following notations are supported (examples are the same msisdn in different notations):<br>
 * International SCM:	41791234567; +41791234567; 0041791234567<br>
 * International TFL:	4237712345; +4237712345; 004237712345<br>
 * National SCM:		0791234567; 791234567<br>
 * National TFL:		07712345; 7712345<br>
 */
public class MsisdnUtils {
	
	
	/** the msisdn will look like '41791234567' */
	public static final int NUMBER_FORMAT_INTERNATIONAL = 1;
	/** the msisdn will look like '+41791234567' */
	public static final int NUMBER_FORMAT_INTERNATIONAL_LEADING_PLUS = 2;
	/** the msisdn will look like '0041791234567' */
	public static final int NUMBER_FORMAT_INTERNATIONAL_LEADING_ZEROS = 3;
	/** the msisdn will look like '791234567' */
	public static final int NUMBER_FORMAT_NATIONAL = 4;
	/** the msisdn will look like '0791234567' */
	public static final int NUMBER_FORMAT_NATIONAL_LEADING_ZERO = 5;
	/** format for the body of MBS requests/responses.<br>
	 * format: '+41791234567' for SCM ('4176...' to '4179...' masks), '4237712345' for TFL ('42377...' mask) */
	public static final int NUMBER_FORMAT_MBS = 6;
	
	/**
	 * International patterns: SCM is 41, then 7 and a digit from 6 to 9, then seven more digits
	 * (11 digits in all); TFL is 42377 followed by five digits (10 in all). The "+" and "00"
	 * variants only add that prefix.
	 */
	private static Pattern cPatternInternationalSCM = Pattern.compile("^417[6-9]\\d{7}$");
	private static Pattern cPatternInternationalTFL = Pattern.compile("^42377\\d{5}$");
	private static Pattern cPatternInternationalSCMLeadingPlus = Pattern.compile("^\\+417[6-9]\\d{7}$");
	private static Pattern cPatternInternationalTFLLeadingPlus = Pattern.compile("^\\+42377\\d{5}$");
	private static Pattern cPatternInternationalSCMLeadingZeros = Pattern.compile("^00417[6-9]\\d{7}$");
	private static Pattern cPatternInternationalTFLLeadingZeros = Pattern.compile("^0042377\\d{5}$");
	
	/**
	 * National patterns drop the country code: SCM has 9 digits and TFL 7, and the leading-zero
	 * forms have 10 and 8. Because lengths and leading characters differ, no string matches two of
	 * the ten patterns, so the order in which the converters test them does not change the result.
	 */
	private static Pattern cPatternNationalSCM = Pattern.compile("^7[6-9]\\d{7}$");
	private static Pattern cPatternNationalTFL = Pattern.compile("^77\\d{5}$");
	private static Pattern cPatternNationalSCMLeadingZero = Pattern.compile("^07[6-9]\\d{7}$");
	private static Pattern cPatternNationalTFLLeadingZero = Pattern.compile("^077\\d{5}$");


	/**
	 * Converts the given msisdn to the requested format.
	 * 
	 * @param msisdn the msisdn to be converted
	 * @param format one of NUMBER_FORMAT_*
	 * @return converted msisdn
	 * @throws IllegalArgumentException if the given msisdn is in an unknown format/shape
	 */
	public static String getMsisdn(String msisdn, int format) throws IllegalArgumentException {
		// An unknown format constant matches no case, so s stays null and null is returned without
		// the number being checked.
		String s = null;
		switch(format) {
		case NUMBER_FORMAT_INTERNATIONAL:
			s = getMsisdnInternational(msisdn);
			break;
		case NUMBER_FORMAT_INTERNATIONAL_LEADING_PLUS:
			s = getMsisdnInternationalLeadingPlus(msisdn);
			break;
		case NUMBER_FORMAT_INTERNATIONAL_LEADING_ZEROS:
			s = getMsisdnInternationalLeadingZeros(msisdn);
			break;
		case NUMBER_FORMAT_NATIONAL:
			s = getMsisdnNational(msisdn);
			break;
		case NUMBER_FORMAT_NATIONAL_LEADING_ZERO:
			s = getMsisdnNationalLeadingZero(msisdn);
			break;
		case NUMBER_FORMAT_MBS:
			s = getMsisdnMBSCompatible(msisdn);
			break;
		}
		return s;
	}
	
	/**
	 * Normalises to the country code plus the national number with no prefix, e.g. "0791234567"
	 * becomes "41791234567" and "07712345" becomes "4237712345".
	 */
	private static String getMsisdnInternational(String msisdn) throws IllegalArgumentException {
		String s = null;
		if (cPatternInternationalSCM.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternInternationalSCMLeadingPlus.matcher(msisdn).matches()) {
			// replaceFirst takes a regular expression, so the plus is escaped; it can only hit the
			// leading character, since the pattern has just proved the string begins with "+".
			s = msisdn.replaceFirst("\\+", "");
		} else if (cPatternInternationalSCMLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("00", "");
		} else if (cPatternNationalSCM.matcher(msisdn).matches()) {
			s = "41".concat(msisdn);
		} else if (cPatternNationalSCMLeadingZero.matcher(msisdn).matches()) {
			// The first "0" is the leading zero, which is replaced by the country code: 0791234567
			// becomes 41791234567.
			s = msisdn.replaceFirst("0", "41");
		} else if (cPatternInternationalTFL.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternInternationalTFLLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("\\+", "");
		} else if (cPatternInternationalTFLLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("00", "");
		} else if (cPatternNationalTFL.matcher(msisdn).matches()) {
			s = "423".concat(msisdn);
		} else if (cPatternNationalTFLLeadingZero.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0", "423");
		} else {
			// A null msisdn never reaches this branch; the first matcher call throws
			// NullPointerException.
			throw new IllegalArgumentException("Unknown msisdn format '"+msisdn+"'");
		}
		return s;
	}

	/**
	 * Every branch yields a leading "+", e.g. "0041791234567" becomes "+41791234567" and "7712345"
	 * becomes "+4237712345".
	 */
	private static String getMsisdnInternationalLeadingPlus(String msisdn) throws IllegalArgumentException {
		String s = null;
		if (cPatternInternationalSCM.matcher(msisdn).matches()) {
			s = "+".concat(msisdn);
		} else if (cPatternInternationalSCMLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternInternationalSCMLeadingZeros.matcher(msisdn).matches()) {
			// In a replacement string a backslash escapes the next character, so "\\+" inserts a
			// plain "+"; the TFL branch below passes "+423" unescaped with the same effect,
			// because "+" has no special meaning in replacements.
			s = msisdn.replaceFirst("00", "\\+");
		} else if (cPatternNationalSCM.matcher(msisdn).matches()) {
			s = "+41".concat(msisdn);
		} else if (cPatternNationalSCMLeadingZero.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0", "\\+41");
		} else if (cPatternInternationalTFL.matcher(msisdn).matches()) {
			s = "+".concat(msisdn);
		} else if (cPatternInternationalTFLLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternInternationalTFLLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("00", "\\+");
		} else if (cPatternNationalTFL.matcher(msisdn).matches()) {
			s = "+423".concat(msisdn);
		} else if (cPatternNationalTFLLeadingZero.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0", "+423");
		} else {
			throw new IllegalArgumentException("Unknown msisdn format '"+msisdn+"'");
		}
		return s;
	}

	/**
	 * Every branch yields a leading "00", e.g. "+4237712345" becomes "004237712345" and
	 * "0791234567" becomes "0041791234567".
	 */
	private static String getMsisdnInternationalLeadingZeros(String msisdn) throws IllegalArgumentException {
		String s = null;
		if (cPatternInternationalSCM.matcher(msisdn).matches()) {
			s = "00".concat(msisdn);
		} else if (cPatternInternationalSCMLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("\\+", "00");
		} else if (cPatternInternationalSCMLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternNationalSCM.matcher(msisdn).matches()) {
			s = "0041".concat(msisdn); 
		} else if (cPatternNationalSCMLeadingZero.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0", "0041");
		} else if (cPatternInternationalTFL.matcher(msisdn).matches()) {
			s = "00".concat(msisdn);
		} else if (cPatternInternationalTFLLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("\\+", "00");
		} else if (cPatternInternationalTFLLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternNationalTFL.matcher(msisdn).matches()) {
			s = "00423".concat(msisdn);
		} else if (cPatternNationalTFLLeadingZero.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0", "00423");
		} else {
			throw new IllegalArgumentException("Unknown msisdn format '"+msisdn+"'");
		}
		return s;
	}

	/**
	 * Strips every prefix down to the bare national number, e.g. "+41791234567" becomes
	 * "791234567" and "004237712345" becomes "7712345".
	 */
	private static String getMsisdnNational(String msisdn) throws IllegalArgumentException {
		String s = null;
		if (cPatternInternationalSCM.matcher(msisdn).matches()) {
			// replaceFirst removes only the first "41", which the pattern guarantees is the
			// leading country code, so a later "41" in the subscriber digits is kept: 41794141414
			// becomes 794141414.
			s = msisdn.replaceFirst("41", "");
		} else if (cPatternInternationalSCMLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("\\+41", "");
		} else if (cPatternInternationalSCMLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0041", "");
		} else if (cPatternNationalSCM.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternNationalSCMLeadingZero.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0", "");
		} else if (cPatternInternationalTFL.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("423", "");
		} else if (cPatternInternationalTFLLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("\\+423", "");
		} else if (cPatternInternationalTFLLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("00423", "");
		} else if (cPatternNationalTFL.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternNationalTFLLeadingZero.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0", "");
		} else {
			throw new IllegalArgumentException("Unknown msisdn format '"+msisdn+"'");
		}
		return s;
	}

	/**
	 * Produces the national number with one leading zero, e.g. "41791234567" becomes "0791234567"
	 * and "+4237712345" becomes "07712345".
	 */
	private static String getMsisdnNationalLeadingZero(String msisdn) throws IllegalArgumentException {
		String s = null;
		if (cPatternInternationalSCM.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("41", "0");
		} else if (cPatternInternationalSCMLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("\\+41", "0");
		} else if (cPatternInternationalSCMLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("0041", "0");
		} else if (cPatternNationalSCM.matcher(msisdn).matches()) {
			s = "0".concat(msisdn); 
		} else if (cPatternNationalSCMLeadingZero.matcher(msisdn).matches()) {
			s = msisdn;
		} else if (cPatternInternationalTFL.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("423", "0");
		} else if (cPatternInternationalTFLLeadingPlus.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("\\+423", "0");
		} else if (cPatternInternationalTFLLeadingZeros.matcher(msisdn).matches()) {
			s = msisdn.replaceFirst("00423", "0");
		} else if (cPatternNationalTFL.matcher(msisdn).matches()) {
			s = "0".concat(msisdn);
		} else if (cPatternNationalTFLLeadingZero.matcher(msisdn).matches()) {
			s = msisdn;
		} else {
			throw new IllegalArgumentException("Unknown msisdn format '"+msisdn+"'");
		}
		return s;
	}

	/**
	 * Normalises to international form first, which also rejects unknown shapes; SCM numbers then
	 * get a leading "+" while TFL numbers stay without it, e.g. "0791234567" gives "+41791234567"
	 * and "07712345" gives "4237712345".
	 */
	private static String getMsisdnMBSCompatible(String msisdn) throws IllegalArgumentException {
		String s = null;
		s = getMsisdnInternational(msisdn);
		if (cPatternInternationalSCM.matcher(s).matches()) {
			s =  getMsisdnInternationalLeadingPlus(s);
		} else if (cPatternInternationalTFL.matcher(s).matches()) {
			// Passing an international TFL number through getMsisdnInternational again returns it
			// unchanged.
			s =  getMsisdnInternational(s);
		}
		return s;
	}

	/**
	 * Prints every sample number and its conversion for each of the six formats to standard
	 * output, showing null where the conversion threw.
	 */
	public static void main() {
		int[] formats = {
			NUMBER_FORMAT_INTERNATIONAL, 
			NUMBER_FORMAT_INTERNATIONAL_LEADING_PLUS, 
			NUMBER_FORMAT_INTERNATIONAL_LEADING_ZEROS, 
			NUMBER_FORMAT_NATIONAL, 
			NUMBER_FORMAT_NATIONAL_LEADING_ZERO,
			NUMBER_FORMAT_MBS
		};
		String[] msisdnsSCM = {
			"41791234567", "+41791234567", "0041791234567", "791234567", "0791234567",
		};
		String[] msisdnsTFL = {
			"4237712345", "+4237712345", "004237712345", "7712345", "07712345"
		};
		// None of these strings matches any pattern, so every format prints null for them.
		String[] msisdnsTrash = {
			"4179789", "012345", "+012345", "00012345", "012345", "12345"
		};
		
		String s = null;
		for (int format : formats)
		{
			for (String msisdn : msisdnsSCM)
			{
				try {
					s = MsisdnUtils.getMsisdn(msisdn, format);
				}
				catch (IllegalArgumentException e) {
					s = null;
				}
				System.out.println(format + " : " + msisdn + " : " + s);
			}
			System.out.println();
		}
		for (int format : formats)
		{
			for (String msisdn : msisdnsTFL)
			{
				try {
					s = MsisdnUtils.getMsisdn(msisdn, format);
				}
				catch (IllegalArgumentException e) {
					s = null;
				}
				System.out.println(format + " : " + msisdn + " : " + s);
			}
			System.out.println();
		}
		for (int format : formats)
		{
			for (String msisdn : msisdnsTrash)
			{
				try {
					s = MsisdnUtils.getMsisdn(msisdn, format);
				}
				catch (IllegalArgumentException e) {
					s = null;
				}
				System.out.println(format + " : " + msisdn + " : " + s);
			}
			System.out.println();
		}
	}
}
