/*
 * Represents one Function element whose only data is its Type attribute, held as a String. Every
 * input form is parsed by UJAXP into a Document, and its root element reaches init, which reads
 * Type. makeElement, makeDocument and the makeTextElement overloads write it back as an element
 * with no content. The static isMatch methods accept a Function element only if the RStack over
 * its children reports isEmptyElement. isMatchHungry also pops the element from an RStack, and
 * RlxFunctionList reads its children through that stack.
 */
package jp.co.pelvalix.swc.security.cam.accountmanagement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RlxFunction implements Serializable, Cloneable {

    /**
     * Value of the Type attribute; when it is null, the attribute is left out on output. Only the
     * no-arg constructor starts it at "", and every parsing path stores whatever URelaxer returns.
     */
    private String type_;

    public RlxFunction() {
        type_ = "";
    }

    public RlxFunction(RlxFunction obj) {
        setup(obj);
    }

    /**
     * Pops the stack's next element and parses it, so each call advances the caller's stack by
     * one; RlxFunctionList's init loop ends only because of this.
     */
    public RlxFunction(RStack stack) {
        setup(stack);
    }

    public RlxFunction(Document document) {
        setup(document.getDocumentElement());
    }

    public RlxFunction(Element element) {
        setup(element);
    }

    public RlxFunction(File file) throws IOException,
            SAXException, ParserConfigurationException {

        setup(file);
    }

    public RlxFunction(String systemId) throws IOException,
            SAXException, ParserConfigurationException {

        setup(systemId);
    }

    public RlxFunction(URL url) throws IOException,
            SAXException, ParserConfigurationException {

        setup(url);
    }

    public RlxFunction(InputStream in) throws IOException,
            SAXException, ParserConfigurationException {

        setup(in);
    }

    public RlxFunction(InputSource input) throws IOException,
            SAXException, ParserConfigurationException {

        setup(input);
    }

    public RlxFunction(Reader reader) throws IOException,
            SAXException, ParserConfigurationException {

        setup(reader);
    }

    /**
     * Copies the Type reference; Strings are immutable, so the copy is still independent.
     */
    public void setup(RlxFunction obj) {

        setType(obj.getType());

    }

    public void setup(Document document) {
        setup(document.getDocumentElement());
    }

    public void setup(Element element) {
        init(element);
    }

    public void setup(RStack stack) {
        init(stack.popElement());
    }

    private void init(Element root) {
        RStack stack = new RStack(root);

        // Only the Type attribute is read; child elements and text inside root are ignored.
        setType(URelaxer.getAttributePropertyAsString(root, "Type"));
    }

    /**
     * Copy through the copy constructor, so the clone has its own type_ field.
     */
    public Object clone() {
        return new RlxFunction(this);
    }

    public void makeElement(Node node) {

        Document document;
        if (node instanceof Document) {
            document = (Document)node;
        } else {
            document = node.getOwnerDocument();
        }
        Element element = document.createElement("Function");

        // A null type_ yields no attribute at all, while "" yields Type="".
        if (type_ != null) {
            URelaxer.setAttributePropertyByString(element, "Type", type_);
        }

        node.appendChild(element);
    }

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        // The File goes through its URL form, so file and URL input share one parsing path.
        setup(file.toURL());
    }

    public void setup(String systemId) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(systemId, 0));
    }

    public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(url, 0));
    }

    public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(in, 0));
    }

    public void setup(InputSource in) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(in, 0));
    }

    public void setup(Reader in) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(in, 0));
    }

    public Document makeDocument() throws ParserConfigurationException {
        Document document = UJAXP.makeDocument();
        makeElement(document);
        return document;
    }

    /* type */

    public final String getType() {
        return type_;
    }

    public final void setType(String value) {
        type_ = value;
    }


    public String makeTextDocument() {
        StringBuffer sb = new StringBuffer();
        makeTextElement(sb);
        return new String(sb);
    }

    public void makeTextElement(StringBuffer sb) {
        sb.append("<Function");

        // Example: type_ "Admin" gives <Function Type="Admin"></Function>, and type_ null gives
        // <Function></Function>. The value goes through URelaxer.getString and
        // URelaxer.escapeAttrQuot before it is placed between the double quotes.
        if (type_ != null) {
            sb.append(" Type=\"");
            sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
            sb.append("\"");
        }

        sb.append(">");

        sb.append("</Function>");
    }

    public void makeTextElement(Writer out) throws IOException {
        // Same text as the StringBuffer form; an IOException from out leaves a partial tag behind.
        out.write("<Function");
        if (type_ != null) {
            out.write(" Type=\"");
            out.write(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
            out.write("\"");
        }
        out.write(">");

        out.write("</Function>");
    }

    public void makeTextElement(PrintWriter out) {
        // PrintWriter form; write errors do not throw and show only through the writer's
        // checkError.
        out.print("<Function");
        if (type_ != null) {
            out.print(" Type=\"");
            out.print(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
            out.print("\"");
        }
        out.print(">");

        out.print("</Function>");
    }

    /**
     * The Type attribute is written inside makeTextElement, so these three forms write nothing.
     */
    public void makeTextAttribute(StringBuffer sb) {
    }

    public void makeTextAttribute(Writer out) throws IOException {
    }

    public void makeTextAttribute(PrintWriter out) {
    }

    /**
     * Unlike getType, the value passes through URelaxer.getString first.
     */
    public String getTypeAsString() {
        return URelaxer.getString(getType());
    }

    public void setTypeByString(String value) {
        setType(value);
    }

    public String toString() {
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    /**
     * Only the element name and the emptiness of its child stack are checked. The Type attribute
     * is not examined, so a Function with any Type, or none, matches.
     */
    public static boolean isMatch(Element element) {

        // element
        if (!URelaxer.isTargetElement(element, "Function")) {
            return false;
        }
        RStack stack = new RStack(element);
        int count;

        if (!stack.isEmptyElement()) {
            return false;
        }

        return true;
    }

    public static boolean isMatch(RStack stack) {
        // Peeks without consuming; false when the stack has no next element.
        Element element = stack.peekElement();
        if (element == null) {
            return false;
        }

        return isMatch(element);
    }

    /**
     * Pops the element only on a match, so a caller can loop until the first non-Function sibling.
     */
    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if (element == null) {
            return false;
        }

        if (isMatch(element) == true) {
            stack.popElement();
            return true;
        } else {
            return false;
        }
    }

}
