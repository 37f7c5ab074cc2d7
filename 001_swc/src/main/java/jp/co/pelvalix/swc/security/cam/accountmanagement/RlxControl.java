/*
 * Maps a Control XML element to and from this object: an optional Name attribute and any number of
 * function list children. The function lists are kept in one ArrayList in document order. Parsing,
 * copying and the array setters clear that list and refill it, and both DOM and text output walk
 * it in the same order. Every constructor creates the list before calling setup, because setup and
 * init clear it. The static isMatch methods check an element's shape without building an object.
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RlxControl implements Serializable, Cloneable {
    private String name_;
    private List functionList_;
    /**
     * A blank object has an empty name rather than null, so its output carries a Name attribute
     * until setName(null) is called.
     */
    public RlxControl() {
        functionList_ = new ArrayList();
        name_ = "";
    }
    public RlxControl(RlxControl obj) {
        functionList_ = new ArrayList();
        setup(obj);
    }
    public RlxControl(RStack stack) {
        functionList_ = new ArrayList();
        setup(stack);
    }
    public RlxControl(Document doc) {
        functionList_ = new ArrayList();
        setup(doc.getDocumentElement());
    }
    public RlxControl(Element elem) {
        functionList_ = new ArrayList();
        setup(elem);
    }
    public RlxControl(File file)
        throws IOException, SAXException, ParserConfigurationException {
        functionList_ = new ArrayList();
        setup(file);
    }
    public RlxControl(String uri)
        throws IOException, SAXException, ParserConfigurationException {
        functionList_ = new ArrayList();
        setup(uri);
    }
    public RlxControl(URL url)
        throws IOException, SAXException, ParserConfigurationException {
        functionList_ = new ArrayList();
        setup(url);
    }
    public RlxControl(InputStream in)
        throws IOException, SAXException, ParserConfigurationException {
        functionList_ = new ArrayList();
        setup(in);
    }
    public RlxControl(InputSource is)
        throws IOException, SAXException, ParserConfigurationException {
        functionList_ = new ArrayList();
        setup(is);
    }
    public RlxControl(Reader reader)
        throws IOException, SAXException, ParserConfigurationException {
        functionList_ = new ArrayList();
        setup(reader);
    }
    /**
     * Makes a deep copy: each function list is cloned, so editing the copy's children leaves obj's
     * children untouched. The name string is shared, which is harmless because strings never
     * change. Clearing first matters when setup is called on an object that already holds
     * children.
     */
    public void setup(RlxControl obj) {
        setName(obj.getName());
        functionList_.clear();
        int num = obj.functionList_.size();
        for (int i = 0; i < num; ++i) addFunctionList((RlxFunctionList)obj.getFunctionList(i).clone());
    }
    public void setup(Document doc) {
        setup(doc.getDocumentElement());
    }
    public void setup(Element elem) {
        init(elem);
    }
    public void setup(RStack stack) {
        // Pops the Control element itself; init reads its children from a new stack.
        Element elem = stack.popElement();
        init(elem);
    }
    private void init(Element elem) {
        RStack stack = new RStack(elem);
        name_ = URelaxer.getAttributePropertyAsString(elem, "Name");
        functionList_.clear();
        // Takes function lists for as long as the next child matches and stops at the first child
        // that does not. Each new RlxFunctionList(stack) must take its element off the stack, or
        // this loop never ends.
        while (RlxFunctionList.isMatch(stack)) {
            addFunctionList(new RlxFunctionList(stack));
        }
    }
    public Object clone() {
        return new RlxControl(this);
    }
    public void makeElement(Node node) {
        Document doc;
        if (node instanceof Document) {
            doc = (Document)node;
        } else {
            doc = node.getOwnerDocument();
        }
        Element elem = doc.createElement("Control");
        // The Name attribute is left out when name_ is null. Children are appended in list order
        // before the element is attached to node.
        if (name_ != null) URelaxer.setAttributePropertyByString(elem, "Name", name_);
        int num = functionList_.size();
        for (int i = 0; i < num; ++i) ((RlxFunctionList)functionList_.get(i)).makeElement(elem);
        node.appendChild(elem);
    }
    public void setup(File file)
        throws IOException, SAXException, ParserConfigurationException {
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
    public Document makeDocument()
        throws ParserConfigurationException {
        Document doc = UJAXP.makeDocument();
        makeElement(doc);
        return doc;
    }
    public final String getName() {
        return name_;
    }
    public final void setName(String obj) {
        name_ = obj;
    }
    /**
     * Returns a new array on each call, so changing the array does not change this control. The
     * RlxFunctionList objects in it are the same ones held here.
     */
    public final RlxFunctionList[] getFunctionList() {
        RlxFunctionList retArray[] = new RlxFunctionList[functionList_.size()];
        return (RlxFunctionList[])functionList_.toArray(retArray);
    }
    /**
     * Replaces the whole content, so an empty array leaves the list empty. Entries are added as
     * given, nulls included.
     */
    public final void setFunctionList(RlxFunctionList[] objArray) {
        functionList_.clear();
        for (int i = 0; i < objArray.length; ++i) {
            addFunctionList(objArray[i]);
        }
    }
    /**
     * Leaves exactly one entry, obj.
     */
    public final void setFunctionList(RlxFunctionList obj) {
        functionList_.clear();
        addFunctionList(obj);
    }
    public final void addFunctionList(RlxFunctionList obj){
        functionList_.add(obj);
    }
    public final void addFunctionList(RlxFunctionList objArray[]) {
        for (int i = 0; i < objArray.length; ++i) {
            addFunctionList(objArray[i]);
        }
    }
    public final int sizeFunctionList() {
        return functionList_.size();
    }
    /**
     * The index must be from 0 to size minus one, otherwise ArrayList throws
     * IndexOutOfBoundsException; with two entries, index 2 fails.
     */
    public final RlxFunctionList getFunctionList(int index) {
        return (RlxFunctionList)functionList_.get(index);
    }
    public final void setFunctionList(int index, RlxFunctionList obj) {
        functionList_.set(index, obj);
    }
    /**
     * Here the index may also equal the size, which appends. Entries at and after the index shift
     * up by one.
     */
    public final void addFunctionList(int index, RlxFunctionList obj) {
        functionList_.add(index, obj);
    }
    /**
     * Later entries shift down by one: removing index 0 from three entries moves the old indexes 1
     * and 2 to 0 and 1.
     */
    public final void removeFunctionList(int index) {
        functionList_.remove(index);
    }
    /**
     * Removes only the first entry that equals obj, and does nothing if no entry does.
     */
    public final void removeFunctionList(RlxFunctionList obj) {
        functionList_.remove(obj);
    }
    public final void clearFunctionList() {
        functionList_.clear();
    }
    public String makeTextDocument() {
        StringBuffer buf = new StringBuffer();
        makeTextElement(buf);
        return new String(buf);
    }
    public void makeTextElement(StringBuffer buf) {
        buf.append("<Control");
        // The name is passed through escapeAttrQuot before it goes between double quotes. All
        // three makeTextElement overloads produce the same text.
        if (name_ != null) {
            buf.append(" Name=");
            buf.append('"');
                buf.append(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
            buf.append('"');
        }
        buf.append('>');
        int i = 0;
        int num = functionList_.size();
        for (i = 0; i < num; ++i) ((RlxFunctionList)functionList_.get(i)).makeTextElement(buf);
        buf.append("</Control>");
    }
    public void makeTextElement(Writer writer) throws IOException {
        writer.write("<Control");
        if (name_ != null) {
            writer.write(" Name=");
            writer.write('"');
                writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
            writer.write('"');
        }
        writer.write('>');
        int i = 0;
        int num = functionList_.size();
            for (i = 0; i < num; ++i) ((RlxFunctionList)functionList_.get(i)).makeTextElement(writer);
        writer.write("</Control>");
    }
    public void makeTextElement(PrintWriter writer) {
        writer.print("<Control");
        if (name_ != null) {
            writer.print(" Name=");
            writer.print('"');
                writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getName())));
            writer.print('"');
        }
        writer.print('>');
        int i = 0;
        int num = functionList_.size();
        for (i = 0; i < num; ++i) ((RlxFunctionList)functionList_.get(i)).makeTextElement(writer);
        writer.print("</Control>");
    }
    public void makeTextAttribute(StringBuffer buf) {
    }
    public void makeTextAttribute(Writer writer) throws IOException {
    }
    public void makeTextAttribute(PrintWriter writer) {
    }
    public String getNameAsString() {
        return URelaxer.getString(getName());
    }
    public void setNameByString(String obj) {
        setName(obj);
    }
    public String toString() {
        // Falls back to Object's default string if building the text throws.
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }
    public static boolean isMatch(Element elem) {
        // Accepts a Control element whose children are zero or more function lists and nothing
        // else. For example, two function lists followed by any other element leave the stack
        // non-empty, so the check fails.
        if (!URelaxer.isTargetElement(elem, "Control")) return false;
        RStack stack = new RStack(elem);
        int num = 0;
        num = 0;
        while (RlxFunctionList.isMatchHungry(stack)) num++;
        if (!stack.isEmptyElement()) return false;
        return true;
    }
    public static boolean isMatch(RStack stack) {
        // Only peeks; the stack does not move.
        Element elem = stack.peekElement();
        if (elem == null) return false;
        return isMatch(elem);
    }
    public static boolean isMatchHungry(RStack stack) {
        Element elem = stack.peekElement();
        if (elem == null) return false;
        // Consumes the element only when it matches, so after a failure the caller's stack is
        // unchanged.
        if (isMatch(elem)) {
            stack.popElement();
            return true;
        } else {
            return false;
        }
    }
}
