/*
 * Holds an ordered list of Group entries that is read from or written as a GroupList XML element.
 * Every input path ends in init, which walks the element's children and builds an RlxGroup for
 * each leading child that RlxGroup.isMatch accepts, each construction taking that child off the
 * shared stack. Output runs through makeElement or the makeTextElement overloads, which emit the
 * wrapper and then each group in list order. The static isMatch checks a whole element for
 * GroupList shape, and the remaining methods edit the backing list directly.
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

public class RlxGroupList implements Serializable,Cloneable{
    /**
     * Untyped list whose entries are cast to RlxGroup on every read, so only RlxGroup objects may
     * be added; list order is document order on both input and output.
     */
    private List group_ = new ArrayList();

    /**
    * デフォルトコンストラクタ
    */
    public RlxGroupList() {
    }
    /**
    * クローンコンストラクタ
    */
    public RlxGroupList(RlxGroupList source) {
        setup(source);
    }
    /**
    * RStackコンストラクタ
    */
    public RlxGroupList(RStack source)  {
        setup(source);
    }
    /**
    * Documentコンストラクタ
    */
    public RlxGroupList(Document document)  {
        setup(document.getDocumentElement());
    }
    /**
    * Elementコンストラクタ
    */
    public RlxGroupList(Element element)  {
        setup(element);
    }
    /**
    * Fileコンストラクタ
    */
    public RlxGroupList(File file) throws IOException,SAXException,ParserConfigurationException {
        setup(file);
    }
    /**
    * Fileコンストラクタ
    */
    public RlxGroupList(String file) throws IOException,SAXException,ParserConfigurationException {
        setup(file);
    }
    /**
    * URLコンストラクタ
    */
    public RlxGroupList(URL url) throws IOException,SAXException,ParserConfigurationException {
        setup(url);
    }
    /**
    * InputStreamコンストラクタ
    */
    public RlxGroupList(InputStream in) throws IOException,SAXException,ParserConfigurationException {
        setup(in);
    }
    /**
    * InputSourceコンストラクタ
    */
    public RlxGroupList(InputSource source) throws IOException,SAXException,ParserConfigurationException {
        setup(source);
    }
    /**
    * Readerコンストラクタ
    */
    public RlxGroupList(Reader reader) throws IOException,SAXException,ParserConfigurationException {
        setup(reader);
    }

    public void setup(RlxGroupList source) {
        // Existing entries are dropped first, then a clone of each source group is added, so the
        // copy shares no group objects with the source.
        group_.clear();
        for(int i = 0, len = source.group_.size(); i < len; i++) {
            addGroup((RlxGroup)source.getGroup(i).clone());
        }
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
        init(source.popElement());
    }
    private void init(Element element) {
        RStack stack;
        stack = new RStack(element);

        // Stops at the first child that is not a matching Group, or when the stack is empty; later
        // children are not read and raise no error, so Group, Group, another element, Group gives
        // two entries. isMatch(stack) only peeks and the RlxGroup(RStack) constructor pops, so
        // each pass moves forward by exactly one element.
        group_.clear();
        while(RlxGroup.isMatch(stack)) {
            addGroup(new RlxGroup(stack));
        }
    }
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        // Deep copy: each group is cloned through the copy constructor.
        return new RlxGroupList(this);
    }
    /**
     * Elementノードを生成して、指定されたノードに関連づけます。
     */
    public void makeElement(Node node)
    {
        Document document;
        if (node instanceof Document)
            document = (Document)node;
        else
            document = node.getOwnerDocument();

        // An empty list still produces an empty GroupList element under node.
        Element element = document.createElement("GroupList");
        for(int i = 0, len = group_.size(); i < len; i++) {
            ((RlxGroup)group_.get(i)).makeElement(element);
        }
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
        document = UJAXP.makeDocument();
        makeElement(document);
        return document ;
    }
    /**
     * Group の配列を返します。
     * @return Group の配列
     */
    public final RlxGroup[] getGroup() {
        // Returns a new array in list order; changing the array does not change this list, but its
        // entries are the same RlxGroup objects held here.
        RlxGroup[] array = new RlxGroup[group_.size()];
        return (RlxGroup[])group_.toArray(array);
    }
    /**
     * Group を設定します。
     * @param array Group の配列
     */
    public final void setGroup(RlxGroup[] array) {
        // Replaces all current entries with the array's entries, in array order.
        group_.clear();
        for(int i = 0; i < array.length; i++) {
            addGroup(array[i]);
        }
    }
    /**
     * 唯一の Group を設定します。
     * @param obj Group
     */
    public final void setGroup(RlxGroup obj) {
        // Leaves exactly one entry, obj.
        group_.clear();
        addGroup(obj);
    }
    /**
     * Group を追加します。
     * @param obj Group
     */
    public final void addGroup(RlxGroup obj) {
        group_.add(obj);
    }
    /**
     * Group の配列を追加します。
     * @param array Group の配列
     */
    public final void addGroup(RlxGroup[] array) {
        for(int i = 0; i < array.length; i++) {
            addGroup(array[i]);
        }
    }
    /**
     * Group の数を返します。
     * @return Group の数
     */
    public final int sizeGroup() {
        return group_.size();
    }
    /**
     * Group を返します。
     * @param index Group のインデックス
     * @return Group
     */
    public final RlxGroup getGroup(int index) {
        // An index below 0 or not less than sizeGroup() makes the list throw
        // IndexOutOfBoundsException.
        return (RlxGroup)group_.get(index);
    }
    /**
     * Group を設定します。
     * @param index Group のインデックス
     * @param obj Group
     */
    public final void setGroup(int index, RlxGroup obj) {
        group_.set(index, obj);
    }
    /**
     * Group を追加します。
     * @param index Group のインデックス
     * @param obj Group
     */
    public final void addGroup(int index, RlxGroup obj) {
        // Valid indexes run from 0 to sizeGroup() inclusive; the entry at index and all later ones
        // shift up by one.
        group_.add(index, obj);
    }
    /**
     * Group を削除します。
     * @param index Group のインデックス
     */
    public final void removeGroup(int index) {
        // Later entries shift down by one, so indexes taken before the call no longer point to the
        // same groups.
        group_.remove(index);
    }
    /**
     * Group を削除します。
     * @param obj Group
     */
    public final void removeGroup(RlxGroup obj) {
        // RlxGroup defines no equals, so this removes the first entry that is the same object as
        // obj and does nothing if there is none.
        group_.remove(obj);
    }
    /**
     * 追加された Group をクリアします。
     */
    public final void clearGroup() {
        group_.clear();
    }
    public String makeTextDocument()
    {
        StringBuffer buffer = new StringBuffer();
        makeTextElement(buffer);
        return new String(buffer);
    }
    public void makeTextElement(StringBuffer buffer)
    {
        // No attributes are written, so an empty list produces the text GroupList open tag
        // immediately followed by its close tag.
        buffer.append("<GroupList");
        buffer.append(">");
        for(int i = 0, len = group_.size(); i < len; i++)
        {
            ((RlxGroup)group_.get(i)).makeTextElement(buffer);
        }
        buffer.append("</GroupList>");
    }
    public void makeTextElement(Writer writer) throws IOException
    {
        // Same sequence as the StringBuffer overload; an IOException from any group stops output
        // partway.
        writer.write("<GroupList");
        writer.write(">");
        for(int i = 0, len = group_.size(); i < len; i++)
        {
            ((RlxGroup)group_.get(i)).makeTextElement(writer);
        }
        writer.write("</GroupList>");
    }
    public void makeTextElement(PrintWriter writer)
    {
        writer.print("<GroupList");
        writer.print(">");
        for(int i = 0, len = group_.size(); i < len; i++)
        {
            ((RlxGroup)group_.get(i)).makeTextElement(writer);
        }
        writer.print("</GroupList>");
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
    public String toString()
    {
        try {
            // Falls back to the default Object text if building the text throws.
            return makeTextDocument();
        } catch(Exception e) {
            return super.toString();
        }
    }
    /**
     * RlxGroupList がこのノードにマッチするかどうか
     * @return RlxGroupList がこのノードにマッチすれば true
     */
    public static boolean isMatch(Element element)
    {
        if(!URelaxer.isTargetElement(element, "GroupList"))
            return false;
        // Unlike init, which stops quietly at the first non-Group child, this requires every child
        // to be a matching Group: the loop consumes Groups until one fails, and any element still
        // left makes the result false. An element with no children matches.
        RStack stack = new RStack(element);
        /* RlxGroup: consume every matching Group element */
        while(RlxGroup.isMatchHungry(stack))
        {
        }
        if(!stack.isEmptyElement())
            return false;
        return true;
    }
    public static boolean isMatch(RStack stack) {
        // Only peeks; the stack is unchanged whatever the result.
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
                // Pops the GroupList element only when it matches, leaving the stack untouched
                // otherwise.
                stack.popElement();
                return true;
            } else {
                return false;
            }
        }
    }
}
