/*
 * Holds a whole payload in memory as a byte array with a content type, for use as a
 * javax.activation DataSource. The constructors read a file or stream completely, wrap a given
 * array, or encode a string as UTF-8. A read error is swallowed and leaves mData null, which
 * getInputStream later reports as IOException "no data". Each getInputStream call returns a fresh
 * stream over the same bytes.
 */
package com.dorvovex.mb.tpi.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource {

	private byte[] mData;
	private String mType;
	
	public ByteArrayDataSource( File pFile, String pType ) {
		mType = pType;
		
		// Reads in 1024-byte chunks, and try-with-resources closes the file even when a read
		// fails.
		try ( FileInputStream is = new FileInputStream( pFile ) ) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int size = -1;
			byte buffer[] = new byte[1024];
			while( ( size = is.read( buffer ) ) != -1 )
				os.write( buffer, 0, size );
			mData = os.toByteArray();
		} catch ( IOException e ) {}
	}

	/**
	 * The stream is read to its end but not closed; the caller still owns it.
	 */
	public ByteArrayDataSource( InputStream pIs, String pType ) {
		mType = pType;
		
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int size = -1;
			byte buffer[] = new byte[1024];
			while( ( size = pIs.read( buffer ) ) != -1 )
				os.write( buffer, 0, size );
			mData = os.toByteArray();
		} catch ( IOException e ) {}
	}
	
	public ByteArrayDataSource( byte[] pData, String pType ) {
		// The array is stored as given, so later changes the caller makes to it show up in the
		// stream.
		mData = pData;
		mType = pType;
	}
	
	public ByteArrayDataSource( String pData, String pType ) {
		try {
			mData = pData.getBytes( "utf-8" );
		} catch ( UnsupportedEncodingException e ) {}
		mType = pType;
	}

	/**
	 * @see javax.activation.DataSource#getInputStream()
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		if( mData == null ) throw new IOException( "no data" );
		return new ByteArrayInputStream( mData );
	}

	/**
	 * @see javax.activation.DataSource#getOutputStream()
	 */
	@Override
	public OutputStream getOutputStream() throws IOException {
		// Always throws, so this source cannot be written to.
		throw new IOException( "cannot do this" );
	}

	/**
	 * @see javax.activation.DataSource#getContentType()
	 */
	@Override
	public String getContentType() {
		return mType;
	}

	/**
	 * @see javax.activation.DataSource#getName()
	 */
	@Override
	public String getName() {
		// Fixed name whatever the input.
		return "dummy";
	}
	
		
}
