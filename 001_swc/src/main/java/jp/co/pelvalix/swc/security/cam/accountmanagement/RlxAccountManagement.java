/*
 * Maps an AccountManagement XML element to and from this object: a boolean UserCentification
 * attribute, then a user list, then a group list. Every parsing path ends in init, which reads the
 * attribute and hands one shared stack of child elements first to the user list reader and then to
 * the group list reader. The file, URI, URL, stream, source and reader overloads first parse into
 * a Document through UJAXP. Output goes to DOM through makeElement, or to text through
 * makeTextElement, which has overloads for a buffer, a Writer and a PrintWriter.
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

public class RlxAccountManagement implements Serializable, Cloneable {
    private boolean userCentification_;
    /**
     * Both lists stay null after the no-argument constructor until they are set, and makeElement,
     * makeTextElement and so toString need them set.
     */
    private RlxUserList userList_;
    private RlxGroupList groupList_;
    public RlxAccountManagement() {
    }
    public RlxAccountManagement(RlxAccountManagement obj) {
        setup(obj);
    }
    /**
     * Reads the element popped off the given stack, so the caller's stack moves on by one element.
     */
    public RlxAccountManagement(RStack stack) {
        setup(stack);
    }
    public RlxAccountManagement(Document doc) {
        setup(doc.getDocumentElement());
    }
    public RlxAccountManagement(Element elem) {
        setup(elem);
    }
    public RlxAccountManagement(File file)
        throws IOException, SAXException, ParserConfigurationException {
        setup(file);
    }
    public RlxAccountManagement(String uri)
        throws IOException, SAXException, ParserConfigurationException {
        setup(uri);
    }
    public RlxAccountManagement(URL url)
        throws IOException, SAXException, ParserConfigurationException {
        setup(url);
    }
    public RlxAccountManagement(InputStream in)
        throws IOException, SAXException, ParserConfigurationException {
        setup(in);
    }
    public RlxAccountManagement(InputSource is)
        throws IOException, SAXException, ParserConfigurationException {
        setup(is);
    }
    public RlxAccountManagement(Reader reader)
        throws IOException, SAXException, ParserConfigurationException {
        setup(reader);
    }
    /**
     * Copies the flag and clones each list that is non-null, so the copy shares no list object
     * with obj. A null list in obj leaves this object's list as it was.
     */
    public void setup(RlxAccountManagement obj) {
        setUserCentification(obj.getUserCentification());
        if (obj.userList_ != null) setUserList((RlxUserList)obj.getUserList().clone());
        if (obj.groupList_ != null) setGroupList((RlxGroupList)obj.getGroupList().clone());
    }
    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }
    public void setup(Element elem) {
        init(elem);
    }
    public void setup(RStack stack) {
        Element elem = stack.popElement();
        init(elem);
    }
    private void init(Element elem) {
        // The user list must be read before the group list, because both read from this one stack,
        // in the same order that makeElement writes them.
        RStack stack = new RStack(elem);
        userCentification_ = URelaxer.getAttributePropertyAsBoolean(elem, "UserCentification");
        setUserList(new RlxUserList(stack));
        setGroupList(new RlxGroupList(stack));
    }
    public Object clone() {
        return new RlxAccountManagement(this);
    }
    public void makeElement(Node node) {
        Document doc;
        // A Document has no owner document, so it is used directly to create the element; any
        // other node supplies its owner document.
        if (node instanceof Document) {
            doc = (Document)node;
        } else {
            doc = node.getOwnerDocument();
        }
        Element elem = doc.createElement("AccountManagement");
        URelaxer.setAttributePropertyByBoolean(elem, "UserCentification", userCentification_);
        userList_.makeElement(elem);
        groupList_.makeElement(elem);
        node.appendChild(elem);
    }
    public void setup(File file)
        throws IOException, SAXException, ParserConfigurationException {
        // Goes through the URL overload, so a file is parsed the same way as any other URL.
        setup(file.toURL());
    }
    public void setup(String uri)
        throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(uri, 0));
    }
    public void setup(URL url)
        throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(url, 0));
    }
    public void setup(InputStream in)
        throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(in, 0));
    }
    public void setup(InputSource is)
        throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(is, 0));
    }
    public void setup(Reader reader)
        throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(reader, 0));
    }
    /**
     * Creates an empty document and makes the AccountManagement element its root.
     */
    public Document makeDocument()
        throws ParserConfigurationException {
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }
    public final boolean getUserCentification() {
        return userCentification_;
    }
    public final void setUserCentification(boolean obj) {
        userCentification_ = obj;
    }
    public final RlxUserList getUserList() {
        return userList_;
    }
    public final void setUserList(RlxUserList obj) {
        userList_ = obj;
    }
    public final RlxGroupList getGroupList() {
        return groupList_;
    }
    public final void setGroupList(RlxGroupList obj) {
        groupList_ = obj;
    }
    public String makeTextDocument() {
        StringBuffer buf = new StringBuffer();
        makeTextElement(buf);
        return new String(buf);
    }
    /**
     * The attribute value comes from a boolean, so it is written without escaping. The lists then
     * write their own markup in the same order as makeElement.
     */
    public void makeTextElement(StringBuffer buf) {
        buf.append("<AccountManagement");
        buf.append(" UserCentification=\"");
        buf.append(URelaxer.getString(getUserCentification()));
        buf.append("\"");
        buf.append('>');
        userList_.makeTextElement(buf);
        groupList_.makeTextElement(buf);
        buf.append("</AccountManagement>");
    }
    public void makeTextElement(Writer writer) throws IOException {
        writer.write("<AccountManagement");
        writer.write(" UserCentification=\"");
        writer.write(URelaxer.getString(getUserCentification()));
        writer.write("\"");
        writer.write('>');
        userList_.makeTextElement(writer);
        groupList_.makeTextElement(writer);
        writer.write("</AccountManagement>");
    }
    public void makeTextElement(PrintWriter writer) {
        writer.print("<AccountManagement");
        writer.print(" UserCentification=\"");
        writer.print(URelaxer.getString(getUserCentification()));
        writer.print("\"");
        writer.print('>');
        userList_.makeTextElement(writer);
        groupList_.makeTextElement(writer);
        writer.print("</AccountManagement>");
    }
    public void makeTextAttribute(StringBuffer buf) {
    }
    public void makeTextAttribute(Writer writer) throws IOException {
    }
    public void makeTextAttribute(PrintWriter writer) {
    }
    public String getUserCentificationAsString() {
        return URelaxer.getString(getUserCentification());
    }
    public void setUserCentificationByString(String obj) {
        // Boolean's string constructor gives true only for "true" in any letter case: "TRUE" gives
        // true, while "yes", "1" or null give false.
        setUserCentification(new Boolean(obj).booleanValue());
    }
    public String toString() {
        // If building the text throws, for example while a list is still null, the result falls
        // back to Object's default string.
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }
    public static boolean isMatch(Element elem) {
        // Matches only an element named AccountManagement whose children are a user list and then
        // a group list, each consumed from the stack, with nothing left over. A group list placed
        // before the user list fails the first hungry check.
        if (!URelaxer.isTargetElement(elem, "AccountManagement")) return false;
        RStack stack = new RStack(elem);
        int num = 0;
        if (!RlxUserList.isMatchHungry(stack)) return false;
        if (!RlxGroupList.isMatchHungry(stack)) return false;
        if (!stack.isEmptyElement()) return false;
        return true;
    }
    public static boolean isMatch(RStack stack) {
        // Only peeks, so the stack is unchanged whatever the result; an exhausted stack gives
        // false.
        Element elem = stack.peekElement();
        if (elem == null) return false;
        return isMatch(elem);
    }
    public static boolean isMatchHungry(RStack stack) {
        Element elem = stack.peekElement();
        if (elem == null) return false;
        // The element is popped only on a match, so after a failure a caller can try other element
        // types on the same stack.
        if (isMatch(elem)) {
            stack.popElement();
            return true;
        } else {
            return false;
        }
    }
}
