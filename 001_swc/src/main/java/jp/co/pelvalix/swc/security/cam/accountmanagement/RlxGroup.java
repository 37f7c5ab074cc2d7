/*
 * Maps one Group XML element to a Java object and back. Input can come from a file, URL, stream,
 * reader, InputSource, Document, Element or RStack, and each path ends in init. init reads the ID,
 * refID and Modified attributes, an optional Description child and a control list built from the
 * remaining children. Output goes either to a DOM node through makeElement or to text through the
 * makeTextElement overloads, which write the same shape by hand. The static isMatch methods test
 * whether an element has this shape without building an object, and isMatchHungry also takes a
 * matching element off a stack, which is how a parent list reads its Group entries.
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

/**
 * A null field means the attribute or child is absent and is skipped on output; Modified is held
 * as a Boolean object so that absent can be told apart from false.
 */
public class RlxGroup implements Serializable,Cloneable{
    private String ID_;
    private String refID_;
    private java.lang.Boolean modified_;
    private String description_;
    private RlxControlList controlList_;

    /**
    * デフォルトコンストラクタ
    */
    public RlxGroup() {
    }
    /**
    * クローンコンストラクタ
    */
    public RlxGroup(RlxGroup source) {
        setup(source);
    }
    /**
    * RStackコンストラクタ
    */
    public RlxGroup(RStack source)  {
        // Takes the next element off the stack, so a caller reading a sequence of Groups moves
        // forward one entry per object built.
        setup(source);
    }
    /**
    * Documentコンストラクタ
    */
    public RlxGroup(Document document)  {
        // No tag check is made here: init reads whatever root element it is given, so callers use
        // isMatch first when the shape matters.
        setup(document.getDocumentElement());
    }
    /**
    * Elementコンストラクタ
    */
    public RlxGroup(Element element)  {
        setup(element);
    }
    /**
    * Fileコンストラクタ
    */
    public RlxGroup(File file) throws IOException,SAXException,ParserConfigurationException {
        setup(file);
    }
    /**
    * Fileコンストラクタ
    */
    public RlxGroup(String file) throws IOException,SAXException,ParserConfigurationException {
        setup(file);
    }
    /**
    * URLコンストラクタ
    */
    public RlxGroup(URL url) throws IOException,SAXException,ParserConfigurationException {
        setup(url);
    }
    /**
    * InputStreamコンストラクタ
    */
    public RlxGroup(InputStream in) throws IOException,SAXException,ParserConfigurationException {
        setup(in);
    }
    /**
    * InputSourceコンストラクタ
    */
    public RlxGroup(InputSource source) throws IOException,SAXException,ParserConfigurationException {
        setup(source);
    }
    /**
    * Readerコンストラクタ
    */
    public RlxGroup(Reader reader) throws IOException,SAXException,ParserConfigurationException {
        setup(reader);
    }

    /**
     * Strings and the Boolean are immutable, so sharing them with the source is harmless, while
     * the control list is cloned so that edits to the copy do not reach the source; when the
     * source has no list, this object's list is left as it was, which is null for a fresh object.
     */
    public void setup(RlxGroup source) {
        setID(source.getID());
        setRefID(source.getRefID());
        setModified(source.getModifiedAsBoolean());
        setDescription(source.getDescription());
        if(source.controlList_ != null)
            setControlList((RlxControlList)source.getControlList().clone());
    }
    public void setup(Document document) {
        setup(document.getDocumentElement());
    }
    /**
     * Elementノードを使用して初期化します。
     * @param element エレメントノード
     */
    public void setup(Element element)  {
        init(element);
    }
    /**
     * RStackを使用して初期化します。
     * @param source 初期化ソース
     */
    public void setup(RStack source) {
        // Popping the element moves the caller's stack past this Group.
        init(source.popElement());
    }
    private void init(Element element) {
        RStack stack;
        // The stack is read in order, so Description is taken first and the control list is built
        // only from what follows it.
        stack = new RStack(element);

        ID_ = URelaxer.getAttributePropertyAsString(element, "ID");
        refID_ = URelaxer.getAttributePropertyAsString(element, "refID");
        modified_ = URelaxer.getAttributePropertyAsBooleanObject(element, "Modified");
        description_ = URelaxer.getElementPropertyAsStringByStack(stack, "Description");
        // A control list object is created here even when no children remain, so a group built by
        // init never has a null list.
        setControlList(new RlxControlList(stack));
    }
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        // Returns a deep copy through the copy constructor, so the control list is not shared.
        return new RlxGroup(this);
    }
    /**
     * Elementノードを生成して、指定されたノードに関連づけます。
     */
    public void makeElement(Node node)
    {
        Document document;
        // When node is a Document the new element becomes its root; otherwise it is added as the
        // last child of node and created with node's owner document.
        if (node instanceof Document)
            document = (Document)node;
        else
            document = node.getOwnerDocument();

        Element element = document.createElement("Group");
        if(ID_ != null) {
            URelaxer.setAttributePropertyByString(element, "ID", ID_);
        }
        if(refID_ != null) {
            URelaxer.setAttributePropertyByString(element, "refID", refID_);
        }
        if(modified_ != null) {
            URelaxer.setAttributePropertyByBoolean(element, "Modified", modified_);
        }
        if(description_ != null) {
            URelaxer.setElementPropertyByString(element, "Description", description_);
        }
        // Called without a null check, so a control list must be set first; parsing sets one, but
        // a default-constructed group that is never given a list has none.
        controlList_.makeElement(element);
        node.appendChild(element);
    }
    public void setup(File file) throws IOException,SAXException,ParserConfigurationException {
        setup(file.toURL());
    }
    public void setup(String file) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(file, 0));
    }
    public void setup(URL url) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(url, 0));
    }
    public void setup(InputStream in) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(in, 0));
    }
    public void setup(InputSource source) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(source, 0));
    }
    public void setup(Reader reader) throws IOException,SAXException,ParserConfigurationException {
        setup(UJAXP.getDocument(reader, 0));
    }
    public Document makeDocument() throws ParserConfigurationException
    {
        Document document;
        // Builds a new document whose root is this Group element.
        document = UJAXP.makeDocument();
        makeElement(document);
        return document ;
    }
    /**
     * ID の値を返します。
     * @return ID
     */
    public final String getID() {
        return ID_;
    }
    /**
     * ID の値を設定します。
     * @param value ID
     */
    public final void setID(String value) {
        ID_ = value;
    }
    /**
     * refID の値を返します。
     * @return refID
     */
    public final String getRefID() {
        return refID_;
    }
    /**
     * refID の値を設定します。
     * @param value refID
     */
    public final void setRefID(String value) {
        refID_ = value;
    }
    /**
     * Modified の値を返します。
     * @return Modified
     */
    public boolean getModified() {
        // An absent attribute reads as false, the same as an explicit Modified false.
        if(modified_ == null)
            return false;
        return modified_.booleanValue();
    }
    /**
     * Modified の値を返します。
     * @return Modified
     */
    public boolean getModified(boolean value) {
        // Returns the given default when the attribute is absent; for example getModified(true)
        // gives true for a group without Modified but false for one holding Boolean.FALSE.
        if(modified_ == null)
            return value;
        return modified_.booleanValue();
    }
    /**
     * Modified の値を返します。
     * @return Modified
     */
    public java.lang.Boolean getModifiedAsBoolean() {
        return modified_;
    }
    /**
     * Modified はセットされているかどうか
     * @return Modified が存在すれば true
     */
    public boolean checkModified() {
        return modified_ != null;
    }
    /**
     * Modified の値を設定します。
     * @param value Modified
     */
    public void setModified(boolean value) {
        // Either setter with a non-null value makes the attribute present, so checkModified then
        // returns true and output includes Modified.
        modified_ = new java.lang.Boolean(value);
    }
    /**
     * Modified の値を設定します。
     * @param value Modified
     */
    public void setModified(java.lang.Boolean value) {
        modified_ = value;
    }
    /**
     * Description の値を返します。
     * @return Description
     */
    public final String getDescription() {
        return description_;
    }
    /**
     * Description の値を設定します。
     * @param value Description
     */
    public final void setDescription(String value) {
        description_ = value;
    }
    /**
     * ControlList の値を返します。
     * @return ControlList
     */
    public final RlxControlList getControlList() {
        return controlList_;
    }
    /**
     * ControlList の値を設定します。
     * @param value ControlList
     */
    public final void setControlList(RlxControlList value) {
        controlList_ = value;
    }
    public String makeTextDocument()
    {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }
    public void makeTextElement(StringBuffer buffer)
    {
        // Attributes are written in the order ID, refID, Modified, then Description, then the
        // control list's own text. Attribute values pass through escapeAttrQuot because they sit
        // inside double quotes, and the description passes through escapeCharData because it is
        // element content. A group with only ID set yields an opening tag with just the ID
        // attribute, then the control list text and then the closing tag. The Writer and
        // PrintWriter overloads repeat these steps and have to stay in the same order.
        buffer.append("<Group");
        if(ID_ != null)
        {
            buffer.append(" ID=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getID())));
            buffer.append("\"");
        }
        if(refID_ != null)
        {
            buffer.append(" refID=\"");
            buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getRefID())));
            buffer.append("\"");
        }
        if(modified_ != null)
        {
            buffer.append(" Modified=\"");
            // This branch runs only when modified_ is non-null, so getModified() here gives the
            // stored value rather than the false default.
            buffer.append(URelaxer.getString(getModified()));
            buffer.append("\"");
        }
        buffer.append(">");
        if(description_ != null)
        {
            buffer.append("<Description>");
            buffer.append(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
            buffer.append("</Description>");
        }
        controlList_.makeTextElement(buffer);
        buffer.append("</Group>");
    }
    public void makeTextElement(Writer writer) throws IOException
    {
        // Any IOException from the writer propagates to the caller partway through, leaving
        // partial output.
        writer.write("<Group");
        if(ID_ != null)
        {
            writer.write(" ID=\"");
            writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getID())));
            writer.write("\"");
        }
        if(refID_ != null)
        {
            writer.write(" refID=\"");
            writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getRefID())));
            writer.write("\"");
        }
        if(modified_ != null)
        {
            writer.write(" Modified=\"");
            writer.write(URelaxer.getString(getModified()));
            writer.write("\"");
        }
        writer.write(">");
        if(description_ != null)
        {
            writer.write("<Description>");
            writer.write(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
            writer.write("</Description>");
        }
        controlList_.makeTextElement(writer);
        writer.write("</Group>");
    }
    public void makeTextElement(PrintWriter writer)
    {
        // PrintWriter methods throw no IOException; write failures are only visible through the
        // writer's checkError.
        writer.print("<Group");
        if(ID_ != null)
        {
            writer.print(" ID=\"");
            writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getID())));
            writer.print("\"");
        }
        if(refID_ != null)
        {
            writer.print(" refID=\"");
            writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getRefID())));
            writer.print("\"");
        }
        if(modified_ != null)
        {
            writer.print(" Modified=\"");
            writer.print(URelaxer.getString(getModified()));
            writer.print("\"");
        }
        writer.print(">");
        if(description_ != null)
        {
            writer.print("<Description>");
            writer.print(URelaxer.escapeCharData(URelaxer.getString(getDescription())));
            writer.print("</Description>");
        }
        controlList_.makeTextElement(writer);
        writer.print("</Group>");
    }
    public void makeTextAttribute(StringBuffer buffer)
    {
    }
    public void makeTextAttribute(Writer writer) throws IOException
    {
    }
    public void makeTextAttribute(PrintWriter writer)
    {
    }
    public String getIDAsString() {
        return URelaxer.getString(getID());
    }
    public String getRefIDAsString() {
        return URelaxer.getString(getRefID());
    }
    /**
     * An absent Modified is rendered the same as false, because getModified() supplies false.
     */
    public String getModifiedAsString() {
        return URelaxer.getString(getModified());
    }
    public String getDescriptionAsString() {
        return URelaxer.getString(getDescription());
    }
    public void setIDByString(String value) {
        setID(value);
    }
    public void setRefIDByString(String value) {
        setRefID(value);
    }
    public void setModifiedByString(String value) {
        // Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true while
        // "yes", "1" or null give false; the attribute is always present afterwards.
        setModified(new java.lang.Boolean(value).booleanValue());
    }
    public void setDescriptionByString(String value) {
        setDescription(value);
    }
    public String toString()
    {
        // If building the text throws, the default Object text is returned instead, so toString
        // does not propagate the exception.
        try {
            return makeTextDocument();
        } catch(Exception e) {
            return super.toString();
        }
    }
    /**
     * RlxGroup がこのノードにマッチするかどうか
     * @return RlxGroup がこのノードにマッチすれば true
     */
    public static boolean isMatch(Element element)
    {
        if(!URelaxer.isTargetElement(element, "Group"))
            return false;
        RStack stack = new RStack(element);
        Element resultElement;
        /* Description (optional) */
        resultElement = stack.peekElement();
        // Description is optional, so it is taken off only when the first child has that tag;
        // otherwise the control list check starts at the first child.
        if(resultElement != null && URelaxer.isTargetElement(resultElement, "Description"))
        {
            stack.popElement();
        }
        /* RlxControlList */
        if(!RlxControlList.isMatchHungry(stack))
            return false;
        // Any child still on the stack after the control list means the element has more than this
        // shape allows, so it does not match.
        if(!stack.isEmptyElement())
            return false;
        return true;
    }
    public static boolean isMatch(RStack stack) {
        // Only peeks, so the stack is unchanged; RlxGroupList.init relies on this before the
        // constructor pops the element.
        Element element = stack.peekElement();
        if(element == null) {
            return false;
        } else {
            return isMatch(element);
        }
    }
    public static boolean isMatchHungry(RStack stack) {
        Element element = stack.peekElement();
        if(element == null) {
            return false;
        } else {
            if(isMatch(element)) {
                // The element is removed only on a match, so a failed test leaves the stack for
                // the next candidate.
                stack.popElement();
                return true;
            } else {
                return false;
            }
        }
    }
}
