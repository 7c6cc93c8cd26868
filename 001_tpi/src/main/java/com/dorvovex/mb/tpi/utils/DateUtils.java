package com.dorvovex.mb.tpi.utils;

import java.util.Date;

import org.apache.log4j.Logger;

public class DateUtils {
	
	private static final Logger cLog = Logger.getLogger( DateUtils.class );
	
	/**
	 * Returns the current timestamp, truncated to whole seconds, shifted by the given offset.
	 * 
	 * @param pOffsetPattern offset as signed number with unit 'm' (minutes), 'h' (hours) or 'd' (days), e.g. '+5m', '-2h'
	 * @return Date object, or null if the pattern is null or empty
	 */
	public static Date getTimeStamp( String pOffsetPattern ) {

		// Stays 0 when the pattern holds none of 'm', 'h' or 'd', so the result is just the
		// current second.
		long offset=0;

		if( pOffsetPattern == null || ( pOffsetPattern != null && pOffsetPattern.equals( "" ) ) ) return null;
		
		// The unit test is case-insensitive and checked in the order m, h, d. Text before the unit
		// must be a whole number, or parseLong throws NumberFormatException.
		if( pOffsetPattern.toLowerCase().indexOf( "m" ) > -1 ) {
		    if( pOffsetPattern.startsWith( "-" ) ) {
		        // A leading '-' is kept for parseLong. For example, "-2h" gives -2 * 3,600,000 =
		        // -7,200,000 ms.
		        offset = Long.parseLong( pOffsetPattern.toLowerCase().split( "m" )[0] ) * 60 * 1000;
		    } else {
			    offset = Long.parseLong( pOffsetPattern.toLowerCase().split( "m" )[0].replaceFirst( "\\+", "" ) ) * 60 * 1000;
		    }
		} else if( pOffsetPattern.toLowerCase().indexOf( "h" ) > -1 ) {
			if( pOffsetPattern.startsWith( "-" ) ) {
	            offset = Long.parseLong( pOffsetPattern.toLowerCase().split( "h" )[0] ) * 60 * 60 * 1000;
	        } else {
	            offset = Long.parseLong( pOffsetPattern.toLowerCase().split( "h" )[0].replaceFirst( "\\+", "" ) ) * 60 * 60 * 1000;
	        }
		} else if( pOffsetPattern.toLowerCase().indexOf( "d" ) > -1 ) {
            if( pOffsetPattern.startsWith( "-" ) ) {
                offset = Long.parseLong( pOffsetPattern.toLowerCase().split( "d" )[0] ) * 24 * 60 * 60 * 1000;
            } else {
                offset = Long.parseLong( pOffsetPattern.toLowerCase().split( "d" )[0].replaceFirst( "\\+", "" ) ) * 24 * 60 * 60 * 1000;
            }
        }
		
		// Milliseconds are dropped before the offset is added. For example, 1,700,000,123,456
		// becomes 1,700,000,123,000.
		return new Date( ( System.currentTimeMillis() / 1000 * 1000 ) + offset );
	}
		
}
