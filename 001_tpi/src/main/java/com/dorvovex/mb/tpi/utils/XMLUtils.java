package com.dorvovex.mb.tpi.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;
import org.exolab.castor.xml.handlers.DateFieldHandler;
import org.xml.sax.InputSource;

/**
 * Utility class to handle Marshalling and Unmarshalling the
 * XML elements
 *
 */
public class XMLUtils {

  /** Logger */
  private static final Logger cLog = Logger.getLogger(XMLUtils.class);

  /** Castor context holding the binding of the message beans, read once from the class path */
  private static final XMLContext cContext = new XMLContext();
  static {
    Mapping mapping = new Mapping(XMLUtils.class.getClassLoader());
    mapping.loadMapping(new InputSource(XMLUtils.class.getClassLoader().getResourceAsStream("mbtpi-mapping.xml")));
    try {
      cContext.addMapping(mapping);
    } catch (MappingException ex) {
      throw new ExceptionInInitializerError(ex);
    }
  }

  /**
   * Marshalling an element with validation.
   *
   * @param pBean
   *          The bean to marshal
   * @return A StringWriter containing the converted XML
   * @throws MarshalException Thrown when an error occurred marshalling the object
   * @throws ValidationException Thrown when an error occurred validating the object
   * @throws IOException Thrown when an error occurred reading the data
   */
	public static StringWriter marshal(Object pBean) throws MarshalException, ValidationException, IOException {
		// Validation is on by default for marshalling.
		return marshal(pBean, true);
	}
  
  /**
   * Marshalling an element
   *
   * @param pBean
   *          The bean to marshal
   * @param pDoValidate
   *          Perform static validation against XSD or not
   * @return A StringWriter containing the converted XML
   * @throws MarshalException Thrown when an error occurred marshalling the object
   * @throws ValidationException Thrown when an error occurred validating the object
   * @throws IOException Thrown when an error occurred reading the data
   */
  public static StringWriter marshal(Object pBean, boolean pDoValidate) throws IOException, MarshalException,
          ValidationException {

    // This is a static Castor setting. It drops milliseconds from dates for all DateFieldHandler
    // use in the JVM, not just for this call.
    DateFieldHandler.setSuppressMillis(true);

    Marshaller marshaller = cContext.createMarshaller();
    marshaller.setValidation(pDoValidate);
    // xsi:type attributes are kept in the output.
    marshaller.setSuppressXSIType(false);
    // The result has no <?xml ...?> header, so it can be placed inside another document.
    marshaller.setSupressXMLDeclaration(true);
    // Elements in this namespace are written with the "tns" prefix.
    marshaller.setNamespaceMapping("tns", "http://www.dorvovex.com/mb/schema");

    // Output in StringWriter
    StringWriter sw = new StringWriter();
    marshaller.setWriter(sw);
    // Any MarshalException or ValidationException propagates to the caller, and the partly written
    // StringWriter is discarded.
    marshaller.marshal(pBean);

    return sw;
  }

  /**
   * UnMarshalling an element with validation.
   *
   * @param pClass
   *          The class of the object to unmarshal
   * @param pReader
   *          The reader to unmarshal the object from
   * @return Object The unmarshalled object
   * @throws MarshalException Thrown when an error occurred marshalling the object
   * @throws ValidationException Thrown when an error occurred validating the object
   */
	public static Object unmarshal(Class<?> pClass, Reader pReader) throws MarshalException, ValidationException {
		// Validation is on by default for unmarshalling.
		return unmarshal(pClass, pReader, true);
	}

  /**
   * UnMarshalling an element
   *
   * @param pClass
   *          The class of the object to unmarshal
   * @param pReader
   *          The reader to unmarshal the object from
   * @param pDoValidate
   *          Perform static validation against XSD or not
   * @return Object The unmarshalled object
   * @throws MarshalException Thrown when an error occurred marshalling the object
   * @throws ValidationException Thrown when an error occurred validating the object
   */
  public static Object unmarshal(Class<?> pClass, Reader pReader, boolean pDoValidate) throws MarshalException, ValidationException {

    Unmarshaller unmarshaller = cContext.createUnmarshaller();
    unmarshaller.setClass(pClass);
    if ( cLog.isDebugEnabled()
    ||   cLog.isTraceEnabled() ) {
      unmarshaller.setDebug(true);
    }
    unmarshaller.setValidation(pDoValidate);
    // Unknown elements and attributes are skipped rather than rejected, so input with extra
    // content still unmarshals.
    unmarshaller.setIgnoreExtraElements(true);
    unmarshaller.setIgnoreExtraAttributes(true);

    return unmarshaller.unmarshal(pReader);
  }

}
