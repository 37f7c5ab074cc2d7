/*
 * Holds an ordered list of RlxFunction objects and moves it between XML and objects. Each input
 * form is parsed by UJAXP into a Document, and its root element goes to init. init reads
 * consecutive Function children through a local RStack, and each RlxFunction built there pops one
 * child. makeElement and makeDocument rebuild a FunctionList DOM element, and the makeTextElement
 * overloads write the same structure as text, with RlxFunction writing each child. The static
 * isMatch methods check that an element is a FunctionList whose children RlxFunction accepts.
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

public class RlxFunctionList implements Serializable, Cloneable {

    /**
     * Entries in document order; the raw List means every read casts to RlxFunction.
     */
    private List function_ = new ArrayList();

    public RlxFunctionList() {

    }

    /**
     * Copy constructor; each entry of the copy is an RlxFunction.clone of the source's entry.
     */
    public RlxFunctionList(RlxFunctionList obj) {
        setup(obj);
    }

    /**
     * Consumes one element from the caller's stack as the FunctionList root.
     */
    public RlxFunctionList(RStack stack) {
        setup(stack);
    }

    public RlxFunctionList(Document document) {
        setup(document.getDocumentElement());
    }

    public RlxFunctionList(Element element) {
        setup(element);
    }

    public RlxFunctionList(File file) throws IOException,
            SAXException, ParserConfigurationException {

        setup(file);
    }

    public RlxFunctionList(String systemId) throws IOException,
            SAXException, ParserConfigurationException {

        setup(systemId);
    }

    public RlxFunctionList(URL url) throws IOException,
            SAXException, ParserConfigurationException {

        setup(url);
    }

    public RlxFunctionList(InputStream in) throws IOException,
            SAXException, ParserConfigurationException {

        setup(in);
    }

    public RlxFunctionList(InputSource input) throws IOException,
            SAXException, ParserConfigurationException {

        setup(input);
    }

    public RlxFunctionList(Reader reader) throws IOException,
            SAXException, ParserConfigurationException {

        setup(reader);
    }

    /**
     * Clears, then appends clones in order, so the two lists never share RlxFunction objects.
     */
    public void setup(RlxFunctionList obj) {
        function_.clear();

        for (int i = 0, size = obj.function_.size(); i < size; ++i) {
            addFunction((RlxFunction)obj.getFunction(i).clone());
        }
    }

    public void setup(Document document) {
        setup(document.getDocumentElement());
    }

    public void setup(Element element) {
        init(element);
    }

    /**
     * Pops the next element, so the caller's stack moves past this list.
     */
    public void setup(RStack stack) {
        init(stack.popElement());
    }

    private void init(Element root) {
        // Local stack over root's children; the caller's stack, if any, is not moved by the loop
        // below.
        RStack stack = new RStack(root);
        function_.clear();

        // Example: for <FunctionList><Function Type="A"/><Function Type="B"/></FunctionList>,
        // isMatch peeks A and new RlxFunction(stack) pops it and reads "A". B is read the same
        // way, then peek returns null and the loop stops with two entries. A non-Function child
        // also stops the loop, and later children are ignored.
        while (RlxFunction.isMatch(stack)) {
            addFunction(new RlxFunction(stack));
        }
    }

    /**
     * Deep copy through the copy constructor rather than Object.clone.
     */
    public Object clone() {
        return new RlxFunctionList(this);
    }

    public void makeElement(Node node) {

        Document document;
        // A Document's getOwnerDocument is null, so the Document itself creates the element; other
        // nodes use their owner document.
        if (node instanceof Document) {
            document = (Document)node;
        } else {
            document = node.getOwnerDocument();
        }
        Element element = document.createElement("FunctionList");

        // Each RlxFunction appends itself under the detached element, which is attached to node
        // only after all children are in place.
        for (int i = 0, size = function_.size(); i < size; ++i) {
            ((RlxFunction)function_.get(i)).makeElement(element);
        }

        node.appendChild(element);
    }

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        // File input is turned into a URL and parsed along the URL path.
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

    /**
     * Returns a new Document with FunctionList as its root element.
     */
    public Document makeDocument() throws ParserConfigurationException {
        Document document = UJAXP.makeDocument();
        makeElement(document);
        return document;
    }

    /* function */

    public final RlxFunction[] getFunction() {
        // The array is new, but its entries are the list's own RlxFunction objects.
        RlxFunction[] value = new RlxFunction[function_.size()];
        return (RlxFunction[])(RlxFunction[])function_.toArray(value);
    }

    /**
     * Keeps references without cloning; the list is cleared before value.length is read, so a null
     * array throws and leaves the list empty.
     */
    public final void setFunction(RlxFunction[] value) {
        function_.clear();
        for (int i = 0; i < value.length; ++i) {
            addFunction(value[i]);
        }
    }

    /**
     * Leaves exactly one entry, the given value.
     */
    public final void setFunction(RlxFunction value) {
        function_.clear();
        addFunction(value);
    }

    public final void addFunction(RlxFunction value) {
        function_.add(value);
    }

    public final void addFunction(RlxFunction[] value) {
        for (int i = 0; i < value.length; ++i) {
            addFunction(value[i]);
        }
    }

    public final int sizeFunction() {
        return function_.size();
    }

    /**
     * Index must be in 0..sizeFunction()-1, as for set and remove; the indexed add also accepts
     * sizeFunction(). Other values make List throw IndexOutOfBoundsException.
     */
    public final RlxFunction getFunction(int index) {
        return (RlxFunction)function_.get(index);
    }

    public final void setFunction(int index, RlxFunction value) {
        function_.set(index, value);
    }

    public final void addFunction(int index, RlxFunction value) {
        function_.add(index, value);
    }

    public final void removeFunction(int index) {
        function_.remove(index);
    }

    /**
     * Removes only the first entry that equals value; no change when none does.
     */
    public final void removeFunction(RlxFunction value) {
        function_.remove(value);
    }

    public final void clearFunction() {
        function_.clear();
    }


    public String makeTextDocument() {
        StringBuffer sb = new StringBuffer();
        makeTextElement(sb);
        return new String(sb);
    }

    public void makeTextElement(StringBuffer sb) {
        // FunctionList carries no attributes, so the tag closes at once; with no entries the text
        // is <FunctionList></FunctionList>.
        sb.append("<FunctionList");

        sb.append(">");
        for (int i = 0, size = function_.size(); i < size; ++i) {
            ((RlxFunction)function_.get(i)).makeTextElement(sb);
        }
        sb.append("</FunctionList>");
    }

    public void makeTextElement(Writer out) throws IOException {
        // Writer form of the same text; an IOException ends output partway through.
        out.write("<FunctionList");
        out.write(">");
        for (int i = 0, size = function_.size(); i < size; ++i) {
            ((RlxFunction)function_.get(i)).makeTextElement(out);
        }
        out.write("</FunctionList>");
    }

    public void makeTextElement(PrintWriter out) {
        // PrintWriter form; errors are reported only through checkError, not thrown.
        out.print("<FunctionList");
        out.print(">");
        for (int i = 0, size = function_.size(); i < size; ++i) {
            ((RlxFunction)function_.get(i)).makeTextElement(out);
        }
        out.print("</FunctionList>");
    }

    /**
     * With no attributes to write, every makeTextAttribute form is empty.
     */
    public void makeTextAttribute(StringBuffer sb) {
    }

    public void makeTextAttribute(Writer out) throws IOException {
    }

    public void makeTextAttribute(PrintWriter out) {
    }

    /**
     * Any exception while building the text, such as from a null entry, falls back to
     * Object.toString.
     */
    public String toString() {
        try {
            return makeTextDocument();
        } catch (Exception e) {
            return super.toString();
        }
    }

    /**
     * The element must pass URelaxer.isTargetElement as FunctionList. The loop below then pops
     * each leading child that RlxFunction.isMatchHungry accepts, and the result depends on the
     * local stack reporting isEmptyElement afterwards.
     */
    public static boolean isMatch(Element element) {

        // element
        if (!URelaxer.isTargetElement(element, "FunctionList")) {
            return false;
        }
        RStack stack = new RStack(element);
        int count;

        // function: consume every matching child
        for (count = 0; RlxFunction.isMatchHungry(stack); ++count) {
        }

        if (!stack.isEmptyElement()) {
            return false;
        }

        return true;
    }

    public static boolean isMatch(RStack stack) {
        // Peeks only; false when no element is left.
        Element element = stack.peekElement();
        if (element == null) {
            return false;
        }

        return isMatch(element);
    }

    /**
     * Pops on a match, so repeated calls walk consecutive FunctionList siblings.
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
