package com.dorvovex.mb.tpi.utils;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An implementation of a FilterWriter that writes to a Log4j logging system
 *
 */
public class Writer2Log4j extends FilterWriter {

	/** Instance of logger */
  protected final Logger mLogger;

  /** What priority is to be assigned to the messages */
  protected final Level mPriority;

  /** Whether a terminating newline character is to be removed */
  protected final boolean mChopTerminatingNewLine;

  /** Buffer of characters written since the last log */
  protected StringBuffer mBuffer = new StringBuffer();

/*
Creators
*/
  /**
   * Constructor that takes a category name and a priority name
   *
   * @param pCategory The category name to use to create the logger
   * @param pPriority The priority to assign to the messages
   * @param pChopTerminatingNewLine Whether to remove terminating UNIX and Windows newlines
   */
  public Writer2Log4j(String pCategory, String pPriority, boolean pChopTerminatingNewLine) {

    // the wrapped writer is never written to, all output goes to the buffer
    super(new PrintWriter(System.out));

    // Level.toLevel falls back to DEBUG when the priority name is not recognised, so a misspelt
    // name logs at DEBUG.
    this.mLogger = Logger.getLogger(pCategory);
    this.mPriority = Level.toLevel(pPriority);
    this.mChopTerminatingNewLine = pChopTerminatingNewLine;
  }

  /**
   * Constructor that takes a logger and a priority
   *
   * @param pLogger The Logger to use to log the messages
   * @param pPriority The priority to assign to the messages
   * @param pChopTerminatingNewLine Whether to remove terminating UNIX and Windows newlines
   */
  public Writer2Log4j(Logger pLogger, Level pPriority, boolean pChopTerminatingNewLine) {

    // the wrapped writer is never written to, all output goes to the buffer
    super(new PrintWriter(System.out));

    this.mLogger = pLogger;
    this.mPriority = pPriority;
    this.mChopTerminatingNewLine = pChopTerminatingNewLine;
  }

/*
Implementation
*/
  /**
   * @param pChar The char to write to the Buffer
   * @see java.io.Writer#write(int pChar)
   */
  @Override
  public synchronized void write(int pChar)
		throws IOException {

    // Only the low 16 bits of pChar are kept, as the Writer contract requires.
    mBuffer.append((char) pChar);
  }

  /**
   * @see java.io.Writer#write(char[] pCharBuffer, int pOffset, int pLength)
   */
  @Override
  public synchronized void write(char[] pCharBuffer, int pOffset, int pLength)
		throws IOException {

		mBuffer.append(pCharBuffer, pOffset, pLength);
  }

  /**
   * @see java.io.Writer#write(String pMsg, int pOffset, int pLength)
   */
  @Override
  public synchronized void write(String pMsg, int pOffset, int pLength)
		throws IOException {

    // An offset or length outside pMsg throws StringIndexOutOfBoundsException, and nothing is
    // appended.
    mBuffer.append(pMsg.substring(pOffset, pOffset + pLength));
  }

  /**
   * @see java.io.Writer#flush()
   */
  @Override
  public synchronized void flush()
		throws IOException {

		// Each flush ends one log record, even when the text has no newline. An empty buffer
		// produces no record.
		log();
  }

  /**
   * @see java.io.Writer#close()
   */
  @Override
  public synchronized void close()
		throws IOException {

    // Only pending text is logged. Writes after close still go into the buffer.
    if (mBuffer.length() != 0) {
			log();
    }
  }

  @Override
  protected void finalize()
		throws Throwable {

    if (mBuffer.length() != 0) {
			log();
    }

    super.finalize();
  }

/*
Utils
*/
	/**
	 * Logs the buffer using Log4j and then clear the buffer
	 */
  protected void log() {
    // Chomping runs before the emptiness check, so text that is only "\n" or "\r\n" produces no
    // log record.
    if (mChopTerminatingNewLine) {
			chomp();
    }
    if (mBuffer.length() > 0) {
			// A copy of the text is passed as the message, since the buffer is cleared right
			// afterwards.
			mLogger.log(mPriority, mBuffer.toString());
    }
    // clear the buffer whether or not anything was written
    mBuffer.delete(0, mBuffer.length());
  }

	/**
	 * Removes a terminating newline character off the end of the buffer
	 */
  protected final void chomp() {
    // Removes at most one line ending: "\r", "\n" or "\r\n". For example, "abc\r\n" becomes "abc",
    // while "abc\n\n" becomes "abc\n".
    switch (mBuffer.length()) {
    case 0:
      break;
    // A single character needs its own case. The default branch would read index -1 after deleting
    // a lone "\n".
    case 1:
      if (mBuffer.charAt(0) == '\r' || mBuffer.charAt(0) == '\n') {
				mBuffer.deleteCharAt(0);
      }
      break;
    default:
      if (mBuffer.charAt(mBuffer.length() - 1) == '\r') {
				mBuffer.deleteCharAt(mBuffer.length() - 1);
      }
      else if (mBuffer.charAt(mBuffer.length() - 1) == '\n') {
				mBuffer.deleteCharAt(mBuffer.length() - 1);
				if (mBuffer.charAt(mBuffer.length() - 1) == '\r') {
					mBuffer.deleteCharAt(mBuffer.length() - 1);
				}
      }
      break;
    }
    // Shrinks the buffer's capacity, so a very long message does not keep its memory after the
    // buffer is cleared.
    mBuffer.trimToSize();
  }
}
