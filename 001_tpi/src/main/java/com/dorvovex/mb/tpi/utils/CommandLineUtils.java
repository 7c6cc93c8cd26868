package com.dorvovex.mb.tpi.utils;

import com.dorvovex.mb.tpi.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Help class for processing of the MSISDNs from the command line.
 * It also provides SystemInformation for logging.
 * 
 *
 */
public class CommandLineUtils {
	
	private static final Logger cLog = Logger.getLogger( CommandLineUtils.class );

	/**
	 * A vector with all given msisdns (in different formats) will be evaluated and returned as a String array.
	 * A filename will be treated as a file; each of its lines is read and split like the arguments.
	 * 
	 * @param pRecipients    Vector of string with usual msisdns or filenames 
	 * @return               String array with all msisdns. No filenames will be returned.
	 */
	public static String[] getMsisdnList( Vector<String> pRecipients ) {
		
		// Collects entries in input order; duplicates are kept.
		ArrayList<String> l = new ArrayList<String>();
		
		for( String p : pRecipients.toArray( new String[0] ) ) {
			
			// Each argument may hold several entries separated by ';', ',', ':' or '|'. For
			// example, "a,b|c" gives three entries.
			for( String name : p.split( ";|,|:|\\|" ) ) {
				
				File file = new File( name );
				
				// A token that names an existing path is replaced by the tokens of its lines. The
				// path itself is never returned, and names read from the file are not opened in
				// turn.
				if( file.exists() )   // if file exists we read the lines
				{
					try ( BufferedReader br = new BufferedReader( new FileReader( new File( name ) ) ) ) {
						
						String line = null;
						while( ( line = br.readLine() ) != null ) {
							for( String i : line.split( ";|,|:|\\|" ) ) {
								// An empty line still adds one empty entry, because splitting ""
								// returns [""].
								l.add( i );
							}
						}

					} catch (FileNotFoundException ex) {
						// Read errors are only logged. Lines read before the error stay in the
						// list, and the other arguments are still processed.
						cLog.error( ex );
					} catch ( IOException ex ) {
						cLog.error( ex );
					}					
				}
				else
				{	
					l.add( name );
				}
			}
		}

		return l.toArray( new String[0] );
	}
	
	/**
	 * This Method returns an String with Version 
	 * information of the JVM and the current mbtpi library.
	 * 
	 * @return  String with runtime environment information.
	 */
	public static String getSystemInformation() {
		
		StringBuffer sb = new StringBuffer( 2048 );
		
		String k = "";
		
		sb.append( "\n----- Runtime Environment Information -----" );
		// Dumps every system property first. The fixed list below then repeats selected ones in a
		// stable order. Passwords, and the command line that may carry them, are masked.
		for( Enumeration<?> e = System.getProperties().keys(); e.hasMoreElements(); ) {
			k = (String) e.nextElement();
			sb.append( "\n" + k + " " + ( k.toLowerCase().contains( "password" ) || k.equals( "sun.java.command" ) ? "****" : System.getProperty( k ) ) );
		}
		sb.append( "\nJVM System Property \"java.vendor\":       " + System.getProperty( "java.vendor" ) );
		sb.append( "\nJVM System Property \"java.version\":      " + System.getProperty( "java.version" ) );
		sb.append( "\nJVM System Property \"os.name\":           " + System.getProperty( "os.name" ) );
		sb.append( "\nJVM System Property \"os.arch\":           " + System.getProperty( "os.arch" ) );
		sb.append( "\nJVM System Property \"file.encoding\":     " + System.getProperty( "file.encoding" ) );
		sb.append( "\nJVM System Property \"java.home\":         " + System.getProperty( "java.home" ) );
		sb.append( "\nJVM System Property \"java.class.path\":   " + System.getProperty( "java.class.path" ) );
		sb.append( "\nJVM System Property \"java.library.path\": " + System.getProperty( "java.library.path" ) );
		sb.append( "\nJVM System Property \"user.name\":         " + System.getProperty( "user.name" ) );
		sb.append( "\nJVM System Property \"user.home\":         " + System.getProperty( "user.home" ) );
		sb.append( "\nJVM System Property \"user.dir\":          " + System.getProperty( "user.dir" ) );
		sb.append( "\nWorking Directory:                       " + new File( "" ).getAbsolutePath() );
		sb.append( "\n-------------------------------------------" );
		sb.append( "\n" );
		sb.append( "\n----- Package information -----------------" );
		Package pkg = ServiceException.class.getPackage();
		String value = null;
		sb.append( "\nPackage Name:           " + pkg.getName() );
		// Package attributes come from the jar manifest. Any that are absent, for example when
		// running from plain class folders, print as "N/A".
		sb.append( "\nSpecification Vendor:   " ).append( ( ( value = pkg.getSpecificationVendor() ) == null ) ? "N/A" : value );
		sb.append( "\nSpecification Title:    " ).append( ( ( value = pkg.getSpecificationTitle() ) == null ) ? "N/A" : value );
		sb.append( "\nSpecification Version:  " ).append( ( ( value = pkg.getSpecificationVersion() ) == null ) ? "N/A" : value );
		sb.append( "\nImplementation Vendor:  " ).append( ( ( value = pkg.getImplementationVendor() ) == null ) ? "N/A" : value );
		sb.append( "\nImplementation Title:   " ).append( ( ( value = pkg.getImplementationTitle() ) == null ) ? "N/A" : value );
		sb.append( "\nImplementation Version: " ).append( ( ( value = pkg.getImplementationVersion() ) == null ) ? "N/A" : value );
		sb.append( "\n-------------------------------------------" );
		
		return sb.toString();
	}

}
