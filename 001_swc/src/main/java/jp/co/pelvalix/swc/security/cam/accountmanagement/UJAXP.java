/*
 * Every getDocument overload wraps its input in a SAX InputSource and ends in the InputSource
 * overload, which parses with a newly made DocumentBuilder. makeDocument goes through the same
 * newBuilder path to make an empty document. No parser or factory is kept between calls, so one
 * call's builder never affects another.
 */
package jp.co.pelvalix.swc.security.cam.accountmanagement;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads and makes DOM documents with the JDK's parser. The int argument of getDocument
 * (parser flags) is passed as 0 by every caller and selects nothing.
 */
public final class UJAXP {

    private UJAXP() {
    }

    public static Document getDocument(String uri, int flags)
            throws IOException, SAXException, ParserConfigurationException {
        // The string becomes the InputSource's system id, so it is a URI that the parser opens
        // itself, not XML text.
        return getDocument(new InputSource(uri), flags);
    }

    public static Document getDocument(URL url, int flags)
            throws IOException, SAXException, ParserConfigurationException {
        // The URL's string form goes through the String overload and is parsed as a system id.
        return getDocument(url.toExternalForm(), flags);
    }

    public static Document getDocument(InputStream input, int flags)
            throws IOException, SAXException, ParserConfigurationException {
        return getDocument(new InputSource(input), flags);
    }

    public static Document getDocument(Reader reader, int flags)
            throws IOException, SAXException, ParserConfigurationException {
        return getDocument(new InputSource(reader), flags);
    }

    public static Document getDocument(InputSource source, int flags)
            throws IOException, SAXException, ParserConfigurationException {
        // The flags value stops here. Each call builds its own builder, so no builder is shared
        // between threads, and JAXP does not require a DocumentBuilder to be thread-safe.
        return newBuilder().parse(source);
    }

    public static Document makeDocument() throws ParserConfigurationException {
        return newBuilder().newDocument();
    }

    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
