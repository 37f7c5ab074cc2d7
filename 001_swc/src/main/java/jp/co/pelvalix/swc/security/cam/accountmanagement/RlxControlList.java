/*
 * Holds an ordered list of RlxControl objects and converts it between XML and objects. Every input
 * form (File, URL, system id, stream, reader, InputSource) is parsed by UJAXP into a Document, and
 * the root element reaches init. init walks the root's children through an RStack and builds one
 * RlxControl per matching child. makeElement and makeDocument go back to DOM, and the
 * makeTextElement overloads write the same ControlList tag as text, each handing its children to
 * RlxControl. The static isMatch and isMatchHungry methods test whether an element has the
 * ControlList shape, so an enclosing parser can decide whether to consume it.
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

public class RlxControlList implements Serializable, Cloneable {

    /**
     * Entries in document order; the List is raw, so every read casts to RlxControl.
     */
    private List control_ = new ArrayList();

    public RlxControlList() {

    }

    /**
     * Copy constructor: the copy gets clones of each entry, not the same RlxControl objects.
     */
    public RlxControlList(RlxControlList obj) {
        setup(obj);
    }

    /**
     * Pops the next element off the caller's stack and parses it as the list root, so the caller's
     * stack advances by one element.
     */
    public RlxControlList(RStack stack) {
        setup(stack);
    }

    public RlxControlList(Document document) {
        setup(document.getDocumentElement());
    }

    public RlxControlList(Element element) {
        setup(element);
    }

    public RlxControlList(File file) throws IOException,
            SAXException, ParserConfigurationException {

        setup(file);
    }

    public RlxControlList(String systemId) throws IOException,
            SAXException, ParserConfigurationException {

        setup(systemId);
    }

    public RlxControlList(URL url) throws IOException,
            SAXException, ParserConfigurationException {

        setup(url);
    }

    public RlxControlList(InputStream in) throws IOException,
            SAXException, ParserConfigurationException {

        setup(in);
    }

    public RlxControlList(InputSource input) throws IOException,
            SAXException, ParserConfigurationException {

        setup(input);
    }

    public RlxControlList(Reader reader) throws IOException,
            SAXException, ParserConfigurationException {

        setup(reader);
    }

    /**
     * Replaces the current entries with clones of obj's entries, in the same order, so later edits
     * to an RlxControl in one list do not reach the other.
     */
    public void setup(RlxControlList obj) {
        control_.clear();

        for (int i = 0, size = obj.control_.size(); i < size; ++i) {
            addControl((RlxControl)obj.getControl(i).clone());
        }
    }

    public void setup(Document document) {
        setup(document.getDocumentElement());
    }

    public void setup(Element element) {
        init(element);
    }

    /**
     * Consumes the stack's next element, which an enclosing parser passes here after isMatch has
     * accepted it.
     */
    public void setup(RStack stack) {
        init(stack.popElement());
    }

    private void init(Element root) {
        // A fresh stack over root's children, separate from any caller's stack, so parsing here
        // never moves the caller's position.
        RStack stack = new RStack(root);
        control_.clear();

        // Stops at the first child that is not an RlxControl or when children run out, so children
        // after a non-matching one are skipped. The loop can end only if each new
        // RlxControl(stack) takes its element off the stack.
        while (RlxControl.isMatch(stack)) {
            addControl(new RlxControl(stack));
        }
    }

    /**
     * Deep copy through the copy constructor rather than Object.clone, so the new list has its own
     * ArrayList and cloned entries.
     */
    public Object clone() {
        return new RlxControlList(this);
    }

    public void makeElement(Node node) {

        Document document;
        // A Document has no owner document (getOwnerDocument returns null for it), so it is used
        // directly; any other node lends its owner document to create the new element.
        if (node instanceof Document) {
            document = (Document)node;
        } else {
            document = node.getOwnerDocument();
        }
        Element element = document.createElement("ControlList");

        // Children are built into the still-detached element first, then the whole subtree is
        // attached to node with one append.
        for (int i = 0, size = control_.size(); i < size; ++i) {
            ((RlxControl)control_.get(i)).makeElement(element);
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

    /* control */

    public final RlxControl[] getControl() {
        // Returns a new array whose entries are shared: replacing a slot in it leaves the list
        // unchanged, but changing an entry's fields does not.
        RlxControl[] value = new RlxControl[control_.size()];
        return (RlxControl[])(RlxControl[])control_.toArray(value);
    }

    /**
     * Stores the given objects themselves, unlike setup(RlxControlList), which clones. A null
     * array throws NullPointerException after the list has already been cleared.
     */
    public final void setControl(RlxControl[] value) {
        control_.clear();
        for (int i = 0; i < value.length; ++i) {
            addControl(value[i]);
        }
    }

    public final void setControl(RlxControl value) {
        control_.clear();
        addControl(value);
    }

    public final void addControl(RlxControl value) {
        control_.add(value);
    }

    public final void addControl(RlxControl[] value) {
        for (int i = 0; i < value.length; ++i) {
            addControl(value[i]);
        }
    }

    public final int sizeControl() {
        return control_.size();
    }

    /**
     * The index must be in 0..sizeControl()-1 here and in set and remove, and in 0..sizeControl()
     * for the indexed add; otherwise List throws IndexOutOfBoundsException.
     */
    public final RlxControl getControl(int index) {
        return (RlxControl)control_.get(index);
    }

    public final void setControl(int index, RlxControl value) {
        control_.set(index, value);
    }

    public final void addControl(int index, RlxControl value) {
        control_.add(index, value);
    }

    public final void removeControl(int index) {
        control_.remove(index);
    }

    /**
     * Removes only the first entry equal to value by equals, and changes nothing if none matches.
     */
    public final void removeControl(RlxControl value) {
        control_.remove(value);
    }

    public final void clearControl() {
        control_.clear();
    }


    public String makeTextDocument() {
        StringBuffer sb = new StringBuffer();
        makeTextElement(sb);
        return new String(sb);
    }

    public void makeTextElement(StringBuffer sb) {
        // No attributes are written, so the opening tag is closed at once; an empty list gives
        // <ControlList></ControlList>.
        sb.append("<ControlList");

        sb.append(">");
        for (int i = 0, size = control_.size(); i < size; ++i) {
            ((RlxControl)control_.get(i)).makeTextElement(sb);
        }
        sb.append("</ControlList>");
    }

    public void makeTextElement(Writer out) throws IOException {
        // Same text as the StringBuffer form, written straight to out; an IOException from the
        // writer stops output partway through.
        out.write("<ControlList");
        out.write(">");
        for (int i = 0, size = control_.size(); i < size; ++i) {
            ((RlxControl)control_.get(i)).makeTextElement(out);
        }
        out.write("</ControlList>");
    }

    public void makeTextElement(PrintWriter out) {
        // PrintWriter does not throw on write errors, so failures show only through its
        // checkError.
        out.print("<ControlList");
        out.print(">");
        for (int i = 0, size = control_.size(); i < size; ++i) {
            ((RlxControl)control_.get(i)).makeTextElement(out);
        }
        out.print("</ControlList>");
    }

    /**
     * ControlList has no attributes, so all three makeTextAttribute forms write nothing.
     */
    public void makeTextAttribute(StringBuffer sb) {
    }

    public void makeTextAttribute(Writer out) throws IOException {
    }

    public void makeTextAttribute(PrintWriter out) {
    }

    /**
     * Falls back to Object.toString if building the text throws, for example when addControl was
     * given null and the loop calls makeTextElement on it.
     */
    public String toString() {
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    /**
     * Checks the shape without touching any caller's stack. The element must pass
     * URelaxer.isTargetElement under ControlList. Then each leading child accepted by
     * RlxControl.isMatchHungry is consumed on a local stack, and the local stack must report
     * isEmptyElement, so whatever is left after the first non-matching child decides the result.
     */
    public static boolean isMatch(Element element) {

        // element
        if (!URelaxer.isTargetElement(element, "ControlList")) {
            return false;
        }
        RStack stack = new RStack(element);
        int count;

        // control: consume every matching child
        for (count = 0; RlxControl.isMatchHungry(stack); ++count) {
        }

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
     * Like isMatch(RStack) but pops the element on success, so a caller can loop over consecutive
     * ControlList siblings.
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
