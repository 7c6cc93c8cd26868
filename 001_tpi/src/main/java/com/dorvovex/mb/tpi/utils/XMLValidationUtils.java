/*
 * Checks XML text against the Submit or Deliver schema loaded from the class path, turning any
 * parse or schema problem into a Castor ValidationException. validate lazily builds one shared
 * namespace-aware, validating SAXParserFactory, then dispatches by schema name to validateSubmit
 * or validateDeliver. Each of these builds and caches its own XMLReader on its first call and
 * reuses it afterwards. All three methods synchronize on the class, so a cached reader is never
 * used by two threads at once. MyErrorHandler logs each problem and rethrows it, so the first
 * reported problem ends the parse.
 */
package com.dorvovex.mb.tpi.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validates Submit and Deliver XML documents against their XSD schemas
 */
public class XMLValidationUtils {

  /** Logger */
  private static final Logger cLog = Logger.getLogger(XMLValidationUtils.class);

  /**
   * These schema resource names are also the only values validate accepts as its pType selector.
   */
  public static final String XSD_SUBMIT = "Submit.xsd";
  public static final String XSD_DELIVER = "Deliver.xsd";

  /**
   * Created in validate on the first call and kept for the life of the class; the readers are
   * built from it afterwards.
   */
  private static SAXParserFactory cParserFactory = null;
  private static XMLReader cSubmitReader = null;
  private static XMLReader cDeliverReader = null;

  /**
   * pType must equal one of the two constants exactly, including case; any other value throws
   * ValidationException before a reader is built or used. A null pType throws NullPointerException
   * from equals.
   */
  public synchronized static void validate(String pType, StringReader pXml) throws ValidationException {
    // The factory is created and set up once on first use, under the class lock, and shared by
    // both readers.
    if (cParserFactory == null) {
      cParserFactory = SAXParserFactory.newInstance();
      cParserFactory.setNamespaceAware(true);
      cParserFactory.setValidating(true);
    }
    if (pType.equals(XSD_SUBMIT)) {
      validateSubmit(pXml);
    }
    else if (pType.equals(XSD_DELIVER)) {
      validateDeliver(pXml);
    }
    else {
      throw new ValidationException("Unknown xsd type: '" + pType + "'");
    }
  }

  private synchronized static void validateSubmit(StringReader pXml) throws ValidationException {

    try {
      if (cSubmitReader == null) {
        SAXParser parser = cParserFactory.newSAXParser();

        // Schema language and schema source are set on the parser before its reader is taken, so
        // the reader validates against Submit.xsd from the class path.
        parser.setProperty( "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                            "http://www.w3.org/2001/XMLSchema"
        );
        parser.setProperty( "http://java.sun.com/xml/jaxp/properties/schemaSource",
                            XMLValidationUtils.class.getClassLoader().getResourceAsStream(XSD_SUBMIT)
        );

        // do not resolve external entities of the validated documents
        parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        cSubmitReader = parser.getXMLReader();
        cSubmitReader.setErrorHandler(new MyErrorHandler());
      }

      // The cached reader is reused on every call, which is why access is synchronized. A normal
      // return means the handler saw no warning, error or fatal error.
      cSubmitReader.parse(new InputSource(pXml));
    }
    catch (ParserConfigurationException ex) {
      throw new ValidationException(ex);
    }
    catch (SAXException ex) {
      throw new ValidationException(ex);
    }
    catch (IOException ex) {
      throw new ValidationException(ex);
    }
  }

  /**
   * Mirrors validateSubmit with its own cached reader and Deliver.xsd, so the two schemas never
   * share a reader.
   */
  private synchronized static void validateDeliver(StringReader pXml) throws ValidationException {

    try {
      if (cDeliverReader == null) {
        SAXParser parser = cParserFactory.newSAXParser();

        parser.setProperty( "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                            "http://www.w3.org/2001/XMLSchema"
        );
        parser.setProperty( "http://java.sun.com/xml/jaxp/properties/schemaSource",
                            XMLValidationUtils.class.getClassLoader().getResourceAsStream(XSD_DELIVER)
        );

        // do not resolve external entities of the validated documents
        parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        cDeliverReader = parser.getXMLReader();
        cDeliverReader.setErrorHandler(new MyErrorHandler());
      }

      cDeliverReader.parse(new InputSource(pXml));
    }
    catch (ParserConfigurationException ex) {
      throw new ValidationException(ex);
    }
    catch (SAXException ex) {
      throw new ValidationException(ex);
    }
    catch (IOException ex) {
      throw new ValidationException(ex);
    }
  }

  /**
   * Logs every parse problem and aborts the parse by rethrowing it
   */
  private static class MyErrorHandler extends DefaultHandler {

    @Override
    public void warning(SAXParseException ex) throws SAXException {
      printError(ex);

      // Rethrowing makes even a warning fail validation; it reaches the caller of validateSubmit
      // or validateDeliver wrapped in a ValidationException.
      throw ex;
    }

    @Override
    public void error(SAXParseException ex) throws SAXException {
      printError(ex);

      throw ex;
    }

    @Override
    public void fatalError(SAXParseException ex) throws SAXException {
      printError(ex);

      throw ex;
    }

    /**
     * Builds one multi-line log entry with the location and message of the problem.
     */
    private void printError(SAXParseException ex) {
      StringBuffer sb = new StringBuffer();

      sb.append("\n   Public ID:     ").append(ex.getPublicId());
      sb.append("\n   System ID:     ").append(ex.getSystemId());
      sb.append("\n   Line number:   ").append(ex.getLineNumber());
      sb.append("\n   Column number: ").append(ex.getColumnNumber());
      sb.append("\n   Message:       ").append(ex.getMessage());

      cLog.error(sb.toString());
    }

  }

}
